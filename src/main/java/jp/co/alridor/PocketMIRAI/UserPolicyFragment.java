/*
 * Fragment that shows policy text read from an app asset in a WrappedTextView. onCreateView
 * inflates the layout, then initialize loads the text and hands it to the view.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserPolicyFragment extends Fragment {

	private TextView userPolicyView;

	private String policyText;

	private static final String USER_POLICY_PATH = "userPolicy.txt";

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container.
		View view = inflater.inflate(
				R.layout.fragment_user_policy_in_config,
				container, false);

		initialize(view);

		return view;
	}

	private void initialize(View view) {
		// The layout's view must be a WrappedTextView, or the cast below throws
		// ClassCastException.
		userPolicyView = (TextView)view.findViewById(R.id.user_policy_view_in_config);
		policyText = loadUserPolicy();
		((WrappedTextView)userPolicyView).setContent(policyText);
	}

	/**
	 * Reads the asset line by line and ends every line, the last one included, with '\n', so CRLF
	 * endings become '\n'. Any exception, such as a missing asset, returns the fixed fallback text
	 * instead.
	 */
	private String loadUserPolicy() {
		String result = "読み込み失敗";
		try {
			Resources resouces = getResources();
			InputStream is = resouces.getAssets().open(USER_POLICY_PATH);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuilder builder = new StringBuilder();
			while ((line = br.readLine()) != null){
				builder.append(line).append("\n");
			}
			br.close();
			result = builder.toString();
		} catch (Exception e) {
		}
		return result;
	}
}
