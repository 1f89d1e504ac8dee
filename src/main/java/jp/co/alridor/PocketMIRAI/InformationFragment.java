/*
 * Builds a WebView in code as the fragment's whole view and loads the page whose URL comes in the
 * "url" argument.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Shows the help page given as the "url" argument.
 */
public class InformationFragment extends Fragment {

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// getArguments() is null for a fragment made without arguments, so the argument bundle
		// must be set before the view is created.
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}
}
