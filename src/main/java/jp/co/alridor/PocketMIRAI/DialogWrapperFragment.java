package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DialogWrapperFragment extends DialogFragment {
    private AlertDialog dialog;
    /**
     * Static, so the dialog survives fragment recreation. There is only one slot, shared by all
     * instances.
     */
    private static AlertDialog savedDialog;

    public DialogWrapperFragment(AlertDialog d) {
        dialog=d;
    }
    /**
     * The framework uses this constructor on recreation. The dialog is then taken from
     * savedDialog.
     */
    public DialogWrapperFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            //復帰時の場合だけここに入って、savedDialogをdialogに設定する。
            //次の復帰に備えてsavedDialogはnullに設定しておくこと。
            dialog=savedDialog;
            savedDialog=null;
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 回転時にこっちにくるので、回転時にdialogをstatic変数に保存するようにする。
        savedDialog=dialog;
    }
}
