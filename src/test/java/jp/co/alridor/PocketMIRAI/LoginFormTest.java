/*
 * Drives the login screen: a later start after agreement, form checks and server refusal, the demo
 * account's restricted view, auto-login stored and toggled in settings and used on a later start,
 * and the ID/password help link. Private LoginActivity members are reached by reflection: form
 * calls initialize once the "beforeLogin" fragment is up, and the auto-login test sets
 * autoLoginState and posts goToMainActivity on the activity's handler. refusal reads and closes
 * the failure dialog, and started waits for the next started intent.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The later start, the login form, the demo account, auto-login and the ID/password help. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest extends CenterTestBase {

	@Test
	public void laterStartOpensLogin() throws Exception {
		// Writing the agreement flag straight into Config's preference file makes the opening
		// screen treat this as a later start.
		RuntimeEnvironment.getApplication().getSharedPreferences(Config.theFile, Context.MODE_PRIVATE).edit()
				.putBoolean(Config.AGREEMENT_STATE, true).commit();
		// The second pass turns auto-login on, and nothing turns it off again, so false must come
		// first.
		for (boolean auto : new boolean[] { false, true }) {
			if (auto)
				App.app.getConfig().setBoolean(Config.AUTO_LOGIN_STATE, true);
			OpeningActivity opening = open();
			assertNull(shadowOf(opening).getNextStartedActivity());
			Intent next = afterOpening(opening);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing extra fails in both
			// passes.
			assertEquals(auto, next.getBooleanExtra(LoginActivity.PARAMETER_AUTOLOGIN, !auto));
		}
	}

	@Test
	public void loginFormChecksRefusesAndLogsIn() throws Exception {
		open();
		LoginActivity login = form(null);
		// An empty account, the five-character "passw" and "passw0rd+1" are each refused with
		// their own message before any request is sent, as the later check for a "login" call
		// confirms.
		submit(login, "", "passw0rd1");
		assertEquals(MessageString.E0009, refusal(login));
		submit(login, "user1@example.jp", "passw");
		assertEquals(MessageString.E0010, refusal(login));
		submit(login, "user1@example.jp", "passw0rd+1");
		assertEquals(MessageString.E0008, refusal(login));
		assertFalse(center.calls().contains("login"));

		// A well-formed but wrong password does reach the server, and its code 100001 is turned
		// into the message by MessageString.resultForLogin.
		submit(login, "user1@example.jp", "wrongpass1");
		assertEquals(MessageString.resultForLogin(false, "100001"), refusal(login));

		submit(login, "user1@example.jp", "passw0rd1");
		// Runs pending fragment transactions so the progress fragment added by the click can be
		// found at once.
		login.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(login.getSupportFragmentManager().findFragmentByTag("tag_progressBar"));
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertArrayEquals(new String[] { "user1@example.jp", "TOKEN-user1-7Qm2xR9a" },
				App.app.getSecureStorage().getLastLoginInfo());
		// The raw value under "authId" in the "secureStorage" preferences is not the token itself,
		// although getLastLoginInfo returns the token.
		assertNotEquals("TOKEN-user1-7Qm2xR9a", RuntimeEnvironment.getApplication()
				.getSharedPreferences("secureStorage", Context.MODE_PRIVATE).getString("authId", null));
		assertArrayEquals(new String[] { "19DCM", "TESTVIN0000000001" },
				App.app.getSecureStorage().getCarGenerationAndIdentifier());
	}

	@Test
	public void demoAccountSeesStationsOnly() throws Exception {
		open();
		LoginActivity login = form(null);
		// A wrong password for the demo account is refused with the same message as for a normal
		// account.
		submit(login, "M#12345678", "111112");
		assertEquals(MessageString.resultForLogin(false, "100001"), refusal(login));
		submit(login, "M#12345678", "111111");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(login)).setup().get();
		// For this account the stored second value is CommonConfig.limitedUserSaml.
		assertArrayEquals(new String[] { "M#12345678", CommonConfig.limitedUserSaml },
				App.app.getSecureStorage().getLastLoginInfo());
		View tabs = main.getSupportFragmentManager().findFragmentById(R.id.id_navigation_fragment).getView();
		// Only the range tab stays visible. The others are INVISIBLE, not GONE, so they keep their
		// place in the layout.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.buttonid_navi_drivable_area).getVisibility());
		for (int tab : new int[] { R.id.buttonid_navi_kyuden, R.id.buttonid_navi_jyuten, R.id.buttonid_navi_config })
			assertEquals(View.INVISIBLE, tabs.findViewById(tab).getVisibility());
		idleUntil(() -> App.app.getData().getFuelStationInfo().getFuelStationById(1001) != null);
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tag_progress") == null);
		// The demo session records only the date and station requests.
		assertEquals("[date, stations]", center.calls().toString());
		for (int hidden : new int[] { R.id.view_button_group, R.id.button_go_to_car_location, R.id.date_view })
			assertEquals(View.INVISIBLE, main.findViewById(hidden).getVisibility());
	}

	@Test
	public void autoLoginIsStoredSwitchedAndUsed() throws Exception {
		open();
		LoginActivity login = form(null);
		// Switching auto-login on before submitting makes the successful login store
		// AUTO_LOGIN_STATE as true.
		login.findViewById(R.id.autologin_switch_toggle).performClick();
		submit(login, "user1@example.jp", "passw0rd1");
		Intent toMain = started(login);
		assertTrue(App.app.getConfig().getBoolean(Config.AUTO_LOGIN_STATE, false));

		// General settings: MainActivity's config tab, then the first item of its list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		FragmentManager fm = main.getSupportFragmentManager();
		idleUntil(() -> fm.findFragmentByTag("tag_progress") == null);
		main.findViewById(R.id.buttonid_navi_config).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The general settings entry is the first row, and performItemClick needs a row view,
		// which is built here from the adapter.
		ConfigViewList list = ((ConfigFragment) fm.findFragmentByTag("tag_config")).getList(ConfigFragment.CONFIGLIST);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment common = fm.findFragmentByTag("tag_config_all");
		assertFalse(common.isHidden());
		ToggleButton toggle = common.getView().findViewById(R.id.config_common_list_item_autologin);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Each click writes the setting at once. The defaults oppose the expected values, so an
		// unwritten key would fail.
		assertFalse(App.app.getConfig().getBoolean(Config.AUTO_LOGIN_STATE, true));
		toggle.performClick();
		assertTrue(App.app.getConfig().getBoolean(Config.AUTO_LOGIN_STATE, false));

		// A later start: OpeningActivity hands on ParameterAutoLogin; behind the notice, what
		// showEndNotificationDialog does for auto-login after initialize().
		LoginActivity auto = form(afterOpening(open()));
		Field state = LoginActivity.class.getDeclaredField("autoLoginState");
		state.setAccessible(true);
		// Sets the private field to 2 before goToMainActivity is posted, so that call runs with
		// this state.
		state.setInt(auto, 2);
		Field handler = LoginActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(auto)).postDelayed(() -> call(auto, "goToMainActivity"), 1000);
		// Advancing the looper by exactly the posted 1000 ms runs goToMainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(MainActivity.class.getName(), started(auto).getComponent().getClassName());
		assertEquals("user1@example.jp", App.app.getAccount());
		assertEquals("user1@example.jp", ((EditText) auto.findViewById(R.id.editText1)).getText().toString());
		// Only one login request is recorded across the form submit and the automatic start.
		assertEquals(1, Collections.frequency(center.calls(), "login"));
	}

	@Test
	public void helpOpensIdAndPasswordPage() throws Exception {
		open();
		LoginActivity login = form(null);
		login.findViewById(R.id.forgot_password_button).performClick();
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(CommonConfig.ID_AND_PASSWORD_URL, view.getDataString());
		// A real HTTP request to the help URL must answer 200. It is then recorded among center's
		// calls as "help".
		HttpURLConnection page = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(center.calls().contains("help"));
	}

	/** The intent OpeningActivity starts after its delay. */
	private static Intent afterOpening(OpeningActivity opening) {
		// Advances the looper's clock by the opening delay so the handover that OpeningActivity
		// posted runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OpeningActivity.DURATION_IN_MSEC));
		return shadowOf(opening).getNextStartedActivity();
	}

	/** LoginActivity behind the end-of-service notice: its own initialize() once the notice is up. */
	private static LoginActivity form(Intent intent) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Without this wait, initialize could run before the notice fragment has been added.
		idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("beforeLogin") != null);
		call(login, "initialize");
		return login;
	}

	private static void call(LoginActivity login, String name) {
		try {
			Method method = LoginActivity.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(login);
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a missing method, become assertion errors, so callers
			// need not handle checked exceptions.
			throw new AssertionError(e);
		}
	}

	private static void submit(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.editText1)).setText(account);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		// The click acts on what the fields hold, so both texts are set first on every call.
		login.findViewById(R.id.id_login_button).performClick();
	}

	/** The message of the LoginFailureDialogFragment, closed with its OK button. */
	private static String refusal(LoginActivity login) throws InterruptedException {
		idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("tag_userOK") != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager()
				.findFragmentByTag("tag_userOK")).getDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing OK closes the dialog, so the same tag is free before the next submit looks for
		// it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static Intent started(Activity activity) throws InterruptedException {
		// peek leaves the intent in place for the get below, which removes it, so a later call
		// waits for a new intent.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
