/*
 * Checks that the settings list and the range info page follow the car of each login, and that a
 * forest reset clears stored forest rows and shows a new reset time. The map page is played by
 * calling the WebView's "model" and "event_listener" JavaScript interface objects directly. The
 * default time zone that a test changes for formatting is put back after each test.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ForestResetTest extends CenterTestBase {

	/**
	 * Captured when the instance is built, before a test changes the default, so restoreZone can
	 * put back the zone that later tests in the same JVM expect.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private MapWebData model;
	private EventListener events;

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Acts as the map page after a move: zoom and bounds around user2's car, then idle. */
	private void pageReportsBounds() {
		// Zoom and bounds are set on the model before the events fire, so code reacting to them
		// can read this view.
		model.setZoomLevel(13);
		model.setBounds(136.8, 137.0, 35.1, 35.2);
		events.onBoundsChanged();
		events.onIdle();
	}

	private int forestRows() {
		int[] rows = { 0 };
		// Queries the full longitude and latitude range with the mask 0x7E and counts each datum
		// handed to the receiver. The one-element array is needed because the anonymous class can
		// only capture effectively final locals.
		App.app.getData().getForestData().getForestWithDisplayLevel(-180, 180, -90, 90, 0x7E, new IForestData.ResultReceiver() {
			public void onGetForestDatum(ForestDatum datum) { rows[0]++; }
			public void onComplete() { }
		});
		// The count is read as soon as the call returns, so only rows delivered before then are
		// counted.
		return rows[0];
	}

	private DialogFragment overlay() {
		// Used both to find the dialogs pressed in ok and, when it returns null, to detect that
		// nothing is shown under this tag.
		return (DialogFragment) fragment("tag_progress");
	}

	/** Waits for the dialog fragment with this message and presses its positive button. */
	private void ok(String message) throws InterruptedException {
		// getDialog is null until the fragment has built its dialog, so that is awaited too.
		// Matching the message tells apart consecutive dialogs shown under the same tag.
		idleUntil(() -> overlay() != null && overlay().getDialog() != null && message.equals(
				shadowOf((AlertDialog) overlay().getDialog()).getMessage().toString()));
		((AlertDialog) overlay().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the caller waits for the next dialog.
		ShadowLooper.idleMainLooper();
	}

	private List<String> configItems() {
		ListView list = main.findViewById(R.id.config_list_view);
		List<String> texts = new ArrayList<>();
		// Reads the text of each adapter item rather than drawn rows, so entries that are not laid
		// out also count.
		for (int i = 0; i < list.getCount(); i++) texts.add(((ConfigViewList.Datum) list.getItemAtPosition(i)).text);
		return texts;
	}

	/** The settings list and the range info page follow the car of each login, also on a new start in one process. */
	@Test
	public void settingsFollowTheLoggedInCar() throws Exception {
		main = loggedIn("user1@example.jp", "passw0rd1");
		assertFalse(configItems().contains("走行可能範囲設定(フォレスト)"));
		main = loggedIn("user2@example.jp", "passw0rd2");
		assertTrue(configItems().contains("走行可能範囲設定(フォレスト)"));
		// The range info fragment for user2's car exists and has loaded the drivable area page.
		WebView info = (WebView) fragment("tag_info_drivable_area").getView();
		assertEquals("file:///android_asset/info_page_soukou.html", shadowOf(info).getLastLoadedUrl());
	}

	@Test
	public void resetClearsTheForestAndShowsTheNewResetTime() throws Exception {
		// A fixed zone makes the label's formatted time match one exact expected string.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		main = loggedIn("user2@example.jp", "passw0rd2");
		WebView web = main.findViewById(R.id.map_web_view);
		model = (MapWebData) shadowOf(web).getJavascriptInterface("model");
		events = (EventListener) shadowOf(web).getJavascriptInterface("event_listener");
		main.findViewById(R.id.button_go_to_forest).performClick();
		pageReportsBounds();
		// Once bounds are reported for user2's car, five forest entries reach the map model.
		idleUntil(() -> model.getForestInfoCount() == 5);

		main.findViewById(R.id.buttonid_navi_config).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(R.id.config_list_view);
		int pos = configItems().indexOf("走行可能範囲設定(フォレスト)");
		// performItemClick needs a row view, so one is built from the adapter for that position.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		ShadowLooper.idleMainLooper();
		TextView label = main.findViewById(R.id.forest_base_time);
		assertTrue(label.isShown());
		assertEquals("2026/06/01 09:00:00", label.getText().toString());

		main.findViewById(R.id.reset_forest_button).performClick();
		// Truncated to whole seconds because the label shows no fractions. Because it is taken
		// before the confirmations, the new reset time must fall between this and the moment of
		// the check.
		Instant before = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		ok("フォレスト情報をリセットしますか？");
		ok("フォレストリセットが完了しました。");
		idleUntil(() -> overlay() == null && label.getText().length() > 0);
		// Parsed in the same default zone that formats the label.
		Instant shown = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(label.getText().toString()).toInstant();
		assertTrue(shown + " " + before, !shown.isBefore(before) && !shown.isAfter(Instant.now()));
		List<String> calls = center.calls();
		// Only the calls from the reset onward are compared: the reset, then reloads of vehicle,
		// forest, fuel and station data in that order.
		assertEquals("[forest-reset, vehicle, forest, fuel, stations]", calls.subList(calls.indexOf("forest-reset"), calls.size()).toString());
		assertEquals(0, forestRows());
		pageReportsBounds();
		// A fresh bounds report after the reset leaves the map with no forest entries.
		idleUntil(() -> model.getForestInfoCount() == 0);
	}
}
