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

    // スタティックメソッド //
    public static LoginFailureDialogFragment getInstance(DialogInterface.OnClickListener listener, String message){
        // The message goes into the arguments Bundle, so a fragment recreated by the system still
        // shows it. The listener lives only in a field and is null after recreation.
        LoginFailureDialogFragment frag = new LoginFailureDialogFragment();
        frag.listener = listener;
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    // DialogFragment のオーバライドメソッド //
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setMessage(getArguments().getString("message")).setCancelable(false).setPositiveButton(R.string.ok_button_title, new DialogInterface.OnClickListener(){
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
