package jp.co.alridor.PocketMIRAI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from the launcher activity the manifest names, under Robolectric, with
 * the stand-in Center of stubs/ on loopback. It follows each activity the app starts, stops the
 * one it leaves, presses next and agree on the first-start pages as a person would, and for each
 * screen writes a PNG under target/screens/ and prints the activity and the texts on screen.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends CenterTestBase {

	private int screens;

	@Test
	public void run() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<? extends Activity> left = null;
		while (intent != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			// As on a device, the activity left behind is paused and stopped once the next one is up.
			if (left != null) {
				left.pause().stop();
				System.out.println("-- " + left.get().getClass().getSimpleName() + " stopped");
			}
			left = controller;
			Activity activity = controller.get();
			show(activity);
			if (activity instanceof WelcomeActivity) {
				activity.findViewById(R.id.welcom_next_button).performClick();
				show(activity);
				activity.findViewById(R.id.welcome_policy_agree_button).performClick();
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets the main looper run for a while, then writes the screen and its dialogs. */
	private void show(Activity activity) throws Exception {
		for (int i = 0; i < 40 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		String name = activity.getClass().getSimpleName();
		write(activity.getWindow().getDecorView(), name);
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
				write(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), name + "-" + fragment.getClass().getSimpleName());
			}
		}
	}

	private void write(View view, String name) throws Exception {
		// A view may set its text as it draws (WrappedTextView): draw once, lay out, then draw.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(view, texts);
		System.out.println("== " + name + " (" + file + ")" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
