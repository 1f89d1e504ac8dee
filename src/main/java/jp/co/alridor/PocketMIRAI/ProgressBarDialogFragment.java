/*
 * Shows a blocking progress overlay: back presses and outside touches cannot cancel the dialog. On
 * each resume it is stretched to the display size and its content is held at half opacity.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.DialogFragment;

public class ProgressBarDialogFragment extends DialogFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle must run here, before onCreateDialog builds the dialog, for the frameless style
		// to take effect.
		super.onCreate(savedInstanceState);

		// Dialogをセット
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_progressbar, container, false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog != null) {
			// 背面キーによるキャンセル無効にする。
			dialog.setCancelable(false);
			// ダイアログ範囲外タッチのキャンセル無効様にする。
			dialog.setCanceledOnTouchOutside(false);
			// 背面キーのイベントリスナーを設定（戻るボタンの挙動を制御）
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Returning true for KEYCODE_BACK consumes both its down and up events; other keys
				// pass through.
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = getDialog();
		//フルスクリーンにする
		if(dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		window.setLayout(metrics.widthPixels, metrics.heightPixels);
		// 半透明にする
		AlphaAnimation anim = new AlphaAnimation(0.5f, 0.5f);
		// A zero-length animation from 0.5 to 0.5 with fillAfter set keeps the view drawn at half
		// alpha after it ends.
		anim.setDuration(0);
		anim.setFillAfter(true);
		getView().startAnimation(anim);
	}
}
