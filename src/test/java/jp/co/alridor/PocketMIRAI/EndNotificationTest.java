/*
 * Opens the login screen after the launcher start and checks that the dialog under the tag
 * "beforeLogin" shows the end-of-service title and detail, that the Center's date page was called,
 * and that its close button finishes the login screen.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndNotificationTest extends CenterTestBase {

	@Test
	public void serviceEndNoticeClosesTheApp() throws Exception {
		open();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The dialog appears only after work on other threads posts back, so the main looper is
		// run until the fragment exists.
		idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("beforeLogin") != null);
		DialogFragment notice = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("beforeLogin");
		TextView title = notice.getDialog().findViewById(R.id.endNotificationTitle);
		TextView detail = notice.getDialog().findViewById(R.id.detail);
		assertEquals(login.getString(R.string.close_end_notification_title), title.getText().toString());
		assertEquals(login.getString(R.string.close_end_notification_dialog_detail), detail.getText().toString());
		assertTrue(center.calls().contains("date"));
		notice.getDialog().findViewById(R.id.closeButton).performClick();
		assertTrue(login.isFinishing());
	}

}
