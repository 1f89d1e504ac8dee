/*
 * Shows the terms text read from the userPolicy.txt asset in a WrappedTextView and routes the
 * agree and disagree buttons to WelcomeActivity. Both buttons share this fragment as their click
 * listener and are told apart by the AGREEMENT value stored as each button's tag.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WelcomePolicyFragment extends Fragment implements View.OnClickListener {

	private static final String USER_POLICY_PATH = "userPolicy.txt";
	private static final String MESSAGE_READING_FAILURE = "読み込み失敗";

	enum AGREEMENT {
		AGREE, // 同意
		DISAGREE, // 不同意
	};

	private WelcomeActivity welcomeActivity;

	private TextView policyView;

	private String policyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_welcome_policy, container, false);

		welcomeActivity = (WelcomeActivity) getActivity();

		initialize(view);

		// setPolicy must run before setContent so policyText is filled; the welcome_user_policy
		// view must be a WrappedTextView or the cast fails.
		setPolicy();
		((WrappedTextView)policyView).setContent(policyText);

		return view;
	}

	private void initialize(View view) {

		policyView = (TextView) view.findViewById(R.id.welcome_user_policy);

		// 同意ボタン
		ImageButton btnAgree = (ImageButton) view.findViewById(R.id.welcome_policy_agree_button);
		// The tag is read back in onClick to choose the action.
		btnAgree.setTag(AGREEMENT.AGREE);
		btnAgree.setOnClickListener(this);

		// 不同意ボタン
		ImageButton btnDisagree = (ImageButton) view.findViewById(R.id.welcome_policy_disagree_button);
		btnDisagree.setTag(AGREEMENT.DISAGREE);
		btnDisagree.setOnClickListener(this);
	}

	private void setPolicy() {
		// Starts as the failure message, so any exception while opening or reading the asset
		// leaves this text on screen.
		String text = MESSAGE_READING_FAILURE;
		try {
			// 読み込むファイル(テキスト)を開く
			InputStream ins = getResources().getAssets().open(USER_POLICY_PATH);

			// テキストファイルの読み込み
			BufferedReader br = new BufferedReader(new InputStreamReader(ins));

			StringBuilder builder = new StringBuilder();
			String line;

			// readLine strips line ends, so "\n" is added back after each line, the last one
			// included.
			while ((line = br.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
			br.close();
			text = builder.toString();
		} catch (Exception e) {

		}
		policyText = text;
	}

	@Override
	public void onClick(View view) {

		// Tags are set only in initialize, so each clicked view here carries one of the two
		// AGREEMENT values.
		AGREEMENT agree = (AGREEMENT) view.getTag();

		switch (agree) {
		case AGREE:
			welcomeActivity.pushAgreeButton();
			break;
		case DISAGREE:
			welcomeActivity.pushDisagreeButton();
			break;
		}
	}

}
