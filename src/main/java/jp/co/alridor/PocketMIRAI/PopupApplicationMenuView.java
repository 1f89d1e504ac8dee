/*
 * Shows a full-screen popup for one fuel station with three action buttons and a cancel button.
 * The actions open maps directions through a web URL, pass the station to MainActivity's
 * sendGMemory, or launch a navigation app through its custom URI, offering a store page when that
 * app is missing. popupMenu stores the station and listener that the button handlers read later,
 * so it must be called before any action. Dialogs go through MainActivity's showUserOK and
 * hideUserOK, so the view's context must be a MainActivity.
 */
package jp.co.alridor.PocketMIRAI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Locale;

public class PopupApplicationMenuView extends RelativeLayout {

	private PopupWindow popupMenu;
	private FuelStationDatum datum;
	private IResponseListener listener;
	private File pictFile;
	private GraphView currentGraph;

	public PopupApplicationMenuView(Context context) {
		this(context, null);
	}

	public PopupApplicationMenuView(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}

	public PopupApplicationMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// inflate with this view as root attaches popup_sns_menu here and returns this view, so
		// the PopupWindow displays this layout itself.
		initialize(inflate(context, R.layout.popup_sns_menu, this));
	}

	private void initialize(final View parent) {
		parent.setBackgroundResource(R.drawable.img_kiroku_half);
		popupMenu = new PopupWindow(parent);

		// The layout ids keep their sns_ names but carry the maps, sendGMemory and navigation
		// actions. Each handler dismisses the popup before acting, so any later dialog is not
		// hidden beneath it.
		ImageButton gMapButton = (ImageButton) findViewById(R.id.sns_twitter_button);
		gMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("click", "Google\u30de\u30c3\u30d7");
				popupMenu.dismiss();
				callGoogleMap();
			}
		});

		ImageButton gMemoryButton = (ImageButton) findViewById(R.id.sns_facebook_button);
		gMemoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("click", "G\u30e1\u30e2\u30ea");
				popupMenu.dismiss();
				callGMemory();
			}
		});

		ImageButton naviconButton = (ImageButton) findViewById(R.id.sns_mail_button);
		naviconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("click", "NaviCon");
				popupMenu.dismiss();
				callNaviCon();
			}
		});

		ImageButton cancelButton = (ImageButton) findViewById(R.id.sns_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
			}
		});
	}

	/**
	 * Requires getContext() to be a MainActivity; the OK button only hides the dialog through
	 * hideUserOK.
	 */
	private void alertErrorWithMessage(int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((MainActivity) getContext()).hideUserOK();
			}
		});

		SimpleDialogFragment newFragment = new SimpleDialogFragment(builder);
		((MainActivity)getContext()).showUserOK(newFragment);
	}

	private void confirmUserWithMessage(int strRes, DialogInterface.OnClickListener listener) {
		YesNoDialogFragment newFragment = new YesNoDialogFragment(getContext(), strRes, listener);
		((MainActivity)getContext()).showUserOK(newFragment);
	}

	/**
	 * setWindowLayoutMode(0, 0) leaves the explicit width and height in charge, so the popup
	 * covers DeviceData's full size from the top-left. Because it is focusable, it takes touches
	 * and keys, and with outside touch off, taps outside it do not dismiss it.
	 */
	public void popupMenu(final FuelStationDatum fuelStationDatum, final IResponseListener listener) {
		datum = fuelStationDatum;
		this.listener = listener;
		popupMenu.setWindowLayoutMode(0, 0);
		popupMenu.setWidth(DeviceData.widthPixels);
		popupMenu.setHeight(DeviceData.heightPixels);
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(false);
		popupMenu.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
	}

	@SuppressLint("DefaultLocale")
	private void callGoogleMap() {
		// Any exception, such as no app handling the URL, shows the maps failure message. For
		// example, latitude 35.0 and longitude 139.0 give destination=35.0,139.0, since
		// String.valueOf formats each double.
		try {
			String latitude = String.valueOf(datum.getLatitude());
			String longitude = String.valueOf(datum.getLongitude());
			String urlString = String
					.format(Locale.US, "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=%s,%s", latitude,
							longitude, latitude, longitude);
			Log.d("GoogleMapURL", urlString);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			getContext().startActivity(intent);
		} catch (Exception e) {
			alertErrorWithMessage(R.string.fuel_station_info_failure_message_google_map);
		}
	}

	/**
	 * The listener given to popupMenu must be a MainActivity, or this cast throws.
	 */
	private void callGMemory() {
		((MainActivity)listener).sendGMemory(datum);
	}

	/**
	 * ActivityNotFoundException is caught before Exception because it is a subclass of it. A
	 * missing navigation app leads to a yes/no dialog offering its store page, while any other
	 * failure shows the navigation failure message.
	 */
	private void callNaviCon() {
		String url = getNaviConParameters();
		Intent naviIntent = new Intent(android.content.Intent.ACTION_VIEW);
		naviIntent.setData(Uri.parse("navicon://navicon.denso.co.jp/setPOI?" + url));
		naviIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(naviIntent);
		} catch (ActivityNotFoundException e) {
			confirmUserWithMessage(R.string.fuel_station_info_navicon_not_found, new OpenStoreWhenUserConfirmed("jp.co.denso.navicon.view"));
		} catch (Exception e) {
			alertErrorWithMessage(R.string.fuel_station_info_failure_message_navicon);
		}
	}

	@SuppressLint("DefaultLocale")
	private String getNaviConParameters() {
		String tel = getFormattedTel();
		String respose_key = "NAVICON_APP_KEY";
		// %f prints six decimals with a decimal point whatever the device's locale, e.g. 35.0
		// becomes "35.000000", since a comma separates the two values. addr and tel are always
		// empty.
		return String.format(Locale.US, "ver=%s&ll=%f,%f&addr=%s&appName=%s&title=%s&tel=%s&callURL=pocketmirai:", "1.4",
				datum.getLatitude(), datum.getLongitude(), "", respose_key, datum.getName(), tel);
	}

	private String getFormattedTel() {
		String tel = "";
		return tel;
	}

	private void hideUserOK() {
		((MainActivity)getContext()).hideUserOK();
	}

	/**
	 * Hides the dialog whichever button is pressed, and opens the store page only for the positive
	 * button.
	 */
	private class OpenStoreWhenUserConfirmed implements DialogInterface.OnClickListener {
		private String packageName;
		public OpenStoreWhenUserConfirmed(String packageName) {
			this.packageName = packageName;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			hideUserOK();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				StoreLink.open(getContext(), packageName);
			}
		}
	}

	/**
	 * Delegates to the PopupWindow, which calls the listener on every dismiss, including those
	 * made by the button handlers.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupMenu.setOnDismissListener(listener);
	}
}
