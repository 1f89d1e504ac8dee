/*
 * A content fragment that inflates the fragment_kyuden layout and, on each data update, copies
 * vehicle figures into a calendar view and a remaining-time view. An update does nothing while the
 * app data reports itself unavailable.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KyudenFragment extends ContentFragment {
	private static final String TAG = "KyudenFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kyuden, container, false);

		initialize(view);

		return view;
	}

	/**
	 * Nothing is set up when the view is created; the views are filled only by onDataUpdate.
	 */
	private void initialize(View view)
	{
	}

	private void	onDataUpdate(View view)
	{
		CalendarView calendarView = (CalendarView)view.findViewById(R.id.calendar_view);

		if (App.app.getData().isAvailable() == false) {
			return;
		}
		IVehicleInfo vehicleInfo = App.app.getData().getVehicleInfo();

		Date date = vehicleInfo.getLastACCOFF();
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateString = df.format(date);
		// Both date arguments get the same last ACC OFF time, formatted with seconds, together
		// with the suppliable duration and its safe variant.
		CalendarData calendarData = new CalendarData(dateString, dateString, (float)vehicleInfo.getSuppliableDuration(), (float)vehicleInfo.getSuppliableDurationSafe());
		// A negative duration means the data is unknown: the calendar is cleared, but the
		// remaining-time view still receives calendarData.
		if (vehicleInfo.getSuppliableDuration() < 0) {
			// データ不明
			calendarView.setData(null);
		} else {
			calendarView.setData(calendarData);
		}
		calendarView.invalidate();

		SupplyTimeRemainView supplyTimeRemainView = (SupplyTimeRemainView)view.findViewById(R.id.supply_time_remain_view);
		supplyTimeRemainView.setData(calendarData);

        KyuudenJikanRep	representation;
        // The representation is built from the suppliable duration and the remaining fuel.
        representation  =   new KyuudenJikanRep(vehicleInfo.getSuppliableDuration(), vehicleInfo.getFuelRemaining());
        supplyTimeRemainView.setRep(representation);

        supplyTimeRemainView.invalidate();
	}

	@Override
	public void onDataUpdate() {
		Log.i(TAG, "onDataUpdate called");
		// Uses the fragment's current root view as the source of the views to fill.
		View view = getView();
		onDataUpdate(view);
	}

}
