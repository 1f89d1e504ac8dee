/*
 * Startup screen: it initializes the shared App with this activity as its context adapter. A
 * second later it picks the next screen from two stored flags, starts that screen and finishes. If
 * launched with an "exit" extra, it finishes at once without layout or initialization. The back
 * key is ignored here.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 起動画面用Activity
 */
public class OpeningActivity extends FragmentActivity implements App.ContextAdapter {

	/** ユーザの操作を受け付けない時間。(msec) */
	public static final long DURATION_IN_MSEC = 1000;

	/** 画面遷移を行うためのHandler。 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This branch skips initialize, so handler stays null, which is why onDestroy checks for
		// null.
		if (getIntent().hasExtra("exit")) {
			finish();
		} else {
			setContentView(R.layout.activity_opening);
			initialize();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.opening, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed within the delay does not open the next one.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初期化処理を実行する。
	 */
	private void initialize() {
		handler = new Handler();
		// App.app.initialize completes synchronously before the transition is scheduled, so it
		// finishes before the delayed DoLogin reads App.app.getConfig().
		initializeApp();
		handler.postDelayed(new DoLogin(), DURATION_IN_MSEC);
	}

	/**
	 * このアプリケーションに必要な情報を取得する。
	 */
	private void initializeApp() {
		App.app.initialize(this);
	}

	/**
	 * 利用者が操作すべき画面に遷移する。
	 */
	private void transitionToActivity() {
		// If AUTO_LOGIN_STATE is true, LoginActivity opens with ParameterAutoLogin true. Otherwise
		// a missing or false AGREEMENT_STATE opens WelcomeActivity, and anything else opens
		// LoginActivity with false. finish removes this screen, so pressing back on the next one
		// does not return here.
		if (needAutoLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ParameterAutoLogin", true);
			startActivity(intent);
		} else if(needConfirmation()) {
			startActivity(new Intent(this, WelcomeActivity.class));
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ParameterAutoLogin", false);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 自動ログインが必要か確認する。
	 * 
	 * @return	自動ログインが有効になっていれば true を返す。
	 */
	private boolean needAutoLogin() {
		final Config config = App.app.getConfig();
		// result is the constant true and the default !result is false, so a missing key counts as
		// off and the stored flag is returned as is; needConfirmation returns the inverse of its
		// flag.
		final boolean result = true;
		if(config.getBoolean("AUTO_LOGIN_STATE", !result)){
			return result;
		}
		return !result;
	}
	
	private boolean needConfirmation() {
		final Config config = App.app.getConfig();
		final boolean result = true;
		if(config.getBoolean("AGREEMENT_STATE", !result)){
			return !result;
		}
		return result;
	}
	
	/** ログイン処理を実行するRunnable。 */
	private class DoLogin implements Runnable {
		@Override
		public void run() {
			transitionToActivity();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public int getPreferenceModePrivate() {
		return MODE_PRIVATE;
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_opening,
					container, false);
			return rootView;
		}
	}
	
	/**
	 * The method is empty and does not call super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
