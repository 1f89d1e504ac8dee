/*
 * Robolectric tests of the fuel-station info screen, reached the way the map web page reaches it.
 * openStation logs user1 in and starts MainActivity. It then takes the "model" and
 * "event_listener" JavaScript interfaces registered on the map WebView and waits for five
 * stations. Finally it passes the wanted station id to onClickFuelStation. The tests check the
 * bound texts and images, the call and URL confirm dialogs, and recreation from saved state. They
 * also check the destination popup's directions, navicon and G-Memory actions against started
 * intents, dialog messages and the calls the Center records. controller and main are set by
 * openStation, and all later helpers read them.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StationTest extends CenterTestBase {

	/**
	 * Kept so that the saved-state step can save the state of this same live activity.
	 */
	private ActivityController<MainActivity> controller;

	/** Logs user1 in, then acts as the map page: reads the station list and clicks the station. */
	private void openStation(long id) throws Exception {
		open();
		login("user1@example.jp", "passw0rd1");
		controller = startMain();
		main = controller.get();
		WebView web = main.findViewById(R.id.map_web_view);
		// Each getJavascriptInterface call returns the object the activity registered under that
		// name; the cast fails if a different type is registered.
		MapWebData model = (MapWebData) shadowOf(web).getJavascriptInterface("model");
		EventListener events = (EventListener) shadowOf(web).getJavascriptInterface("event_listener");
		// Five is the number of stations this test expects the model to load; clicking earlier
		// could miss the wanted station.
		idleUntil(() -> model.getFuelStationCount() == 5);
		long pageId = -1;
		for (int i = 0; i < model.getFuelStationCount(); i++) {
			// The id is read from the same JSON the page would read, so only an id that the model
			// really offers is passed on; pageId stays -1 when none matches.
			long found = new JSONObject(model.getFuelStationInfo(i)).getLong("id");
			if (found == id) pageId = found;
		}
		events.onClickFuelStation(pageId);
		idleUntil(() -> fragment("tag_fuel_station_info").isVisible());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int imageRes(int id) {
		// The drawable's source resource id is compared, so the checks test which image was
		// chosen, not its pixels.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Confirms the latest alert dialog with OK and returns the activity it started. */
	private Intent confirm(int title) {
		// The click posts the dialog, so the looper is run before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title makes sure the dialog being confirmed is the one this action raised.
		assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the intent from the queue, so each confirm returns only
		// what its own click started.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void stationScreenShowsTheClickedStationAndCallsAndOpensIt() throws Exception {
		openStation(1001);
		assertEquals("芝公園水素ステーション", text(R.id.fuel_station_info_name));
		assertEquals("東京都港区芝公園1-1", text(R.id.fuel_station_info_address));
		assertEquals("03-0000-0001", text(R.id.fuel_station_info_tel));
		assertEquals("https://example.com/h2/1001", text(R.id.fuel_station_info_url));
		// Only the start is fixed, since the view may add more text after the hours.
		assertTrue(text(R.id.fuel_station_info_opening_time).startsWith("9:00～17:00"));
		assertEquals("月～土", text(R.id.fuel_station_info_opening_day));
		assertEquals("1,210円/kg", text(R.id.fuel_station_info_fee));
		assertEquals("定置式", text(R.id.fuel_station_info_station_type));
		assertEquals("現金・クレジット", text(R.id.fuel_station_info_payment_type));
		assertEquals(R.drawable.circle_smart, imageRes(R.id.station_status_content));
		assertEquals(R.drawable.img_h_station_kadou82, imageRes(R.id.imageView1));

		main.findViewById(R.id.fuel_station_info_call).performClick();
		Intent call = confirm(R.string.fuel_station_info_alert_call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dashes of the shown number are dropped in the tel URI: "03-0000-0001" becomes
		// "tel:0300000001".
		assertEquals("tel:0300000001", call.getDataString());

		main.findViewById(R.id.fuel_station_info_url).performClick();
		Intent url = confirm(R.string.fuel_station_info_alert_url);
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.com/h2/1001", url.getDataString());

		// The system recreates the screen from its saved state while a dialog is up: it closes at once.
		main.findViewById(R.id.fuel_station_info_url).performClick();
		ShadowLooper.idleMainLooper();
		Bundle saved = new Bundle();
		// This fills the bundle as the system would before ending the process, with the URL dialog
		// still showing.
		controller.saveInstanceState(saved);
		// A fresh activity is built, so only the bundle carries the earlier state into it.
		assertTrue(Robolectric.buildActivity(MainActivity.class).create(saved).get().isFinishing());
	}

	private View popupButton(int id) {
		// Every call opens the popup again, and the latest popup window is the one this click
		// showed.
		main.findViewById(R.id.fuel_station_info_destination_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void destinationPopupDirectsNavigatesAndSendsToTheCar() throws Exception {
		// A locale that writes a decimal comma: the coordinates still go with a point.
		Locale.setDefault(Locale.GERMANY);
		openStation(1001);
		// The sns_twitter_button starts the directions link, whose destination is latitude first,
		// then longitude: 35.6586,139.7454.
		popupButton(R.id.sns_twitter_button).performClick();
		assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=35.6586,139.7454",
				shadowOf(main).getNextStartedActivity().getDataString());

		popupButton(R.id.sns_mail_button).performClick();
		// The navicon link puts latitude then longitude with six decimals, leaves addr and tel
		// empty, and writes the title unencoded.
		assertEquals("navicon://navicon.denso.co.jp/setPOI?ver=1.4&ll=35.658600,139.745400&addr=&appName=NAVICON_APP_KEY"
				+ "&title=芝公園水素ステーション&tel=&callURL=pocketmirai:", shadowOf(main).getNextStartedActivity().getDataString());

		// With activity checking on, the navicon intent no longer resolves, so the same button now
		// leads to the not-found prompt.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		popupButton(R.id.sns_mail_button).performClick();
		idleUntil(() -> fragment("tag_progress") instanceof YesNoDialogFragment);
		assertEquals(main.getString(R.string.fuel_station_info_navicon_not_found), message());
		// The prompt is declined, and the looper is run so that it is gone before the next action.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		popupButton(R.id.sns_facebook_button).performClick();
		idleUntil(() -> fragment("tag_progress") instanceof SimpleMessageDialogFragment);
		assertEquals("登録が完了しました。", message());
		// The Center records the destination as title, then longitude and latitude with seven
		// decimals, the reverse of the link orders above.
		assertTrue(center.calls().contains("gmemory 芝公園水素ステーション 139.7454000 35.6586000"));

		// A reply without a code is a request error, not the last reply's success.
		((AlertDialog) ((DialogFragment) fragment("tag_progress")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the old dialog to go keeps the next wait from matching it.
		idleUntil(() -> fragment("tag_progress") == null);
		// G-Memory is sent to a server whose reply has an empty COMMON element, with no CODE
		// element in it.
		App.app.getGMemory().getIFGMemory().setURL(serverAnswering("<COMMON/>"));
		popupButton(R.id.sns_facebook_button).performClick();
		idleUntil(() -> fragment("tag_progress") instanceof SimpleMessageDialogFragment);
		assertEquals(MessageString.FS_E0002, message());
	}

	private String message() {
		// Reads the message of whichever dialog currently holds the shared progress tag.
		DialogFragment f = (DialogFragment) fragment("tag_progress");
		return shadowOf((AlertDialog) f.getDialog()).getMessage().toString();
	}
}
