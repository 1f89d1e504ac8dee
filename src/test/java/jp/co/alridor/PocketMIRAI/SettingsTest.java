package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real bitmap drawing and text measurement, which the policy check
 * needs when it draws WrappedTextView onto a Canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends CenterTestBase {

	/** Logs in, waits for the first data update, and opens the config tab. */
	private void configOpened(String account, String password) throws Exception {
		main = loggedIn(account, password);
		main.findViewById(R.id.buttonid_navi_config).performClick();
		idleUntil(() -> shown("tag_config"));
	}

	private static void clickRow(ListView list, int position) {
		// The row view comes from the adapter rather than from the list's children, so the click
		// does not depend on which rows have been laid out; the position is passed again as the
		// row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void configListOpensGeneralSettingsAndPolicy() throws Exception {
		configOpened("user1@example.jp", "passw0rd1");
		ListView list = main.findViewById(R.id.config_list_view);
		clickRow(list, 0);
		idleUntil(() -> shown("tag_config_all"));
		// Opening general settings must replace the config list, not show it alongside.
		assertFalse(shown("tag_config"));
		// The expected version is fixed here, so it has to change whenever the app's displayed
		// version changes.
		assertEquals("2.0.4", ((TextView) main.findViewById(R.id.version_display)).getText().toString());

		main.findViewById(R.id.user_policy_row).performClick();
		idleUntil(() -> shown("tag_user_policy"));
		WrappedTextView policy = main.findViewById(R.id.user_policy_view_in_config);
		// The view wraps to its own width, so drawing before layout has given it a width would not
		// produce comparable text.
		idleUntil(() -> policy.getWidth() > 0);
		// The bitmap height is arbitrary; only the draw call matters, because it is what makes the
		// view set its wrapped text.
		policy.draw(new Canvas(Bitmap.createBitmap(policy.getWidth(), 100, Bitmap.Config.ARGB_8888)));
		// WrappedTextView sets its text when drawn, wrapped to the width: compare without line breaks.
		String asset = new String(main.getAssets().open("userPolicy.txt").readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(asset.replace("\n", ""), policy.getText().toString().replace("\n", ""));
	}

	@Test
	public void appEntryStartsMakerAppOrOffersTheStore() throws Exception {
		configOpened("user2@example.jp", "passw0rd2");
		// From here on, startActivity throws when no registered activity resolves the intent,
		// which is what makes the missing maker app show up as a failure.
		shadowOf(main.getApplication()).checkActivities(true);
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(store);
		// A store activity that takes ACTION_VIEW with the market scheme lets the store intent
		// resolve even while activities are checked.
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(store, market);
		ListView apps = main.findViewById(R.id.config_list_view_app);

		// Missing maker app: the explicit intent does not resolve, so startActivity throws.
		clickRow(apps, 0);
		// Pending fragment transactions are run now so that the prompt fragment can be found by
		// its tag.
		main.getSupportFragmentManager().executePendingTransactions();
		// The prompt is looked up under the same tag that progress dialogs use.
		DialogFragment prompt = (DialogFragment) fragment("tag_progress");
		assertTrue(prompt instanceof YesNoDialogFragment);
		AlertDialog dialog = (AlertDialog) prompt.getDialog();
		assertEquals(main.getString(R.string.fuel_station_info_my_toyota_not_found),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !dialog.isShowing());
		Intent started = shadowOf(main).getNextStartedActivity();
		// The store link names the maker app's package, so it points at the app that was missing.
		assertEquals("market://details?id=" + LinkApplicationsStrings.BASE_MY_TOYOTA_INTERFACE_NAME, started.getDataString());

		ComponentName maker = new ComponentName(LinkApplicationsStrings.BASE_MY_TOYOTA_INTERFACE_NAME,
				LinkApplicationsStrings.BASE_MY_TOYOTA_CLASS_NAME);
		// Registering the maker's exact component makes the explicit intent resolve on the second
		// click.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(maker);
		clickRow(apps, 0);
		assertEquals(maker, shadowOf(main).getNextStartedActivity().getComponent());
		// The earlier prompt was dismissed above, so a null here shows that the second click
		// raised no new prompt.
		assertEquals(null, fragment("tag_progress"));
	}
}
