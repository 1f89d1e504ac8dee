/*
 * Drives the filling-record screen of user1 against the test Center: it opens the screen from the
 * navigation button, reads each list row through the adapter, reads the graphs' month data by
 * reflection, fills the input page through its pickers and text fields, and answers the message
 * dialogs shown under "tag_progress". Each test sets the default time zone to Asia/Tokyo and puts
 * it back afterwards, because the dates shown and sent depend on it.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The filling records screen of user1 (5 records, car 19DCM) on a phone-sized screen, 9 hours ahead of GMT. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FillingRecordTest extends CenterTestBase {

	/**
	 * Taken when the test object is made, before openJyuten changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private void openJyuten() throws Exception {
		// Tokyo is 9 hours ahead of GMT, so local month starts and the 8:30 entries below fall on
		// the expected GMT instants.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		main = loggedIn("user1@example.jp", "passw0rd1");
		main.findViewById(R.id.buttonid_navi_jyuten).performClick();
		// Waits until the list has an adapter, since rows() and updated() read it.
		idleUntil(() -> ((DayListView) main.findViewById(R.id.list_cosp)).getAdapter() != null);
	}

	/** A horizontal flick: from the right to the left turns to the next page, the other way back. */
	private void flick(int fromX, int toX) {
		View v = fragment("tag_jyuten").getView();
		long t = SystemClock.uptimeMillis();
		// Three events 10 ms apart form a fast swipe while y moves only 5 px, so the gesture is
		// horizontal; flick(300, 20) goes from right to left.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 202, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 205, 0));
		// Runs the work the gesture posted to the main looper before the page is checked.
		ShadowLooper.idleMainLooper();
	}

	/** Each row the list's adapter makes, top first: "date|figure|distance|memo icon?". */
	private List<String> rows(int listId) {
		DayListView list = main.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row, not only the ones laid out on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			ImageView icon = row.findViewById(R.id.row_image);
			// A row counts as having a memo only when its image is ic_memo with a non-zero width.
			boolean memo = icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0
					&& shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_memo;
			rows.add(((TextView) row.findViewById(R.id.row_date)).getText() + "|" + ((TextView) row.findViewById(R.id.row_cosp)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.row_dist)).getText() + (memo ? "|memo" : ""));
		}
		return rows;
	}

	private AlertDialog dialog() {
		DialogFragment f = (DialogFragment) fragment("tag_progress");
		return f != null && f.getDialog() instanceof AlertDialog ? (AlertDialog) f.getDialog() : null;
	}

	private String message() {
		// Gives null only when no message dialog is shown.
		return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Waits for the message dialog and presses its OK. */
	private void ok(String message) throws InterruptedException {
		// Waits for exactly this message, so an earlier dialog is not the one confirmed.
		idleUntil(() -> message.equals(message()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** After the OK of a result: the full update has run, the overlay is gone and the list, refreshed on its own thread, holds the records. */
	private void updated(int updates, int records) throws InterruptedException {
		// Counts "stations" calls, the last call of each update, so updates includes the first
		// update after login; e.g. updated(2, 6) waits for one more update and six rows.
		idleUntil(() -> fragment("tag_progress") == null
				&& center.calls().stream().filter("stations"::equals).count() == updates
				&& ((DayListView) main.findViewById(R.id.list_cosp)).getAdapter().getCount() == records);
	}

	private void type(int id, String text) {
		EditText edit = main.findViewById(id);
		// Focus first, then text, as when a user taps the field and types.
		edit.requestFocus();
		edit.setText(text);
	}

	/** Fills the input page as a user does (date through its picker, local time) and presses the button. */
	private void enter(int day, int hour, String amount, String pay, String odo, String memo) {
		// The date field opens a dialog with a date picker and a time picker instead of taking
		// typed text; it is read through dialog().
		main.findViewById(R.id.input_date_edit).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog picker = dialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2026, Calendar.DECEMBER, day);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(30);
		// The minute is always 30, so enter(1, 8, ...) means 2026-12-01 08:30 local time.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		type(R.id.input_memo_edit, memo);
		type(R.id.input_amount_edit, amount);
		type(R.id.input_pay_edit, pay);
		type(R.id.input_odo_edit, odo);
		// The button is pressed only after all four fields hold their text.
		main.findViewById(R.id.input_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@SuppressWarnings("unchecked")
	private void assertGraph(int id, double... julToNov) throws Exception {
		// GraphView keeps its bars in a private "data" list, read here by reflection.
		Field data = GraphView.class.getDeclaredField("data");
		data.setAccessible(true);
		List<GraphData> months = (List<GraphData>) data.get(main.findViewById(id));
		assertEquals(6, months.size());
		for (GraphData g : months) {
			// i counts months from July 2026: 2026/7 gives 0 and 2026/11 gives 4; a month outside
			// 0 to 4 must hold -1, the no-data value.
			int i = g.getYear() * 12 + g.getMonth() - (2026 * 12 + 7);
			// The 0.005 tolerance allows for values given to two decimals.
			assertEquals(g.getYear() + "/" + g.getMonth(), i >= 0 && i < 5 ? julToNov[i] : -1, g.getValue(), 0.005);
		}
	}

	@Test
	public void recordsShowTheComputedFiguresGraphsAndMemo() throws Exception {
		openJyuten();
		// The oldest record, 2026/07/04, has no earlier one, so both its figures show ---.
		assertEquals(Arrays.asList("2026/11/22|11.01 円/km|410 km|memo", "2026/10/18|10.40 円/km|560 km|memo",
				"2026/09/13|10.38 円/km|310 km", "2026/08/09|11.54 円/km|430 km|memo", "2026/07/04|--- 円/km|--- km|memo"),
				rows(R.id.list_cosp));
		assertEquals(Arrays.asList("2026/11/22|109.3 km/kg|410 km|memo", "2026/10/18|109.8 km/kg|560 km|memo",
				"2026/09/13|108.8 km/kg|310 km", "2026/08/09|104.9 km/kg|430 km|memo", "2026/07/04|--- km/kg|--- km|memo"),
				rows(R.id.list_weight));
		// The ODO hint is the newest record's ODO: 13760, which the new record's 390 km below
		// confirms as 14150 minus 13760.
		assertEquals("13760", ((EditText) main.findViewById(R.id.input_odo_edit)).getHint().toString());
		// Each fill-to-fill interval is shared among the months it spans (month starts in local time).
		assertGraph(R.id.graph_cost, 9.00, 9.92, 10.40, 10.62, 11.01);
		assertGraph(R.id.graph_weight, 104.88, 107.42, 109.51, 109.63, 109.33);

		// Turns to the second page, where the lists are shown.
		flick(300, 20);
		DayListView list = main.findViewById(R.id.list_cosp);
		assertTrue(list.isShown());
		// Clicking row 1, the 2026/10/18 record, opens its memo in a popup.
		list.performItemClick(list.getChildAt(1), 1, 0);
		PopupWindow memo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(memo.isShowing());
		assertEquals("満タン", ((TextView) memo.getContentView().findViewById(R.id.popupMemoView)).getText().toString());
	}

	/** Another device of the same user adds a record with a higher ODO, straight to the Center. */
	private void recordAddedElsewhere() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Center.AddFuelFillingInfo).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("<SPML><COMMON><SAML_ASSERSION>TOKEN-user1-7Qm2xR9a</SAML_ASSERSION></COMMON><OPERATION>0</OPERATION>"
				+ "<REGIST_DATA><DATE><YEAR>2026</YEAR><MONTH>12</MONTH><DAY>2</DAY><HOUR>0</HOUR><MIN>0</MIN></DATE>"
				+ "<AMOUNT>4.00</AMOUNT><PAYMENT>4400</PAYMENT><ODO>14600</ODO><NOTE></NOTE></REGIST_DATA></SPML>").getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void addStoresTheRecordAndTheListShowsItAfterTheUpdate() throws Exception {
		openJyuten();
		// An amount of 0 is refused on the device before any call, with a message that gives the
		// allowed range.
		enter(1, 8, "0", "5082", "14150", "A&B <x>");
		assertEquals("充填量には、0より大きく、10以下の値を入力してください。\n内容を確認の上、もう一度入力してください。", message());
		assertFalse(center.calls().contains("fuel-add"));
		ok(message());

		// The same entry with 4.2 is accepted; the memo holds &, < and > to check they come back
		// unchanged through the XML request and answer.
		enter(1, 8, "4.2", "5082", "14150", "A&B <x>");
		ok("登録が完了しました。");
		updated(2, 6);
		// Calls 0 to 4 are the login and the first update, so the add is call 5.
		assertEquals("fuel-add", center.calls().get(5));
		assertEquals(Arrays.asList("2026/12/01|12.22 円/km|390 km|memo", "2026/11/22|11.01 円/km|410 km|memo"),
				rows(R.id.list_cosp).subList(0, 2));
		// Sent as 2026-11-30 23:30 GMT, got back as the same instant, with the note as typed.
		FuelInfo added = App.app.getData().getFuelData().getRecentDatum();
		Calendar local = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the comparison with the stored date is
		// exact.
		local.clear();
		local.set(2026, Calendar.DECEMBER, 1, 8, 30);
		assertEquals(local.getTime(), added.getDate());
		assertEquals("A&B <x>", added.getNote());

		// The date must come after the newest record's, the ODO must not fall below its ODO.
		flick(20, 300);
		// An entry at the same minute as the newest record, 12/01 08:30, is refused.
		enter(1, 8, "3.0", "3630", "14400", "");
		ok("充填日には最終登録日時以降の日時を入力してください。\n内容を確認の上、もう一度入力してください。");
		// A later date passes the date rule, but ODO 14100 is below the newest record's 14150 and
		// is refused.
		enter(3, 9, "3.0", "3630", "14100", "");
		ok("前回入力したODO値より入力値が小さいです。\n内容を確認の上、もう一度入力してください。");
		// Both refusals happen on the device: the Center still saw only one add.
		assertEquals(1, center.calls().stream().filter("fuel-add"::equals).count());

		// The Center now holds a record at ODO 14600 that this screen has not loaded.
		recordAddedElsewhere();
		// 14400 passes the local check against 14150, so the add is sent; the answer shown is
		// MessageString.JY_E0016.
		enter(3, 9, "3.0", "3630", "14400", "");
		ok(MessageString.JY_E0016);
		assertEquals("fuel-add", center.calls().get(center.calls().size() - 1));
	}

	private void assertPage(int screen, int dot) {
		// The flipper's current child id tells the page, and the dot drawable must match it.
		assertEquals(screen, ((ViewFlipper) main.findViewById(R.id.flipper)).getCurrentView().getId());
		assertEquals(dot, shadowOf(((ImageView) main.findViewById(R.id.page_dot)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void flingsTurnPagesWithTheDotAndTheTabReturnsToInput() throws Exception {
		openJyuten();
		assertPage(R.id.screen1, R.drawable.dot_first);
		flick(300, 20);
		assertPage(R.id.screen2, R.drawable.dot_second);
		flick(300, 20);
		assertPage(R.id.screen3, R.drawable.dot_third);
		flick(300, 20);
		// A further flick on the last page stays there.
		assertPage(R.id.screen3, R.drawable.dot_third);
		flick(20, 300);
		assertPage(R.id.screen2, R.drawable.dot_second);
		// Pressing the navigation button again returns to the input page.
		main.findViewById(R.id.buttonid_navi_jyuten).performClick();
		ShadowLooper.idleMainLooper();
		assertPage(R.id.screen1, R.drawable.dot_first);
	}

	@Test
	public void deleteRemovesTheNewestRecordAfterConfirmation() throws Exception {
		openJyuten();
		flick(300, 20);
		DayListView list = main.findViewById(R.id.list_cosp);
		// Row 0 is the newest record, 2026/11/22, whose date the confirmation names.
		list.getChildAt(0).findViewById(R.id.delete_button).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.delete_list_sialog_title), shadowOf(dialog()).getTitle().toString());
		assertEquals("2026/11/22 のデータを削除します。よろしいですか？", message());
		// Confirming sends the delete, and ok() then waits for its result message.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ok("削除が完了しました。");
		assertTrue(center.calls().contains("fuel-delete"));
		// Two updates counted and four records left.
		updated(2, 4);
		assertEquals(Arrays.asList("2026/10/18|10.40 円/km|560 km|memo", "2026/09/13|10.38 円/km|310 km",
				"2026/08/09|11.54 円/km|430 km|memo", "2026/07/04|--- 円/km|--- km|memo"), rows(R.id.list_cosp));
	}
}
