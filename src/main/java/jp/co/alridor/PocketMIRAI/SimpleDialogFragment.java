/*
 * Shows a dialog built from an AlertDialog.Builder and keeps it across fragment recreation. A
 * Builder cannot go into a Bundle, so onSaveInstanceState parks it in a static map under a fresh
 * integer key and saves only that key. onCreateDialog looks the Builder up by that key and removes
 * the entry. dismiss also removes any parked entry.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import java.util.TreeMap;

public class SimpleDialogFragment extends DialogFragment {
  private static final String BUNDLE_KEY_STATEISSAVED = "state_is_saved";
  private static final String BUNDLE_KEY_STATEKEY = "state_key";
  private static TreeMap<Integer, AlertDialog.Builder> savedStateMap = new TreeMap<Integer, AlertDialog.Builder>();
  private static int savedStateMapKey = 0;
  private boolean stateIsSaved = false;
  private int stateKey;
  private AlertDialog.Builder builder;

  public SimpleDialogFragment() {
  }

  public SimpleDialogFragment(AlertDialog.Builder builder) {
    this();
    this.builder = builder;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      stateIsSaved = savedInstanceState.getBoolean(BUNDLE_KEY_STATEISSAVED);
      if (stateIsSaved) {
        stateKey = savedInstanceState.getInt(BUNDLE_KEY_STATEKEY);
        builder = savedStateMap.get(stateKey);
        removeFromSavedState();
      }
    }
    if (builder == null) {
      // With no Builder no dialog is made, for example when the static map was emptied because the
      // process restarted.
      return null;
    }
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every key, Back included, so keys can never close the dialog.
        return true;
      }
    });
    return builder.create();
  }

  @Override
  public void dismiss() {
    super.dismiss();
    removeFromSavedState();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // A save without recreation between drops the Builder parked by the previous save.
    removeFromSavedState();
    // Skips keys still in use: with key 3 held by another instance and savedStateMapKey 3, this
    // save takes 4 and the counter moves on to 5.
    while (savedStateMap.containsKey(savedStateMapKey)) {
      savedStateMapKey++;
    }
    savedStateMap.put(savedStateMapKey, builder);
    stateIsSaved = true;
    stateKey = savedStateMapKey;
    saveState(outState);
    savedStateMapKey++;
  }

  private void saveState(Bundle bundle) {
    bundle.putBoolean(BUNDLE_KEY_STATEISSAVED, stateIsSaved);
    bundle.putInt(BUNDLE_KEY_STATEKEY, stateKey);
  }

  private void removeFromSavedState() {
    if (stateIsSaved) {
      savedStateMap.remove(stateKey);
      stateIsSaved = false;
    }
  }
}
