/*
 * Inflates the config screen layout and lets callers fetch one of its two lists by a type code.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * コンフィグフラグメントクラス.
 */
public class ConfigFragment extends Fragment {

	/**
	 * コンフィグリスト.
	 */
	public static final int CONFIGLIST = 0;
	/**
	 * アプリ選択リスト.
	 */
	public static final int APP = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config, container,false);
		return view;
	}

	/**
	 * リスト表示.
	 * @param type 必要なリスト
	 * @return リストビュー
	 */
	public ConfigViewList getList(int type) {

		// Searches the fragment's view, so it may only be called after onCreateView has returned;
		// CONFIGLIST (0) and APP (1) map to the two list ids, and any other code gets null.
		switch (type) {
			case CONFIGLIST:
				return getView().findViewById(R.id.config_list_view);
			case APP:
				return getView().findViewById(R.id.config_list_view_app);
			default:
				return null;
		}
	}
}
