package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * ログイン失敗時のダイアログフラグメント。
 * 
 */
public class LoginFailureDialogFragment extends DialogFragment {
    // フィールド //
    private DialogInterface.OnClickListener listener;
    private String message;

    // スタティックメソッド //
    public static LoginFailureDialogFragment getInstance(DialogInterface.OnClickListener listener, String message){
        // Listener and message live only in fields, not in the arguments Bundle, so a fragment
        // recreated by the system starts with both null.
        LoginFailureDialogFragment frag = new LoginFailureDialogFragment();
        frag.listener = listener;
        frag.message = message;
        return frag;
    }

    // DialogFragment のオーバライドメソッド //
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.ok_button_title, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; pressing OK then only closes the dialog.
                if(listener != null){
                    listener.onClick(dialog, which);
                }
            }});
        
        return builder.create();
    }

}
