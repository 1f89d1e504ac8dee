package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.CenterStandIn;

/**
 * Base of the tests that reach the Center: a fresh stand-in of stubs/ on the port that
 * center.location names (the build sets it), and ANDROID_ID set as a device has it.
 */
public abstract class CenterTestBase {

	protected CenterStandIn center;

	/** A server that gives every request the one reply a test chose, once a test starts it. */
	private HttpServer other;

	/** The default locale, which a test may change. */
	private final Locale locale = Locale.getDefault();

	/** The main screen of a test that keeps one. */
	protected MainActivity main;

	protected Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Whether the fragment under the tag is visible, once pending transactions have run. */
	protected boolean shown(String tag) {
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment f = fragment(tag);
		return f != null && f.isVisible();
	}

	@Before
	public void startCenter() throws Exception {
		center = CenterStandIn.start(URI.create(System.getProperty("center.location")).getPort(), Paths.get("stubs"));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@After
	public void stopCenter() {
		center.stop();
		if (other != null) other.stop(0);
		Locale.setDefault(locale);
	}

	/** Starts the server that answers every request with the SPML body given and returns its address. */
	protected String serverAnswering(String spml) throws IOException {
		if (other != null) other.stop(0);
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML>" + spml + "</SPML>").getBytes(StandardCharsets.UTF_8);
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		other.start();
		return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
	}

	/** The launcher's start: OpeningActivity initializes App. */
	protected static OpeningActivity open() {
		return Robolectric.buildActivity(OpeningActivity.class).setup().get();
	}

	/** Logs in through App.app.login, as the login button does, and returns {result, code}. */
	protected static Object[] login(String account, String password) throws InterruptedException {
		final Object[] answer = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		App.app.login(account, password, (result, code) -> {
			answer[0] = result;
			answer[1] = code;
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return answer;
	}

	/** After a successful login, what LoginActivity.handleLoginResponse does: MainActivity starts. */
	protected static ActivityController<MainActivity> startMain() throws Exception {
		App.app.notifyLogin();
		App.app.applyConfig();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Launcher start, login and MainActivity, once the first data update has come in and its overlay is gone. */
	protected static MainActivity loggedIn(String account, String password) throws Exception {
		open();
		assertTrue((Boolean) login(account, password)[0]);
		MainActivity main = startMain().get();
		idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tag_progress") == null
				&& App.app.getData().getFuelStationInfo().getFuelStationById(1001) != null);
		return main;
	}

	/** Runs the main looper until the condition holds: work on other threads posts back to it. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
