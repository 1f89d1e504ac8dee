package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CenterTestBase {

	@Test
	public void loginStoresAccountTokenAndCar() throws Exception {
		open();
		Object[] answer = login("user1@example.jp", "passw0rd1");
		assertEquals(true, answer[0]);
		assertArrayEquals(new String[] { "user1@example.jp", "TOKEN-user1-7Qm2xR9a" },
				App.app.getSecureStorage().getLastLoginInfo());
		assertNotEquals("TOKEN-user1-7Qm2xR9a", RuntimeEnvironment.getApplication()
				.getSharedPreferences("secureStorage", Context.MODE_PRIVATE).getString("authId", null));
		assertArrayEquals(new String[] { "19DCM", "TESTVIN0000000001" },
				App.app.getSecureStorage().getCarIdentifierAndGeneration());
		assertEquals("[login]", center.calls().toString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		open();
		Object[] answer = login("user1@example.jp", "wrongpass1");
		assertEquals(false, answer[0]);
		assertEquals("100001", answer[1]);
		assertEquals(null, App.app.getSecureStorage().getLastLoginInfo());
	}

	@Test
	public void serviceEndNoticeClosesTheApp() throws Exception {
		open();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("beforeLogin") != null);
		DialogFragment notice = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("beforeLogin");
		TextView title = notice.getDialog().findViewById(R.id.endNotificationTitle);
		assertEquals(login.getString(R.string.close_end_notification_title), title.getText().toString());
		assertTrue(center.calls().contains("date"));
		notice.getDialog().findViewById(R.id.closeButton).performClick();
		assertTrue(login.isFinishing());
	}

}
