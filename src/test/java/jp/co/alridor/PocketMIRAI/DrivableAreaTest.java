package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The drivable-area map: the test acts as the map page through "model" and "event_listener". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrivableAreaTest.RecordingWebView.class)
public class DrivableAreaTest extends CenterTestBase {

	/** Keeps every loadUrl, so the JavaScript the app sends can be read in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static final List<String> sent = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			sent.add(url);
			super.loadUrl(url);
		}
	}

	ActivityController<MainActivity> controller;
	WebView web;
	MapWebData model;
	EventListener page;

	/** Logs in, starts MainActivity, lets the map page finish loading and the first refresh reach the map. */
	void start(String account, String password) throws Exception {
		RecordingWebView.sent.clear();
		open();
		assertEquals(true, login(account, password)[0]);
		controller = startMain();
		main = controller.get();
		web = main.findViewById(R.id.map_web_view);
		model = (MapWebData) shadowOf(web).getJavascriptInterface("model");
		page = (EventListener) shadowOf(web).getJavascriptInterface("event_listener");
		// The real WebView fires onPageFinished when the page has loaded; the shadow does not.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		settle(() -> RecordingWebView.sent.contains("javascript:show_fuel_station_set()"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Runs the main looper, with its clock, until the condition holds. */
	static void settle(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** What the page does after a zoom or a drag: reports zoom and bounds, then the two events. */
	void pageMoved(int zoom, double west, double east, double south, double north) {
		model.setZoomLevel(zoom);
		model.setBounds(west, east, south, north);
		page.onBoundsChanged();
		page.onIdle();
	}

	List<String> sentAfter(Runnable action) {
		RecordingWebView.sent.clear();
		action.run();
		shadowOf(Looper.getMainLooper()).idle();
		return new ArrayList<>(RecordingWebView.sent);
	}

	String[] meter() {
		ViewGroup content = main.findViewById(R.id.fuel_meter_content);
		String[] parts = new String[content.getChildCount()];
		for (int i = 0; i < parts.length; i++) {
			int id = shadowOf(((ImageView) content.getChildAt(i)).getDrawable()).getCreatedFromResId();
			parts[i] = main.getResources().getResourceEntryName(id);
		}
		return parts;
	}

	/** The time the DateView draws. */
	long shownDate() throws Exception {
		Field date = DateView.class.getDeclaredField("date");
		date.setAccessible(true);
		return ((Calendar) date.get(main.findViewById(R.id.date_view))).getTimeInMillis();
	}

	@Test
	public void refreshAtStartByUpdateButtonAndOnReturn() throws Exception {
		start("user1@example.jp", "passw0rd1");
		assertEquals("[login, vehicle, forest, fuel, stations]", center.calls().toString());
		assertEquals(139.7671, model.getCarLocationLongitude(), 1e-9);
		assertEquals(35.6812, model.getCarLocationLatitude(), 1e-9);
		assertEquals(240, model.getDrivableDistance());
		assertEquals("#5555FF", model.getDrivableAreaColor());
		assertEquals(View.GONE, main.findViewById(R.id.button_go_to_forest).getVisibility());
		assertEquals(5, model.getFuelStationCount());
		assertEquals("{\"id\":1003,\"name\":\"熱田水素ステーション\",\"longitude\":136.905,\"latitude\":35.128,"
				+ "\"kadou\":2,\"pressure\":\"82MPa\"}", model.getFuelStationInfo(2));
		// FUEL 200: 200/32+1 = 7 lit parts of 8, blue.
		assertArrayEquals(new String[] { "img_blue", "img_blue", "img_blue", "img_blue", "img_blue", "img_blue",
				"img_blue", "img_gray" }, meter());
		FuelMeterView fuelMeter = main.findViewById(R.id.fuel_meter);
		fuelMeter.setFuel(48);
		assertArrayEquals(new String[] { "img_red", "img_red", "img_gray", "img_gray", "img_gray", "img_gray",
				"img_gray", "img_gray" }, meter());
		assertEquals(Instant.parse("2026-12-16T09:30:00Z").toEpochMilli(), shownDate());

		sentAfter(() -> main.findViewById(R.id.buttonid_titlebar_update).performClick());
		settle(() -> center.calls().size() == 9 && RecordingWebView.sent.contains("javascript:set_car_location()"));
		assertEquals("[vehicle, forest, fuel, stations]", center.calls().subList(5, 9).toString());
		assertTrue(RecordingWebView.sent.contains("javascript:show_drivable_area_ex(0.8, 1.0, 0.17, 0.125)"));
		assertTrue(RecordingWebView.sent.contains("javascript:show_fuel_station_set()"));
		assertEquals(null, fragment("tag_progress"));

		// Another app covers the main screen, then the user comes back: the data comes again.
		controller.pause().stop();
		controller.restart().resume();
		settle(() -> center.calls().size() == 13 && fragment("tag_progress") == null);
		assertEquals("[vehicle, forest, fuel, stations]", center.calls().subList(9, 13).toString());
	}

	@Test
	public void oneWayAndForestViews() throws Exception {
		start("user2@example.jp", "passw0rd2");
		List<String> sent = sentAfter(() -> main.findViewById(R.id.button_go_to_katamichi).performClick());
		assertEquals(290, model.getDrivableDistance());
		assertEquals("#55FF55", model.getDrivableAreaColor());
		assertTrue(sent.contains("javascript:show_drivable_area_ex(0.8, 1.0, 0.17, 0.125)"));

		View forest = main.findViewById(R.id.button_go_to_forest);
		assertEquals(View.VISIBLE, forest.getVisibility());
		sent = sentAfter(forest::performClick);
		assertTrue(sent.contains("javascript:hide_fuel_station_set()") && !sent.contains("javascript:show_fuel_station_set()"));
		// Zoom 7 shows display levels 3-6: 504 (level 1) is inside but too low, 505 lies east of the bounds.
		RecordingWebView.sent.clear();
		pageMoved(7, 136.86, 136.90, 35.15, 35.19);
		settle(() -> RecordingWebView.sent.contains("javascript:onUpdateForestInfo()"));
		List<String> icons = new ArrayList<>();
		for (int i = 0; i < model.getForestInfoCount(); i++) {
			icons.add(new JSONObject(model.getForestInfoJSON(i)).get("icon").toString());
		}
		Collections.sort(icons);
		assertEquals("[12, 2, 7]", icons.toString());
		// The forest view shows the forest data's time (its DATA_DATE, the server's now).
		assertEquals(System.currentTimeMillis(), shownDate(), 60000);
	}

	static MotionEvent touch(int action, float y) {
		return MotionEvent.obtain(0, 0, action, 20, y, 0);
	}

	/** Presses and releases the scale button at y (px). */
	List<String> pressScale(float y) {
		View scale = main.findViewById(R.id.scale_button);
		return sentAfter(() -> {
			scale.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y));
			scale.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, y));
		});
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void mapControls() throws Exception {
		start("user1@example.jp", "passw0rd1");
		assertEquals("[javascript:centerCarLocation()]",
				sentAfter(() -> main.findViewById(R.id.button_go_to_car_location).performClick()).toString());

		float d = DeviceData.scaledDensity;
		pageMoved(12, 139, 140, 35, 36);
		assertEquals("[javascript:map_obj.zoomIn()]", pressScale(10 * d).toString());
		pageMoved(13, 139, 140, 35, 36);
		assertEquals("[]", pressScale(10 * d).toString());
		assertEquals("[javascript:map_obj.zoomOut()]", pressScale(60 * d).toString());
		pageMoved(0, 100, 170, 20, 50);
		assertEquals("[]", pressScale(60 * d).toString());
		assertEquals("[javascript:map_obj.zoomIn()]", pressScale(10 * d).toString());

		View root = main.findViewById(R.id.drivable_area_root);
		List<String> sent = sentAfter(() -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 300, 500);
			// A real WebView takes its frame (match_parent) in layout; here setFrame goes to a
			// provider that keeps nothing, so the frame is set as the real one would set it.
			ReflectionHelpers.setField(View.class, web, "mRight", 300);
			ReflectionHelpers.setField(View.class, web, "mBottom", 500);
		});
		assertEquals("[javascript:adjustMapSize(" + (int) (300 / d) + "," + (int) (500 / d) + ")]", sent.toString());
	}

	@Test
	public void refreshAnsweredWithAnErrorOrWithoutCodeOrOffTime() throws Exception {
		String given = Center.GetVehicleInfo;
		Center.GetVehicleInfo = center.base() + "GetVehicleInfo_300001.php";
		try {
			RecordingWebView.sent.clear();
			open();
			login("user1@example.jp", "passw0rd1");
			main = startMain().get();
			settle(() -> fragment("tag_progress") instanceof SimpleMessageDialogFragment);
		} finally {
			Center.GetVehicleInfo = given;
		}
		assertEquals("[login, vehicle]", center.calls().toString());
		AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment("tag_progress")).getDialog();
		assertEquals("システムエラーが発生しました。\nアプリを再起動し、再度、試してください。", shadowOf(dialog).getMessage().toString());

		// A reply without a code fails the update, and the next update still runs to its end.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> fragment("tag_progress") == null);
		App.app.getData().getIFGetVehicleInfo().setURL(serverAnswering("<COMMON/>"));
		main.findViewById(R.id.buttonid_titlebar_update).performClick();
		settle(() -> fragment("tag_progress") instanceof SimpleMessageDialogFragment);
		((AlertDialog) ((DialogFragment) fragment("tag_progress")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> fragment("tag_progress") == null);
		App.app.getData().getIFGetVehicleInfo().setURL(Center.GetVehicleInfo);
		main.findViewById(R.id.buttonid_titlebar_update).performClick();
		settle(() -> center.calls().size() == 6 && fragment("tag_progress") == null);
		assertEquals("[login, vehicle, vehicle, forest, fuel, stations]", center.calls().toString());
		assertTrue(App.app.getData().isAvailable());

		// A car answer without its off time leaves the car's data unknown, not dated 1969.
		App.app.getData().getIFGetVehicleInfo().setURL(serverAnswering("<COMMON><CODE>000000</CODE></COMMON>"));
		main.findViewById(R.id.buttonid_titlebar_update).performClick();
		settle(() -> center.calls().size() == 9 && fragment("tag_progress") == null);
		assertEquals(null, App.app.getData().getVehicleInfo().getLastACCOFF());
	}
}
