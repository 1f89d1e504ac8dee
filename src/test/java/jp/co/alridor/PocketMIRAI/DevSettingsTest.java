/*
 * Checks that a variant picked on the developer screen replaces one static URL field of Center, so
 * the next call goes to that variant's page, both before login and from the main screen. The
 * helper choose drives the two spinners, waits until the label shows the variant's URL, then
 * presses change and back. The fields are saved before each test and put back after it.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest extends CenterTestBase {

	/**
	 * Names of Center's public static String fields, read and written by reflection; saved keeps
	 * them at the same index, so saved[0] is GetVehicleInfo and saved[3] is LoginX.
	 */
	private static final String[] URLS = { "GetVehicleInfo", "GetFuelInfo", "AddFuelFillingInfo", "LoginX",
			"GetForestInfo", "GetFuelStationInfo", "DeleteFuelFillingInfo", "ResetForestInfo", "GMemory" };
	private final String[] saved = new String[URLS.length];

	@Before
	public void saveUrls() throws Exception {
		// get(null) works because the fields are static.
		for (int i = 0; i < URLS.length; i++) saved[i] = (String) Center.class.getField(URLS[i]).get(null);
	}

	/** The Center URLs are static and outlive the test: later tests get them back. */
	@After
	public void restoreUrls() throws Exception {
		for (int i = 0; i < URLS.length; i++) Center.class.getField(URLS[i]).set(null, saved[i]);
	}

	/** Opens the developer screen, picks interface ifPosition and the variant, presses change and back. */
	private static void choose(boolean fromLogin, int ifPosition, String variant, int label) throws Exception {
		// The extra is true for the call made before login and false for the calls made once
		// MainActivity is up.
		DevSettingsActivity dev = Robolectric.buildActivity(DevSettingsActivity.class,
				new Intent().putExtra("fromLogin", fromLogin)).setup().get();
		Spinner ifs = dev.findViewById(R.id.if_list_spinner);
		Spinner items = dev.findViewById(R.id.item_list_spinner);
		ifs.setSelection(ifPosition);
		// Runs the posted work so the interface spinner's selection takes effect before the item
		// spinner's adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		int position = 0;
		while (!((TextView) items.getAdapter().getView(position, null, items)).getText().toString().equals(variant)) position++;
		items.setSelection(position);
		TextView shown = dev.findViewById(label);
		// The label ends in "_<variant>.php", e.g. "_100001.php", once the item is applied;
		// waiting for it keeps change from being pressed with the old item.
		idleUntil(() -> shown.getText().toString().endsWith("_" + variant + ".php"));
		dev.findViewById(R.id.change_button).performClick();
		dev.findViewById(R.id.back_button).performClick();
		assertTrue(dev.isFinishing());
	}

	@Test
	public void variantReachesTheCenterBeforeAndAfterLogin() throws Exception {
		open();
		// Interface position 3 with the login_location label; the assertion below shows LoginX is
		// the field it sets.
		choose(true, 3, "100001", R.id.login_location);
		assertTrue(Center.LoginX.endsWith("/LoginX_100001.php"));
		// The second value of the result is the code the variant page answered, here "100001".
		assertEquals("100001", login("user1@example.jp", "passw0rd1")[1]);

		// Puts LoginX back directly so the next login reaches the normal page and succeeds.
		Center.LoginX = saved[3];
		assertEquals(true, login("user1@example.jp", "passw0rd1")[0]);
		MainActivity main = startMain().get();
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tag_progress") == null);
		// Interface position 1 with the get_fuel_location label sets GetFuelInfo.
		choose(false, 1, "200001", R.id.get_fuel_location);
		assertTrue(Center.GetFuelInfo.endsWith("/GetFuelInfo_200001.php"));
		main.findViewById(R.id.buttonid_titlebar_update).performClick();
		// The update stops at the fuel call and a message dialog takes the place of the progress
		// overlay, so the Center's last recorded call is "fuel".
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tag_progress") instanceof SimpleMessageDialogFragment);
		assertEquals("fuel", center.calls().get(center.calls().size() - 1));
		// This variant leaves the main screen open, unlike 200007 below.
		assertFalse(main.isFinishing());
	}

	@Test
	public void answer200007EndsTheSession() throws Exception {
		open();
		assertEquals(true, login("user1@example.jp", "passw0rd1")[0]);
		MainActivity main = startMain().get();
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tag_progress") == null);
		// Interface position 0 with the get_vehicle_location label points GetVehicleInfo at its
		// "200007" page.
		choose(false, 0, "200007", R.id.get_vehicle_location);
		main.findViewById(R.id.buttonid_titlebar_update).performClick();
		// After that answer the main screen finishes without any press; the test waits for it.
		idleUntil(main::isFinishing);
		assertEquals("vehicle", center.calls().get(center.calls().size() - 1));
		// The session is gone: a new login is taken up again instead of refused at once.
		Center.GetVehicleInfo = saved[0];
		assertEquals(true, login("user1@example.jp", "passw0rd1")[0]);
	}
}
