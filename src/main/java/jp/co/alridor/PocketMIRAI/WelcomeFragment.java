/*
 * Shows the welcome page and forwards a tap on its next button to the hosting WelcomeActivity,
 * whose pushNextButton replaces this fragment with the policy page.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

public class WelcomeFragment extends Fragment {

	WelcomeActivity welcomeActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Viewを返す
		View view = inflater.inflate(R.layout.fragment_welcome, container, false);

		initialize(view);

		return view;
	}

	private void initialize(View view) {

		// The cast requires the host to be WelcomeActivity; any other host throws
		// ClassCastException here.
		welcomeActivity = (WelcomeActivity) getActivity();

		// 次へボタンにイベント設定
		ImageButton btnNext = (ImageButton) view
				.findViewById(R.id.welcom_next_button);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				welcomeActivity.pushNextButton();
			}
		});
	}

}
