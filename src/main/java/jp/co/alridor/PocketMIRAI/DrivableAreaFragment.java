/*
 * Shows a map in a WebView of where the car can still drive, as a round-trip area, a one-way area
 * or a forest overlay, and redraws it when the shared app data changes. A data update pushes a
 * centering flag onto a queue and starts a worker thread. That thread reloads fuel-station and
 * forest data through Map, then posts onCompleteUpdateMapData to the handler, which takes one flag
 * per update. The map reports that it is ready later, through onPageFinished; updates requested
 * before then set mapNeedUpdate and are run again at that point. initializeLast must run before
 * any update, because it creates the queue and the handler.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.AbstractQueue;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

/** 航続可能エリア画面のFragmentクラス */
public class DrivableAreaFragment extends ContentFragment
	implements Map.WebViewListener
{
	private static final String LOGTAG = DrivableAreaFragment.class.getName();


	////////////////////////////////////////////////////////////////////////////////////
	/** リスナーインターフェース */
	////////////////////////////////////////////////////////////////////////////////////
	public interface Listener
	{
		/**
		 * Called from onStart with this fragment on every start, before the base class's onStart
		 * runs.
		 */
		void onCreateFragment(Fragment fragment);
	}

	// 地図
	private Map map;
	// 定数：デフォルト表示時の緯度経度
	private final double DEFAULT_LONGITUDE = 137.705;
	private final double DEFAULT_LATITUDE = 37.960;
	// 定数：デフォルト表示時のZoomLevel
	private final int DEFAULT_ZOOMLEVEL = 2;
	// 航続可能エリアの種類
	/** すべて表示(メイン画面) */
	public static final int TYPE_ALL = 0;
	/** 制限して表示(車両情報画面) */
	public static final int TYPE_LIMITED = 1;
	/** 表示しない(情報なし) */
	public static final int TYPE_INVALID = -1;
	// 地図のViewを表す定数
	/** 往復エリア */
	public static final int VIEW_OUHUKU = 1;
	/** 片道エリア */
	public static final int VIEW_KATAMICHI = 2;
	/** 森林データ */
	public static final int VIEW_FOREST = 3;
	// 航続可能エリアの種類
	private int type;
	// 現在のView
	private int currentView = VIEW_OUHUKU;
	// 地図の初期化が完了したか判定するフラグ
	private boolean mapViewIsInitialized = false;
	// データ更新要求ごとの地図中心移動要否のバッファ
	private AbstractQueue<Boolean> dataUpdateInfoQueue;
	// ログイン画面からの遷移を補助するフラグ
	// 本フラグがtrueの場合は、データ更新後に自動的にズーム操作を行う。
	private boolean fromLogin = false;
	// 前回までの車両更新日時
	private Calendar previousACCOFF = null;
	// 地図のデータ更新フラグ(初回表示時に、初期化処理とデータ更新処理の順序を制御)
	private boolean mapNeedUpdate = false;
	// リスナー
	private Listener listener;
	// 画面更新用ハンドラ
	private Handler handler;

	////////////////////////////////////////////////////////////////////////////////////
	/** コンストラクタ */
	////////////////////////////////////////////////////////////////////////////////////
	public DrivableAreaFragment()
	{
		super();
		// type starts invalid, so onCreateView skips adjustView until delayedInit supplies a real
		// type.
		type = TYPE_INVALID;
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** コンテントの遅延初期化 */
	////////////////////////////////////////////////////////////////////////////////////
	public boolean delayedInit(int type)
	{
		// Only TYPE_ALL and TYPE_LIMITED are accepted; any other value returns false and leaves
		// type unchanged.
		if (type != TYPE_ALL && type != TYPE_LIMITED)
		{
			return false;
		}

		this.type = type;

		// If the layout already exists, visibility is applied now; otherwise onCreateView applies
		// it once the layout is inflated.
		View view = getView();
		if (view != null)
		{
			adjustView(view);
		}

		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図の種類選択ボタンビューを取得する */
	////////////////////////////////////////////////////////////////////////////////////
	public DrivableAreaViewButtonGroup getViewButtonGroup()
	{
		View root = getView();
		// getView() returns null before onCreateView and after the view is destroyed, so call this
		// only while the view exists.
		return (DrivableAreaViewButtonGroup)root.findViewById(R.id.view_button_group);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 画面初期化イベント*/
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_drivable_area, container, false);
		//地図初期化
		initialize(view);

		// Visibility is adjusted here only when delayedInit has already set a type before the view
		// was built.
		if (type != DrivableAreaFragment.TYPE_INVALID)
		{
			adjustView(view);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	////////////////////////////////////////////////////////////////////////////////////
	/** リスナー登録 */
	////////////////////////////////////////////////////////////////////////////////////
	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** Fragmentの開始をリスナーに通知する */
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onStart()
	{
		// setListener must have been called before the fragment starts, since listener is used
		// without a check.
		listener.onCreateFragment(this);
		super.onStart();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 遅延初期化処理 */
	////////////////////////////////////////////////////////////////////////////////////
	public void initializeLast(int initialView)
	{
		// Calling this again replaces the queue, so any centering flags still pending are dropped.
		dataUpdateInfoQueue = new LinkedBlockingQueue<Boolean>();

		// A Handler built without a Looper binds to the calling thread's Looper, so every later
		// post runs on the thread that called initializeLast.
		handler = new Handler();

		// 初期表示Viewをチェックする
		if (!isValidView(initialView))
		{
			// An unknown initial view throws before currentView changes, but the queue and handler
			// have already been created.
			throw new RuntimeException();
		}
		currentView = initialView;
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 現在のViewに応じて地図上の表示を更新する */
	////////////////////////////////////////////////////////////////////////////////////
	public void invalidateMapView()
	{
		// Round-trip and one-way views share the same layer set; only the distance passed to Map
		// differs, and that is set by setView or setCarPositionAndDistance.
		switch (currentView)
		{
		case VIEW_OUHUKU:
		case VIEW_KATAMICHI:
			resetViewForAreaView();
			break;
		case VIEW_FOREST:
			resetViewForForestView();
			break;
		default:
			throw new RuntimeException();
		}

		map.invalidate();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図表示を切り替えたときに、航続可能エリアの表示要素の表示／非表示を切り替える */
	////////////////////////////////////////////////////////////////////////////////////
	private void resetViewForAreaView()
	{
		map.hideForestView();
		map.showFuelStationSet();

		// Fuel stations are shown in either case; the reachable area and car marker appear only
		// while app data is available.
		if (App.app.getData().isAvailable())
		{
			map.showDrivableArea();
			map.showCarLocation();
		}
		else
		{
			map.hideDrivableArea();
			map.hideCarLocation();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 森林画像にViewを変更したときに、航続可能エリアの表示要素の表示／非表示を切り替える */
	////////////////////////////////////////////////////////////////////////////////////
	private void resetViewForForestView()
	{
		map.hideDrivableArea();
		map.showForestView();
		map.hideFuelStationSet();

		if (App.app.getData().isAvailable())
		{
			map.showCarLocation();
		}
		else
		{
			map.hideCarLocation();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 表示する地図を切り替える */
	////////////////////////////////////////////////////////////////////////////////////
	public void setView(int view)
	{
		// Area views push the matching distance to the map at once. The forest view reloads forest
		// data and posts a redraw, and by the time that redraw runs currentView already holds
		// VIEW_FOREST.
		switch (view)
		{
		case VIEW_OUHUKU:
			setOuhukuView();
			break;
		case VIEW_KATAMICHI:
			setKatamichiView();
			break;
		case VIEW_FOREST:
			updateForestIcons();
			break;
		default:
			throw new RuntimeException();
		}

		// currentView changes only after a valid branch; an unknown id throws and keeps the
		// previous view.
		this.currentView = view;

		// The date label follows the new view: the vehicle's last ACC-off time for area views, the
		// forest data's update time for the forest view.
		setDateView();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図表示初期化完了コールバック */
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onPageFinished()
	{
		// After this, size changes and completed updates may touch the map.
		mapViewIsInitialized = true;

		if (mapNeedUpdate)
		{
			// 初期化完了前に要求されたデータ更新を実行する
			dataUpdateInfoQueue.add(true);
			onDataUpdate(getView());
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 給油スポットアイコンタップコールバック */
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClickFuelStation(long id)
	{
		// The station id is boxed into a Long[] so run can cast its Object[] back and pass the
		// first element on.
		ThreadEntry.Entry entry = new ThreadEntry.Entry()
		{
			@Override
			public void run(Object[] args)
			{
				Long[] typeSafeArgs = (Long[])args;
				showFuelStationInfo(typeSafeArgs[0]);
			}
		};
		Long[] args = new Long[1];
		args[0] = id;

		// showFuelStationInfo therefore runs on this new thread, not on the main thread.
		Thread thread = new Thread(new ThreadEntry(entry, args));
		thread.start();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 表示する地図を往復可能エリアに切り替える */
	////////////////////////////////////////////////////////////////////////////////////
	private void setOuhukuView()
	{
		AppData data = App.app.getData();

		if (!data.isAvailable())
		{
			return;
		}

		// The round-trip distance goes with true and the one-way distance goes with false,
		// matching setCarPositionAndDistance.
		int distance = data.getVehicleInfo().getDrivableDistanceOuhuku();
		map.setDrivableDistance(distance, true);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 表示する地図を片道可能エリアに切り替える */
	////////////////////////////////////////////////////////////////////////////////////
	private void setKatamichiView()
	{
		AppData data = App.app.getData();

		if (!data.isAvailable())
		{
			return;
		}

		int distance = data.getVehicleInfo().getDrivableDistance();
		map.setDrivableDistance(distance, false);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図を初期化する */
	////////////////////////////////////////////////////////////////////////////////////
	private void initialize(View view)
	{
		initializeRootView(view);
		initializeMap(view);		// 初期化完了時は onPageFinished() がコールバックされる
		initializeWidget(view);
		// This must come after initializeMap, which is where the map field is created.
		map.initializeWebView(App.app.getData());
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図を生成してリスナーを登録する */
	///////////////////////////////////////////////////////////////////////////////////
	private void initializeMap(View view)
	{
		WebView webView = (WebView)view.findViewById(R.id.map_web_view);
		map = new Map(getActivity(), webView);
		// The listener is registered so that onPageFinished, onClickFuelStation and
		// onBoundsChanged arrive on this fragment.
		App.app.initializeMap(map);
		map.setWebViewListener(this);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 自車位置ボタン、スケールボタンの初期化を行う */
	////////////////////////////////////////////////////////////////////////////////////
	private void initializeWidget(View view)
	{
		view.findViewById(R.id.button_go_to_car_location).setOnClickListener(new WidgetListener());
		DrivableAreaScaleButton button = (DrivableAreaScaleButton)view.findViewById(R.id.scale_button);
		// The scale button calls back into this fragment for zoom level and zoom steps, so the
		// link must be set before any touch.
		button.setFragment(this);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 最上位レイアウト（RelativeLayoutEx）を初期化する */
	////////////////////////////////////////////////////////////////////////////////////
	private void initializeRootView(View view)
	{
		RelativeLayoutEx root = (RelativeLayoutEx)view.findViewById(R.id.drivable_area_root);
		root.setOnSizeChangedListener(new ListenerSet());
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 最上位レイアウトのサイズが変化したときのイベント */
	////////////////////////////////////////////////////////////////////////////////////
	private void onRootViewSizeChanged()
	{
		// Size changes before the page has finished loading are ignored.
		if (mapViewIsInitialized)
		{
			map.adjustView();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図上にオーバーレイされるウィジェットのタップコールバック */
	////////////////////////////////////////////////////////////////////////////////////
	private void onClickWidgets(View view)
	{
		// The clicked view is compared by identity with the button found in the current layout.
		if (view == getView().findViewById(R.id.button_go_to_car_location))
		{
			onClickButtonGoToCar();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 愛車地点ボタンのクリックイベント */
	////////////////////////////////////////////////////////////////////////////////////
	private void onClickButtonGoToCar()
	{
		if (App.app.getData().isAvailable())
		{
			map.centerCarLocation();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** WebView内で表示される地図の地理データを更新する */
	////////////////////////////////////////////////////////////////////////////////////
	private void updateMapData()
	{
		// This runs on the worker thread started by onDataUpdate(View); only the completion step
		// is posted to the handler's thread.
		updateMapFuelStation();
		updateMapForestInfo();

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onCompleteUpdateMapData();
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地理データ更新完了コールバック */
	////////////////////////////////////////////////////////////////////////////////////
	private void onCompleteUpdateMapData()
	{
		setFuelMeterView();
		setDateView();
		setCarPositionAndDistance();

		// remove() takes the oldest flag and throws if the queue is empty, so each completion
		// needs one flag added by a request. Centering also needs app data to be available now.
		boolean doCentering = (dataUpdateInfoQueue.remove()) && App.app.getData().isAvailable();

		// After login, redrawing and centering are left to DoZoomIn 500 ms later, instead of being
		// done here.
		if (fromLogin)
		{
			// 少し待ってからズーム処理を行う
			handler.postDelayed(new DoZoomIn(doCentering), 500);
		}
		else
		{
			// If the page has not finished, nothing is redrawn; onPageFinished starts the update
			// again.
			if (mapViewIsInitialized)
			{
				invalidateMapView();

				if (doCentering)
				{
				   map.centerCarLocation();
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図データ更新スレッドを起動する */
	////////////////////////////////////////////////////////////////////////////////////
	private void onDataUpdate(View view)
	{
		// 地図の初期化が未完了の場合は、初期化完了後に再度更新する
		if (!mapViewIsInitialized)
		{
			// This records that the map was not ready; the worker thread below is started in both
			// cases.
			mapNeedUpdate = true;
		}
		else
		{
			mapNeedUpdate = false;
		}

		// Every call starts its own thread, so several updates can run at once.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				updateMapData();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 本画面からのデータ更新要求コールバック */
	////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onDataUpdate()
	{
		boolean doCentering = false;

		if (App.app.getData().isAvailable())
		{
			// 車両更新日時が前回から変化した場合のみ地図中心を移動する
			Calendar calendar = App.app.getData().getVehicleInfo().getLastACCOFFCalendar();
			// Centering happens on the first available data or when the ACC-off time in
			// milliseconds differs from the last one seen; equal milliseconds mean no centering.
			if (previousACCOFF == null || previousACCOFF.getTimeInMillis() != calendar.getTimeInMillis())
			{
				doCentering = true;
			}

			// The time is stored even when unchanged; when data is unavailable the previous time
			// is kept.
			previousACCOFF = calendar;
		}

		// The flag is queued before the thread starts, so the completion step finds it.
		dataUpdateInfoQueue.add(doCentering);

		onDataUpdate(getView());
	}

	///////////////////////////////////////////////////////////////////////////////////
	/** データ更新要求コールバック（地図中心点を更新しない）*/
	////////////////////////////////////////////////////////////////////////////////////
	public void onDataUpdateWithoutCentering()
	{
		dataUpdateInfoQueue.add(false);

		onDataUpdate(getView());
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 給油スポットデータを更新する */
	////////////////////////////////////////////////////////////////////////////////////
	public void updateMapFuelStation()
	{
		// This is called on worker threads from updateMapData.
		map.reloadFuelStationDataProc();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 森林データを更新する */
	////////////////////////////////////////////////////////////////////////////////////
	public void updateMapForestInfo()
	{
		map.reloadForestDataProc();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図の拡大表示を行う */
	////////////////////////////////////////////////////////////////////////////////////
	public void zoomIn()
	{
		map.zoomIn();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図の縮小表示を行う */
	////////////////////////////////////////////////////////////////////////////////////
	public void zoomOut()
	{
		map.zoomOut();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図のズームレベルを取得する */
	////////////////////////////////////////////////////////////////////////////////////
	public int getZoomLevel()
	{
		// The scale button reads this to stop zooming at 0 and at 13.
		return map.getZoom();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** ログイン画面からの遷移を識別するフラグを設定する */
	////////////////////////////////////////////////////////////////////////////////////
	public void setFromLogin(boolean fromLogin)
	{
		// DoZoomIn clears this again once its zoom steps are done.
		this.fromLogin = fromLogin;
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 給油スポット情報画面を表示する */
	////////////////////////////////////////////////////////////////////////////////////
	private void showFuelStationInfo(Long id)
	{
		// This runs on the thread started by onClickFuelStation; the host activity must be a
		// MainActivity.
		FuelStationDatum datum =
			App.app.getData().getFuelStationInfo().getFuelStationById(id);

		//FuelStationDatumを持った画面を表示
		MainActivity activity = (MainActivity)getActivity();
		activity.showFuelStationInfoView(datum);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 森林データを更新して地図表示を更新する */
	////////////////////////////////////////////////////////////////////////////////////
	private void updateForestIcons()
	{
		// This may run on a worker thread from onBoundsChanged, so only the redraw is posted to
		// the handler's thread.
		updateMapForestInfo();

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				invalidateMapView();
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 地図表示領域変更コールバック
	 * 森林データのアイコンを更新する
	 */
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBoundsChanged()
	{
		// Each change of the visible bounds starts a new thread to reload forest data.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				updateForestIcons();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 現在表示している地図に該当するデータ生成日時を取得する */
	////////////////////////////////////////////////////////////////////////////////////
	private Calendar getDateForView()
	{
		switch (currentView)
		{
		case VIEW_OUHUKU:
		case VIEW_KATAMICHI:
			return getLastAccOffDate();
		case VIEW_FOREST:
			return getForestDate();
		default:
			// An unknown view gives null, the same as when data is unavailable.
			return null;
		}
	}
	///////////////////////////////////////////////////////////////////////////////////
	/** VIEW_OUHUKU/VIEW_KATAMICHI 用の日時データを取得する */
	///////////////////////////////////////////////////////////////////////////////////
	private Calendar getLastAccOffDate()
	{
		if (!App.app.getData().isAvailable())
		{
			return null;
		}

		return App.app.getData().getVehicleInfo().getLastACCOFFCalendar();
	}

	///////////////////////////////////////////////////////////////////////////////////
	/** VIEW_FOREST 用の日時データを取得する */
	///////////////////////////////////////////////////////////////////////////////////
	private Calendar getForestDate()
	{
		if (!App.app.getData().isAvailable())
		{
			return null;
		}

		return App.app.getData().getForestData().getLastUpdateDate();
	}

	///////////////////////////////////////////////////////////////////////////////////
	/** 地図上に表示するデータ取得日を更新する */
	///////////////////////////////////////////////////////////////////////////////////
	private void setDateView()
	{
		View root = getView();
		// Before onCreateView, or if the layout has no date view, nothing happens.
		if (root == null)
		{
			return;
		}
		DateView dateView = (DateView)root.findViewById(R.id.date_view);
		if (dateView == null)
		{
			return;
		}

		dateView.setDate(getDateForView());
		dateView.invalidate();
	}

	/////////////////////////////////////////////////////////////////////////////////
	/** 燃料残量計ビューを更新する */
	////////////////////////////////////////////////////////////////////////////////
	private void setFuelMeterView()
	{
		View root = getView();

		if (root == null)
		{
			return;
		}

		FuelMeterView meter = (FuelMeterView)root.findViewById(R.id.fuel_meter);
		if (meter == null)
		{
			return;
		}

		if (App.app.getData().isAvailable())
		{
			meter.setFuel(App.app.getData().getVehicleInfo().getFuelRemaining());
		}
		else
		{
			// Without available data the meter shows zero fuel.
			meter.setFuel(0);
		}

		meter.invalidate();
	}

	/////////////////////////////////////////////////////////////////////////////////
	/** 地図上に自車位置と航続可能距離を設定する */
	////////////////////////////////////////////////////////////////////////////////
	private void setCarPositionAndDistance()
	{
		// map stays null until onCreateView has run initializeMap.
		if (null == map)
		{
			return;
		}

		if (!App.app.getData().isAvailable())
		{
			return;
		}

		IVehicleInfo info = App.app.getData().getVehicleInfo();

		map.setCarLocation(info.getLocationLon(), info.getLocationLat());

		// Any view other than round-trip, including the forest view, uses the one-way distance
		// with isOuhuku false.
		boolean isOuhuku = (currentView == VIEW_OUHUKU);
		int drivableDistance = isOuhuku ? info.getDrivableDistanceOuhuku() : info.getDrivableDistance();

		map.setDrivableDistance(drivableDistance, isOuhuku);
	}

	/////////////////////////////////////////////////////////////////////////////////
	/** 種類に応じて View の Visibility を変更する */
	////////////////////////////////////////////////////////////////////////////////
	private void adjustView(View view)
	{
		int visibility;

		// TYPE_LIMITED hides the three controls with INVISIBLE, which keeps their layout space.
		if (type == TYPE_ALL)
		{
			visibility = View.VISIBLE;
		}
		else
		{
			visibility = View.INVISIBLE;
		}
		view.findViewById(R.id.view_button_group).setVisibility(visibility);
		view.findViewById(R.id.button_go_to_car_location).setVisibility(visibility);
		view.findViewById(R.id.date_view).setVisibility(visibility);
	}

	/////////////////////////////////////////////////////////////////////////////////
	/** 指定された ViewId が有効かチェックする */
	////////////////////////////////////////////////////////////////////////////////
	private boolean isValidView(int view)
	{
		return (view == VIEW_OUHUKU || view == VIEW_KATAMICHI || view == VIEW_FOREST);
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** リスナー派生クラス*/
	////////////////////////////////////////////////////////////////////////////////////
	private class ListenerSet implements RelativeLayoutEx.OnSizeChangedListener
	{
		@Override
		public void onSizeChanged()
		{
			onRootViewSizeChanged();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** 地図上に表示されているWidgetのタップリスナー派生クラス */
	////////////////////////////////////////////////////////////////////////////////////
	private class WidgetListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			onClickWidgets(view);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////
	/** ログイン画面からの遷移時に行うズーム処理 */
	////////////////////////////////////////////////////////////////////////////////////
	private class DoZoomIn implements Runnable
	{
		/**
		 * The centering decision is captured when the zoom step is posted, not when it runs.
		 */
		private boolean needCentering;

		public DoZoomIn(boolean needCentering)
		{
			super();
			this.needCentering = needCentering;
		}

		@Override
		public void run()
		{
			// If the page has still not finished, nothing happens and fromLogin stays true, so the
			// next completion tries again.
			if(mapViewIsInitialized) {
				invalidateMapView();
				if (needCentering)
				{
					map.centerCarLocation();
					// The default zoom is applied 500 ms after centering. fromLogin is cleared
					// only then, so completions that arrive in between also take the delayed path.
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// デフォルトのズームレベルに設定
							map.setZoom(DEFAULT_ZOOMLEVEL);

							// フラグをクリア
							fromLogin = false;
						}
					}, 500);
				}
				else
				{
					// フラグをクリア
					fromLogin = false;
				}
			}
		}
	}
}
