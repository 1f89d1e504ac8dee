/*
 * Shows a reset button for the drivable-range data and a label with its last reset time.
 * onActivityCreated wires the button through the nested OnClickListener and caches the label.
 * setForestResetTimeToLabel and invalidateForestResetTime therefore work only after that point. A
 * click is passed to the controller's resetForest with this fragment, but only if
 * setControllerActivity has supplied a controller. The onComplete callback ignores its result.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DrivableAreaConfigFragment 
		extends Fragment 
		implements IResponseListener {

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment framework adds the view to the container itself.
		return inflater.inflate(
				R.layout.fragment_drivable_area_config,
				container,
				false);
	}


	public DrivableAreaConfigFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here because initialize calls getView, which is non-null once onCreateView has
		// returned.
		initialize();
	}


	public void setControllerActivity(IControllerActivity c) {
		controller = c;
	}


	/**
	 * 航続可能距離の初期化ボタン
	 */
	private View getResetForestButton() {
		// Looked up again on every call, and onClickButton compares against it by identity.
		return getView().findViewById(R.id.reset_forest_button);
	}




	private void initialize() {
		getResetForestButton().setOnClickListener(new OnClickListener(this));
		forestBaseTimeLabel = (TextView)getView().findViewById(R.id.forest_base_time);
	}



	/**
	 * 航続可能距離リセット時間ラベルへリセット時間を書き込む
	 */
	public void setForestResetTimeToLabel() {
		// A null reset date leaves the label empty.
		Calendar datetime = App.app.getData().getForestData().getLastResetDate();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		String dateString = (datetime != null)
				? formatter.format(datetime.getTime()) : "";
		
		forestBaseTimeLabel.setText(dateString);
		forestBaseTimeLabel.invalidate();
	}



	private void onClickButton(View view) {
		// Only the reset button is handled; clicks on any other view are ignored.
		if (getResetForestButton() == view) {
			onClickResetForestButton();
		}
	}


	/**
	 * 航続可能距離初期化ボタン押下
	 */
	private void onClickResetForestButton() {
		// Without a controller, pressing the button does nothing.
		if (controller != null) {
			controller.resetForest(this);
		}
	}


	public void invalidateForestResetTime() {
		// Clears the label text without reading any reset date.
		forestBaseTimeLabel.setText("");
	}


	/**
	 * The response result is not used here.
	 */
	@Override
	public void onComplete(boolean success, String message) {
	}

	//////////////////////////////////////////////////
	// member fields
	//////////////////////////////////////////////////
	private final static String tag =
			DrivableAreaConfigFragment.class.getName();

	/**
	 * Stays null until setControllerActivity is called.
	 */
	private IControllerActivity controller;
	/**
	 * Assigned in initialize, so it is null before onActivityCreated.
	 */
	private TextView forestBaseTimeLabel;


	//////////////////////////////////////////////////
	// other classes
	//////////////////////////////////////////////////
	private static class OnClickListener implements View.OnClickListener {
        /**
         * Holds the owning fragment strongly for as long as the button keeps this listener.
         */
        private DrivableAreaConfigFragment owner_;

        //Create an instance of OnClickListener
        public OnClickListener(DrivableAreaConfigFragment owner) {
            owner_ = owner;

            // A null owner fails at construction rather than on the first click.
            if (owner_ == null) {
                throw new RuntimeException(OnClickListener.class.getName());
            }
        }

        //Method from View.OnClickListener 
        @Override
        public void onClick(View v) {
            // Forwards to the fragment's private handler, which checks which view was clicked.
            owner_.onClickButton(v);
        }
    }
}
