/*
 * Shows the details of one fuel station. The station comes from setDatum and is refreshed by id in
 * onDataUpdate. The screen switches between a scrolling detail area and a "no data" view, and
 * setWidgetText fills the labels, icons and note. Tapping the phone number, the call button or the
 * URL opens a confirmation dialog through MainActivity, and the destination button opens a popup
 * menu that gets the current station and the listener. Widgets are bound in onCreateView, so any
 * text can only be filled after that; the show methods return early while there is no view.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 給油所情報画面のフレームレイアウト
 */
public class FuelStationInfoFragment extends ContentFragment {
	private ImageButton setDestinationButton; //「目的地に設定」ボタン
	private PopupApplicationMenuView popupMenu;//アプリケーションメニュー

	private ImageButton callButton;//「お問い合わせ」ボタン
	private TextView tel;
	private TextView web;
	private FuelStationDatum datum; //表示記録を保持
	private TextView fuelStationDate;//表示時刻
	private TextView stationName;//給油所名
	private TextView enablePressure;//充てん可能圧
	private ImageView stationIcon;//給油所アイコン
	private ImageView status;
	private TextView oshiraseContent;
	//スクロールエリア内の要素群
	private TextView address;// 所在地
	private TextView openingTime;
	private TextView openingDay;
	private TextView fee;
	private TextView stationType;
	private TextView paymentType;
	/**
	 * Passed to the popup menu whenever it opens; it stays null until setListener is called.
	 */
	private IResponseListener listener;

