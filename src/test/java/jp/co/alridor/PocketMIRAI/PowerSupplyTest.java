package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PowerSupplyTest extends CenterTestBase {

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The texts a view draws in onDraw, in order. */
	private List<String> drawn(int id) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		main.findViewById(id).draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** The OK dialog the activity shows, once it is up. */
	private AlertDialog dialog() throws InterruptedException {
		idleUntil(() -> fragment("tag_progress") instanceof SimpleMessageDialogFragment);
		return (AlertDialog) ((DialogFragment) fragment("tag_progress")).getDialog();
	}

	private String dialogMessage() throws InterruptedException {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Config tab, then the power-supply setting entry (the second row for user1's car). */
	private void openSetting() throws InterruptedException {
		main.findViewById(R.id.buttonid_navi_config).performClick();
		idleUntil(() -> shown("tag_config"));
		ListView list = main.findViewById(R.id.config_list_view);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idleUntil(() -> shown("tag_config_kyuden"));
	}

	@Test
	public void kyudenTabShowsSupplyHoursAndDataTime() throws Exception {
		// UTC-9:30: the stand-in's ACC_OFF_TIME 2026-12-16T09:30:00Z is local midnight.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
		main = loggedIn("user1@example.jp", "passw0rd1");
		main.findViewById(R.id.buttonid_navi_kyuden).performClick();
		idleUntil(() -> shown("tag_kyuden"));
		// Default setting 703.2 -> 0.9767 kW -> 61.43 h: shown as 60 or more.
		assertEquals(Arrays.asList("約", "時間", "以上", "60"), drawn(R.id.supply_time_remain_view));
		assertTrue(drawn(R.id.calendar_view).contains("データ取得日時 2026/12/16 00:00:00"));
		CalendarView calendar = main.findViewById(R.id.calendar_view);
		assertEquals(61.43f, ((CalendarData) ReflectionHelpers.getField(calendar, "data")).getFuel(), 0f);
	}

	/** Hours to text and unit (1 alone, 2 以上, 3 未満): duration, FUEL (255 = full), text, unit. */
	@Test
	public void supplyHoursAreCappedRoundedDownAndMarked() {
		String[][] cases = {{"75", "200", "60", "2"}, {"59.9", "200", "59", "1"}, {"59.9", "255", "59", "2"},
				{"0.5", "200", "1", "3"}, {"0", "255", "0", "1"}, {"-1", "200", "- -", "1"}};
		for (String[] c : cases) {
			KyuudenJikanRep rep = new KyuudenJikanRep(Double.parseDouble(c[0]), Integer.parseInt(c[1]));
			assertEquals(String.join(",", c), c[2] + "," + c[3], rep.getTimeRep() + "," + rep.getUnitType());
		}
	}

	@Test
	public void consumptionSettingIsStoredSentAndShown() throws Exception {
		main = loggedIn("user1@example.jp", "passw0rd1");
		openSetting();
		EditText consumption = main.findViewById(R.id.cunsumption_input_field);
		// An hour field left with a lone decimal point is stored as 0 hours.
		((EditText) main.findViewById(R.id.aircon_input)).setText(".");
		main.findViewById(R.id.consumption_switch_toggle).performClick();
		assertTrue(consumption.isEnabled());
		// A lone decimal point is out of range: refused with the range message, nothing sent.
		consumption.setText(".");
		int calls = center.calls().size();
		main.findViewById(R.id.send_button).performClick();
		assertTrue(dialogMessage().startsWith("消費電力量は0以上10,000未満で入力してください。"));
		assertEquals(calls, center.calls().size());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> fragment("tag_progress") == null);
		consumption.setText("3600");
		main.findViewById(R.id.send_button).performClick();
		assertEquals("消費電力を更新しました。", dialogMessage());

		assertEquals(3600, App.app.getConfig().getUserDouble(Config.POWER_CONSUMPTION, -1), 0);
		assertTrue(App.app.getConfig().getUserString(Config.INPUT_CONSUME_TIME, "").endsWith(",false"));
		// 3600 / 720 = 5.000 kW sent: the stand-in's 60 kWh last 12 h, 44 kWh 8.8 h.
		IVehicleInfo car = App.app.getData().getVehicleInfo();
		assertEquals(12.0, car.getSuppliableDuration(), 0);
		assertEquals(8.8, car.getSuppliableDurationSafe(), 0);
		main.findViewById(R.id.buttonid_navi_kyuden).performClick();
		idleUntil(() -> shown("tag_kyuden"));
		assertEquals(Arrays.asList("約", "時間", "12"), drawn(R.id.supply_time_remain_view));

		// A failed update puts the last setting back and stores nothing.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> fragment("tag_progress") == null);
		openSetting();
		consumption = main.findViewById(R.id.cunsumption_input_field);
		consumption.setText("1800");
		center.stop();
		main.findViewById(R.id.send_button).performClick();
		assertEquals(MessageString.KY_E0002, dialogMessage());
		assertEquals(3600, App.app.getData().getVehicleInfo().getPowerConsumptionSetting(), 0);
		assertEquals(3600, App.app.getConfig().getUserDouble(Config.POWER_CONSUMPTION, -1), 0);
	}

	@Test
	public void applianceHoursGiveConsumptionAndOutOfRangeHourIsRefused() throws Exception {
		// A locale that writes a decimal comma: the draw sent and the computed value keep a point.
		Locale.setDefault(Locale.GERMANY);
		main = loggedIn("user1@example.jp", "passw0rd1");
		assertEquals(61.43, App.app.getData().getVehicleInfo().getSuppliableDuration(), 0);
		openSetting();
		EditText consumption = main.findViewById(R.id.cunsumption_input_field);
		EditText aircon = main.findViewById(R.id.aircon_input);
		// Nothing stored: the switch is on and the default hours give 703.2 kWh (air conditioner 10 h at 1000 W).
		assertTrue(((ToggleButton) main.findViewById(R.id.consumption_switch_toggle)).isChecked());
		assertEquals("703.2", consumption.getText().toString());
		assertTrue(aircon.requestFocus());
		aircon.setText("5");
		aircon.clearFocus();
		assertEquals("553.2", consumption.getText().toString());

		assertTrue(aircon.requestFocus());
		aircon.setText("25");
		int calls = center.calls().size();
		main.findViewById(R.id.send_button).performClick();
		assertEquals(Color.RED, aircon.getCurrentTextColor());
		assertTrue(dialogMessage().startsWith("使用時間は24時間以内に設定してください。"));
		assertEquals(calls, center.calls().size());
		assertEquals(-1, App.app.getConfig().getUserDouble(Config.POWER_CONSUMPTION, -1), 0);

		// A measure pass after the state is saved, as when the app goes to the background.
		ReflectionHelpers.callInstanceMethod(main, "onSaveInstanceState", ClassParameter.from(Bundle.class, new Bundle()));
		main.findViewById(R.id.kyuden_config_fragment_view).measure(0, 0);
	}
}
