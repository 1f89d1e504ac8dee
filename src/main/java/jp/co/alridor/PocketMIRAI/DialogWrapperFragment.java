package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogWrapperFragment extends DialogFragment {
    private AlertDialog dialog;

    public DialogWrapperFragment(AlertDialog alertDialog) {
        dialog=alertDialog;
    }
    /**
     * The framework uses this constructor on recreation. The dialog then has no AlertDialog and
     * closes itself in onCreate.
     */
    public DialogWrapperFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(dialog == null){
            //復帰時はダイアログを作った画面がもう無く、作り直せないので閉じる。
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }
}
