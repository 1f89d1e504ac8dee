/*
 * Shows the common settings screen: a toggle whose state is read from and written back to the app
 * config under the AUTO_LOGIN_STATE key, two controls that ask the hosting MainActivity to show
 * the user policy, and a label with the installed version name. onCreateView inflates the layout
 * and passes it to initializeWidget, which looks up each widget, attaches its listener and fills
 * in its starting value, so none of the widget fields are set until the view has been created.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

/**
 * 共通設定のフラグメント.
 */
public class ConfigCommonFragment extends Fragment {



	/**
	 * 利用規約.
	 */
	private ImageButton toPolicyButton;
	/**
	 * 自動ログイン
	 */
	private ToggleButton autoLoginButton;
	/**
	 * バージョン表記
	 */
	private TextView version;
	/**
	 * コンフィグの価値リスト.
	 */
	private IListContent[] itemSet;
	public static final int ITEM_AUTO_LOGIN = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config_common, container,false);
		initializeWidget(view);
		return view;
	}

	/**
	 * このフラグメントのフィールドを初期化する.
	 */
	public void initialize() {

	}

	/**
	 * ウィジェットを初期化する.
	 */
	private void initializeWidget(View view) {

		autoLoginButton = (ToggleButton)view.findViewById(R.id.config_common_list_item_autologin);
		autoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ToggleButton) v).isChecked())
					setAutoLoginOn();
				else
					setAutoLoginOff();
			}
		});
		// The toggle starts from the stored flag, or false when nothing has been saved yet;
		// setChecked does not fire the click listener, so loading the screen writes nothing back
		// to the config.
		autoLoginButton.setChecked(App.app.getConfig().getBoolean("AUTO_LOGIN_STATE", false));

		toPolicyButton = (ImageButton)view.findViewById(R.id.to_policy_button);
		toPolicyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showUserPolicyInConfig();
			}
		});
		// The whole policy row runs the same action as the arrow button, so a tap anywhere on the
		// row opens the policy; both handlers cast the host activity, which therefore has to be a
		// MainActivity.
		view.findViewById(R.id.user_policy_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showUserPolicyInConfig();
			}
		});

		version = (TextView)view.findViewById(R.id.version_display);
		version.setText(getVersion());
	}

	/**
	 * アプリのバージョン文字列を取得する.
	 * @return バージョン文字列(取得失敗時は空文字列).
	 */
	private String getVersion() {
		PackageManager manager = getActivity().getPackageManager();
		String ret = "";
		// Looks up this app's own package with no extra flags; if the lookup fails, the stack
		// trace is printed and the initial value is returned instead of an exception.
		try {
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			ret = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 自動ログインをONにする.
	 */
	private void setAutoLoginOn() {
		App.app.getConfig().setBoolean("AUTO_LOGIN_STATE", true);
	}

	/**
	 * 自動ログインをOFFにする.
	 */
	private void setAutoLoginOff() {
		App.app.getConfig().setBoolean("AUTO_LOGIN_STATE", false);
	}

}