	/**
	 * onCreateView
	 * <br>viewの準備を行う
	 * @param inflater 渡されたinflater
	 * @param container 渡されたcontainer
	 * @param savedInstanceState 渡されたsavedInstanceState
	 * @return 渡されたinflater,container,savedInstanceStateを元にしたview
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A station set before the view existed is kept and shown by the next onDataUpdate.
		View v = inflater.inflate(R.layout.fragment_fuel_station, container, false);
		// A popup menu is built each time the view is created, and dismissing it tells
		// MainActivity to hide its popup through closePopupMenu.
		popupMenu = new PopupApplicationMenuView(getActivity());
		popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closePopupMenu();
			}
		});
		// Binding must finish before the view is returned, because setWidgetText and the show
		// methods use these fields without checking them.
		initializeWidget(v);
		initializeUIParts(v);
		return v;
	}

	@Override
	public void onDataUpdate() {
		// There is nothing to refresh until setDatum has supplied a station, whose id is the
		// lookup key.
		if (datum == null) {
			return;
		}

		// Looks the station up again by id in the app's current data, so the screen follows
		// refreshed data. If the station is gone, the old datum is kept and the no-data view is
		// shown.
		FuelStationDatum latestDatum = App.app.getData().getFuelStationInfo().getFuelStationById(datum.getId());
		if (latestDatum == null) {
			showNoDatumView();
		} else {
			datum = latestDatum;
			showDatumView();
		}

	}

	public void resetView() {
		View v = getView();
		if (v == null) {
			return;
		}
		// Scrolls the details back to the top.
		ScrollView sv = (ScrollView)v.findViewById(R.id.scrollView1);
		sv.scrollTo(0, 0);
	}

	//呼び出し用ウィジットを処理
	private void initializeWidget(View v) {
		//目的地設定ボタン
		setDestinationButton = (ImageButton)v.findViewById(R.id.fuel_station_info_destination_button);
		setDestinationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(v);
			}
		});

		callButton = (ImageButton)v.findViewById(R.id.fuel_station_info_call);
		// The tag selects the action in popupDialog. The phone text gets the same "call" tag, so
		// both open the call dialog.
		callButton.setTag("call");
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog(v);
			}
		});
	}

	//各設定UIパーツを処理
	private void initializeUIParts(View v) {
		stationIcon = (ImageView)v.findViewById(R.id.imageView1);
		fuelStationDate = (TextView)v.findViewById(R.id.fuel_station_data_date);
		stationName = (TextView)v.findViewById(R.id.fuel_station_info_name);
		enablePressure = (TextView)v.findViewById(R.id.fuel_station_info_enable_pressure);
		status = (ImageView)v.findViewById(R.id.station_status_content);
		oshiraseContent = (TextView)v.findViewById(R.id.oshirase_content);
		tel = (TextView)v.findViewById(R.id.fuel_station_info_tel);
		web = (TextView)v.findViewById(R.id.fuel_station_info_url);
		address = (TextView)v.findViewById(R.id.fuel_station_info_address);
		openingTime = (TextView)v.findViewById(R.id.fuel_station_info_opening_time);
		openingDay = (TextView)v.findViewById(R.id.fuel_station_info_opening_day);
		fee = (TextView)v.findViewById(R.id.fuel_station_info_fee);
		stationType = (TextView)v.findViewById(R.id.fuel_station_info_station_type);
		paymentType = (TextView)v.findViewById(R.id.fuel_station_info_payment_type);

		tel.setTag("call");
		web.setTag("url");
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog(v);
			}
		});
		web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog(v);
			}
		});
	}

	//表示するテキストを設定
	public void setWidgetText() {
		//表示記録データから、取得日時と給油所名のテキストを取得し、textviewに設定
		setDate(datum);
		// Runs only through showDatumView, after the view exists. The fillable pressure and URL
		// are dereferenced directly, so they must not be null.
		stationName.setText(datum.getName());
		//充てん可能圧設定
		enablePressure.setText(datum.getFillablePressure());
		//給油所アイコン制御

		// 充てん可能圧に「82」(全角・半角問わず)を含む場合は82用アイコンを使う
		boolean pressure82 = false;
		// Checks all four mixes of full-width and half-width digits, so both "82MPa" and "８２MPa"
		// choose the 82 icons.
		if(datum.getFillablePressure().indexOf("８２") >= 0
				|| datum.getFillablePressure().indexOf("８2") >= 0
				|| datum.getFillablePressure().indexOf("8２") >= 0
				|| datum.getFillablePressure().indexOf("82") >= 0){
			pressure82 = true;
		}

		// Status 1, 0 and 2 each pick their own mark and station icon, while 9 and any other value
		// fall to the unknown images. Both images are made visible in every case.
		switch(datum.getStatus()){
		case 1: // 稼働中
			status.setImageResource(R.drawable.circle_smart);
			status.setVisibility(View.VISIBLE);
			if(pressure82){
				stationIcon.setImageResource(R.drawable.img_h_station_kadou82);
			}else{
				stationIcon.setImageResource(R.drawable.img_h_station_kadou);
			}
			stationIcon.setVisibility(View.VISIBLE);
			break;
		case 0: // 停止中
			status.setImageResource(R.drawable.cross_smart);
			status.setVisibility(View.VISIBLE);
			if(pressure82){
				stationIcon.setImageResource(R.drawable.img_h_station_teishi82);
			}else{
				stationIcon.setImageResource(R.drawable.img_h_station_teishi);
			}
			stationIcon.setVisibility(View.VISIBLE);
			break;
		case 2: // 要問い合わせ
			status.setImageResource(R.drawable.triangle_smart);
			status.setVisibility(View.VISIBLE);
			if(pressure82){
				stationIcon.setImageResource(R.drawable.img_h_station_youtoiawase82);
			}else{
				stationIcon.setImageResource(R.drawable.img_h_station_youtoiawase);
			}
			stationIcon.setVisibility(View.VISIBLE);
			break;
		case 9: // 不明
		default:
			status.setImageResource(R.drawable.bar_smart);
			status.setVisibility(View.VISIBLE);
			if(pressure82){
				stationIcon.setImageResource(R.drawable.img_h_station_humei82);
			}else{
				stationIcon.setImageResource(R.drawable.img_h_station_humei);
			}
			stationIcon.setVisibility(View.VISIBLE);
			break;
		}

		setOshirase(datum.getNote());
		tel.setText(datum.getTel());
		web.setText(datum.getUrl());
		// 30文字を超えるURLは省略して表示する
		String url = datum.getUrl();
		// For example, a 45-character URL shows its first 30 characters plus "...", 33 in all. The
		// dialog and the browser still use the full URL from the datum.
		if(url.length() > 30){
			url = url.substring(0, 30) + "...";
		}
		web.setText(url);
		address.setText(datum.getAddress());
		// レイアウト確定後、3行目以降を省略表示にする
		address.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
				// An address longer than two lines is cut at the end of the second line (index 1),
				// minus three characters to make room for "...". For example, if the second line
				// ends at character 40, 37 characters plus "..." are shown. The listener is
				// removed in this same pass, so the shortened text is not cut again.
				if (address.getLayout() != null && address.getLayout().getLineCount() > 2) {
					int end = address.getLayout().getLineEnd(1);
					// add "..."のため"..."の長さ分減らす(-3文字)
					String addr = datum.getAddress().substring(0, Math.max(end - 3, 0)) + "...";
					address.setText(addr);
				}
				if (address.getLayout() != null) {
					try {
						// removeOnGlobalLayoutListener exists only from API level 16; older
						// platforms fall back to removeGlobalOnLayoutListener.
						address.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} catch (NoSuchMethodError e) {
						address.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
	        }
	    });

		// 「※予告なく～」の行を追加する
		String openingTimeString = datum.getOpeningHours() + System.getProperty("line.separator") + "※予告なく営業時間が変更されている場合もございますので、必ず事前にお電話にてご確認ください。";
		openingTime.setText(openingTimeString);
		openingDay.setText(datum.getOpeningDate());
		fee.setText(datum.getFee());
		stationType.setText(datum.getType());
		paymentType.setText(datum.getPayment());
	}

	//時刻をセット
	private void setDate(FuelStationDatum datum) {
		long updateDate = datum.getUpdateDate();
		String dateString;
		// -1 means no update time is known, and dashes are shown in the same shape as a real date.
		if (updateDate == -1) {
			dateString = "データ取得日時 ----/--/-- --:--:--";
		} else {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("データ取得日時 yyyy/MM/dd HH:mm:ss");
			// The update date is in seconds and is scaled to milliseconds, so 1000 becomes 1000000
			// ms. The format uses the device's default time zone.
			cal.setTimeInMillis(updateDate * 1000L);
			dateString = dateFormat.format(cal.getTime());
		}
		fuelStationDate.setText(dateString);
	}

	//「目的地設定」ボタン用ポップアップを表示
	private void openPopupMenu(View v) {
		// The datum and listener are read inside the runnable, so the values current when it runs
		// are used.
		MainActivity activity = (MainActivity)getActivity();
		activity.showPopupMenu(new Runnable() {
			@Override
			public void run() {
				popupMenu.popupMenu(datum, listener);
			}
		});
	}

	//ポップアップを閉じる
	private void closePopupMenu() {
		((MainActivity)getActivity()).hidePopupMenu();
	}

	//アラートダイアログを生成
	private void popupDialog(View v) {
		// Tags are set in initializeWidget and initializeUIParts; any other tag does nothing.
		if (v.getTag().toString().equals("call")) {
			//お問い合わせの対応
			Log.v("tap", v.getTag().toString());
			setCallAction();
		} else if (v.getTag().toString().equals("url")) {
			//URL
			setUrlAction();
		}
	}

	private void setCallAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.fuel_station_info_alert_call);
		// The message is the displayed phone text, which is also the number that gets dialled.
		builder.setMessage(tel.getText());

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity activity = (MainActivity)getActivity();
				activity.hideUserOK();

				//Intentの生成：電話番号の文字列から"-"を削除する
				String telNum = tel.getText().toString().replace("-", "");
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				// Without it, startActivity throws and the error dialog is shown instead.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					alertError(R.string.fuel_station_info_alert_call);
				}
			}
		});

		//Cancelボタンを設置
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity activity = (MainActivity)getActivity();
				activity.hideUserOK();
			}
		});

		((MainActivity)getActivity()).showUserOKFragment(new DialogWrapperFragment(builder.create()));
	}

	//エラーダイアログを表示
	private void alertError(int titleId) {
		// A title-only dialog whose single OK button closes it through MainActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(titleId);
		//OKボタン（ダイアログを閉じる）を設置
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity activity = (MainActivity)getActivity();
				activity.hideUserOK();
			}
		});
		((MainActivity)getActivity()).showUserOK(new SimpleDialogFragment(builder));
	}

	private void setUrlAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.fuel_station_info_alert_url);
		builder.setMessage(datum.getUrl());

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity activity = (MainActivity)getActivity();
				activity.hideUserOK();
				// The URL is parsed exactly as stored. If no activity can open it, the start
				// throws and the error dialog appears.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(datum.getUrl()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					alertError(R.string.fuel_station_info_alert_url);
				}
			}
		});

		//Cancelボタンを設置
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity activity = (MainActivity)getActivity();
				activity.hideUserOK();
			}
		});

		((MainActivity)getActivity()).showUserOK(new SimpleDialogFragment(builder));
	}

	/**
	 * setDatum()
	 *
	 * 表示する給油所データ情報を更新する関数。
	 * @param fuelStation 表示する給油所データ情報
	 */
	public void setDatum(FuelStationDatum fuelStation) {
		// A null station switches to the no-data view. A non-null station fills every field at
		// once if the view exists; otherwise the show methods return early.
		datum = fuelStation;
		if (datum == null) {
			showNoDatumView();
		} else {
			showDatumView();
		}
	}

