/*
 * Walks a first start through OpeningActivity, WelcomeActivity and LoginActivity, advancing the
 * main looper by hand so that delayed and posted work runs at fixed points. The opening screen
 * starts nothing until its delay has passed. Refusing the policy leaves the agreement flag unset
 * and keeps the welcome screen. Agreeing stores the flag and hands over to login with auto-login
 * off.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void openingLeadsThroughPolicyToLogin() {
		OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
		// Nothing has started before the looper is advanced, so the handover depends on the delay
		// and not on setup.
		assertEquals(null, shadowOf(opening).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OpeningActivity.DURATION_IN_MSEC));
		Intent next = shadowOf(opening).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.welcom_next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WrappedTextView policy = welcome.findViewById(R.id.welcome_user_policy);
		// Drawing the view into a bitmap of its own size runs its draw pass before its text is
		// checked.
		policy.draw(new Canvas(Bitmap.createBitmap(policy.getWidth(), policy.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(policy.getText().toString().contains("利用規約"));

		welcome.findViewById(R.id.welcome_policy_disagree_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(welcome.findViewById(R.id.welcom_next_button));
		// With the default false, this passes both when the key is absent and when false was
		// stored.
		assertFalse(App.app.getConfig().getBoolean(Config.AGREEMENT_STATE, false));

		welcome.findViewById(R.id.welcom_next_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		welcome.findViewById(R.id.welcome_policy_agree_button).performClick();
		assertTrue(App.app.getConfig().getBoolean(Config.AGREEMENT_STATE, false));
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default true makes the check fail if the extra is missing, so login must receive an
		// explicit false.
		assertFalse(login.getBooleanExtra("ParameterAutoLogin", true));
		assertTrue(welcome.isFinishing());
	}
}
