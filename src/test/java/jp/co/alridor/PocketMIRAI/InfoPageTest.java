/*
 * For each of three navigation tabs, opens the tab and presses the info button, then checks that
 * an InformationFragment shows the matching bundled HTML page and that back returns to the tab.
 * The three arrays are read by one index, so their orders must match.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InfoPageTest extends CenterTestBase {

	private void click(int id) {
		// performClick fires even on a hidden view, so visibility is asserted first.
		assertTrue(main.findViewById(id).isShown());
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void infoButtonShowsTheModesPageAndBackReturns() throws Exception {
		main = loggedIn("user1@example.jp", "passw0rd1");
		int[] navi = { R.id.buttonid_navi_drivable_area, R.id.buttonid_navi_kyuden, R.id.buttonid_navi_jyuten };
		String[] modes = { "drivable_area", "kyuden", "jyuten" };
		String[] pages = { "soukou_19", "kyuuden", "jyuten" };
		for (int i = 0; i < modes.length; i++) {
			click(navi[i]);
			assertTrue(fragment("tag_" + modes[i]).isVisible());
			click(R.id.buttonid_titlebar_info);
			Fragment info = fragment("tag_info_" + modes[i]);
			assertTrue(info instanceof InformationFragment && info.isVisible());
			String url = shadowOf((WebView) info.getView()).getLastLoadedUrl();
			assertEquals("file:///android_asset/info_page_" + pages[i] + ".html", url);
			// Opening the asset proves that the URL names a file that really exists in the app's
			// assets.
			main.getAssets().open(url.substring("file:///android_asset/".length())).close();
			click(R.id.info_title_back);
			assertTrue(fragment("tag_" + modes[i]).isVisible());
			assertFalse(info.isVisible());
		}
	}
}