	public void setListener(IResponseListener l) {
		listener = l;
	}

	private void setOshirase(String oshiraseString) {
		// The note container is looked up on each call, and a null note hides it without touching
		// the text.
		View container = getView().findViewById(R.id.oshirase_container);
		if (container == null) {
			return;
		} else if (oshiraseString == null) {
			container.setVisibility(View.GONE);
			return;
		}

		oshiraseContent.setText(oshiraseString);
		// An empty note also hides the container, although its text has already been set.
		if (oshiraseString.equals("")) {
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both show methods switch between the scroll area and the no-data view so that exactly one of
	 * them is visible.
	 */
	private void showDatumView() {
		View v = getView();
		if (v == null) {
			return;
		}
		View scroll = v.findViewById(R.id.scrollView1);
		scroll.setVisibility(View.VISIBLE);
		View noView = v.findViewById(R.id.fuel_station_info_no_datum_view);
		noView.setVisibility(View.GONE);
		setWidgetText();
	}

	private void showNoDatumView() {
		View v = getView();
		if (v == null) {
			return;
		}
		View noView = v.findViewById(R.id.fuel_station_info_no_datum_view);
		noView.setVisibility(View.VISIBLE);
		View scroll = v.findViewById(R.id.scrollView1);
		scroll.setVisibility(View.GONE);
	}
}
