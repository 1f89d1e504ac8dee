/*
 * Runs the first-start flow. WelcomeFragment is shown first, and its next button swaps in
 * WelcomePolicyFragment on the back stack. Agreeing stores AGREEMENT_STATE and opens
 * LoginActivity, while disagreeing pops back to the welcome page.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class WelcomeActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 状態復元時は画面を閉じる
		if (savedInstanceState != null) {
			finish();
			return;
		}

		// レイアウト設定
		setContentView(R.layout.activity_welcome);

		FragmentManager fm = getSupportFragmentManager();
		WelcomeFragment fragment = new WelcomeFragment();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.welcome_container_view, fragment, "tag_welcome");
		ft.commit();
	}

	/**
	 * バックキーイベントの無効化 メニューキーは有効
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed; its up event and all other keys go to the
		// default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			return true; // 何もしない
		}
		return super.dispatchKeyEvent(event);
	}

	public void pushNextButton() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.welcome_container_view, new WelcomePolicyFragment(),
				"tag_welcome_policy");
		// This entry is what pushDisagreeButton pops to return to WelcomeFragment.
		ft.addToBackStack("welcome");
		ft.commit();
	}

	public void pushAgreeButton() {
		// 規約同意
		App.app.getConfig().setBoolean("AGREEMENT_STATE", true);

		// ログイン画面に
		Intent ilogin = new Intent(this, LoginActivity.class);
		// Login is opened with automatic login turned off.
		ilogin.putExtra("ParameterAutoLogin", false);
		startActivity(ilogin);

		// Closing here keeps the welcome screen from remaining under the login screen.
		finish();
	}

	public void pushDisagreeButton() {
		// 規約不同意
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack();
	}
}
