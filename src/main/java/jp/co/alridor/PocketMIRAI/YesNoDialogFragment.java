/*
 * A dialog fragment that asks a yes/no question. It builds an AlertDialog.Builder with the given
 * message resource and はい/いいえ buttons, then passes it to SimpleDialogFragment.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class YesNoDialogFragment extends SimpleDialogFragment{

	public YesNoDialogFragment() {
	}
	
	public YesNoDialogFragment(Context context, int messageId, DialogInterface.OnClickListener listener) {
		super(createBuilder(context,messageId,listener));
	}
	
	private static AlertDialog.Builder createBuilder(Context context, int messageId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//メッセージの設定
		builder.setMessage(messageId);
		//はい/いいえボタンの設定
		builder.setPositiveButton("はい",listener);
		// Both buttons share one listener, which tells them apart by its which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		builder.setNegativeButton("いいえ",listener);
		return builder;
	}
}
