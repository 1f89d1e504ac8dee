/*
 * Builds a non-cancellable message dialog with a single OK button that forwards the click to the
 * listener passed to getInstance. The message travels in the arguments, but the listener lives
 * only in a field.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class SimpleMessageDialogFragment extends DialogFragment {
  private DialogInterface.OnClickListener listener;

  public static SimpleMessageDialogFragment getInstance(DialogInterface.OnClickListener listener, String message) {
    final SimpleMessageDialogFragment f = new SimpleMessageDialogFragment();
    f.listener = listener;
    // Kept in the arguments Bundle, so the message survives recreation.
    final Bundle args = new Bundle();
    args.putString("message", message);
    f.setArguments(args);
    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getArguments().getString("message")).setCancelable(false).setPositiveButton(R.string.ok_button_title, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        // The field is not restored after recreation, so it can be null there; the click then only
        // closes the dialog.
        if (listener != null) {
          listener.onClick(dialog, id);
        }
      }
    });
    final AlertDialog dialog = builder.create();
    // With setCancelable(false) as well, neither Back nor an outside tap closes the dialog; only
    // OK does.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
