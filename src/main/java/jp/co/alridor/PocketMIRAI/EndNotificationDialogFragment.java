/*
 * Builds a dialog showing one of three end-of-service notices, chosen by comparing a given time
 * with two start dates held on LoginActivity. Button taps are passed to the hosting context, which
 * must implement the nested listener interface, and the close tap also hands back the time.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Date;

/**
 *  アプリ終了通知ダイアログ
 *　表示内容は現在日時により切り替える。
 * */
public class EndNotificationDialogFragment extends DialogFragment {

    /**
     * The time is kept only in this field, as given to the constructor.
     */
    Date currentTime;

    public interface EndNotificationDialogFragmentListener{
        void onClickedMyToyotaButton(DialogFragment dialog);
        void onClickedCloseButton(DialogFragment dialog,Date currentTime);
    }

    EndNotificationDialogFragment(Date time){
        super();
        currentTime = time;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // レイアウトのInflation
        View contentView = requireActivity().getLayoutInflater().inflate(R.layout.end_notification_dialog, null);

        TextView titleLabel =(TextView)contentView.findViewById(R.id.endNotificationTitle);
        TextView detailLabel = (TextView)contentView.findViewById(R.id.detail);
        Button JumpAccountButton = (Button)contentView.findViewById(R.id.transition_MyToyota);
        Button closeButton = (Button)contentView.findViewById(R.id.closeButton);

        // Before the version-2 date the advance notice shows, with a 32 sp title and the jump
        // button hidden. Strictly between the two dates the transition notice shows. Anything else
        // gets the closing notice with the close-app label; a time exactly equal to the version-2
        // date also lands there.
        if (currentTime.before(LoginActivity.END_NOTIFICATION_VERSION2_START_DATE)) {
            titleLabel.setText(R.string.advance_end_notification_title);
            titleLabel.setTextSize(32);
            detailLabel.setText(R.string.advance_end_notification_dialog_detail);

            // My TOYOTA遷移ボタンはVisibilitiy=GONE
            JumpAccountButton.setVisibility(View.GONE);
            closeButton.setText(R.string.end_notification_dialog_button_close);
        } else if (currentTime.after(LoginActivity.END_NOTIFICATION_VERSION2_START_DATE)&&
        currentTime.before(LoginActivity.END_NOTIFICATION_VERSION3_START_DATE)) {
            titleLabel.setText(R.string.transition_end_notification_title);
            titleLabel.setTextSize(20);
            detailLabel.setText(R.string.transition_end_notification_dialog_detail);

            JumpAccountButton.setVisibility(View.VISIBLE);
            closeButton.setText(R.string.end_notification_dialog_button_close);
        }else {
            titleLabel.setText(R.string.close_end_notification_title);
            titleLabel.setTextSize(20);
            detailLabel.setText(R.string.close_end_notification_dialog_detail);
            JumpAccountButton.setVisibility(View.VISIBLE);
            closeButton.setText(R.string.end_notification_dialog_button_close_app);
        }

        // getContext() is cast to the listener, so a host that does not implement it throws
        // ClassCastException on the tap.
        JumpAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EndNotificationDialogFragmentListener)getContext()).onClickedMyToyotaButton(EndNotificationDialogFragment.this);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EndNotificationDialogFragmentListener)getContext()).onClickedCloseButton(EndNotificationDialogFragment.this,currentTime);
            }
        });


        Dialog dialog = new Dialog(getContext());
        // A window feature must be requested before setContentView adds content, which is why this
        // line comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Touches outside the dialog do not dismiss it; this call leaves the back key behaviour
        // unchanged.
        dialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent, so the inflated layout draws its own
        // background.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        return dialog;
    }
}
