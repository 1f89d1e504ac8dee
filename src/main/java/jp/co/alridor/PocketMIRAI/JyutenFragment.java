/*
 * Runs a fuel-record screen: it checks and submits a new record, handles delete results, and
 * redraws two monthly graphs (cost per km and km per kg) and two per-record lists from the app's
 * fuel data. On a data update, list clicks are turned off and a background thread builds graph
 * data from the monthly summary. It then asks the fuel data for per-record rows through
 * FuelInfoReceiver, which passes them to setDailyList on completion; if that fails, raw records
 * are requested instead and the graphs get null data. Redraws are posted to the Handler; while the
 * fragment is paused they wait in pendingJobs until onResume. Add and delete completions share the
 * which/result/cause fields, which onConfirm reads when the OK dialog is dismissed.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class JyutenFragment extends ContentFragment {

    /**
     * Values stored in which; popupErrorDialog stores 0, so onConfirm then only hides the dialog.
     */
    private static final int ADD_RECORD = 1;
    private static final int DELETE_RECORD = 2;

    private JyutenFragmentView jview;
    /**
     * True between onResume and onPause; decides whether a redraw job runs at once or is queued.
     */
    private boolean nowForeground = false;

    /**
     * Jobs are added in invalidateViewsOnForeground, which runs from Handler posts or from
     * onResume, and drained in onResume.
     */
    private ArrayList<Runnable> pendingJobs = new ArrayList<Runnable>();
	private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_jyuten, container, false);
		initialize(v);
        return v;

    }

	@Override
	public void onStart() {
		super.onStart();
	} 

	@Override
	public void onResume() {
		super.onResume(); 
		nowForeground = true;
		// Each job is removed before it runs; it calls invalidateViewsOnForeground, which now sees
		// nowForeground true and redraws instead of queueing again.
		while (!pendingJobs.isEmpty()) {
			pendingJobs.remove(0).run();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		nowForeground = false;
	}

	/**
	 * jview is null until onCreateView has run, so a call before then does nothing.
	 */
	public void setToTopPage() { if (jview != null) jview.pageToTop(); } 

	private void initialize(View view) {
		
		// Created inside onCreateView, so posts from the background update thread run on the
		// thread that built the view.
		handler = new Handler();
		// The layout root must be a JyutenFragmentView; it is set up before initializeWidgets,
		// which reads its header text size.
		jview = (JyutenFragmentView) view;
		jview.initialize();
		initializeWidgets(view);
		setTextInputRules();

	}

	/**
	 * setFilters replaces any filters already set on the memo field.
	 */
	private void setTextInputRules() {
		((EditText)jview.findViewById(R.id.input_memo_edit)).setFilters(new InputFilter[]{new EmojiFilter()});
	}
	
	private void updateViewGraph(View v) throws FuelInfoException {
		// A FuelInfoException from the fuel data propagates to updateViews, which then switches to
		// raw data.
		MonthlyFuelInfoList monthlyFuelList = App.app.getData().getFuelData().getMonthlyFuelInfo();
		setMonthlyList(monthlyFuelList);
	}
	
	private void updateDailyList(View v) throws FuelInfoException {
		AppData appData = App.app.getData();
		// The receiver collects rows per record and calls setDailyList from its onComplete.
		IFuelData.ResultReceiver receiver = new FuelInfoReceiver(this);
		appData.getFuelData().getFuelInfo(receiver);
	}

    public void setDailyList(
    		List<FuelPerDayData> listDataCosp,
    		List<FuelPerDayData> listDataWeight) {
    	// If the view is gone by the time the rows arrive, they are dropped.
    	View v = getView();
    	if (v == null) return;
        DayListView listCosp = (DayListView) v.findViewById(R.id.list_cosp);
        DayListView listWeight = (DayListView) v.findViewById(R.id.list_weight);
    	listCosp.setListObjects(listDataCosp);
    	listWeight.setListObjects(listDataWeight);
    }
    
    private void setMonthlyList(MonthlyFuelInfoList monthlyList) {
    	setGraphList(
    			getCostGraphData(monthlyList),
    			getWeightGraphData(monthlyList));
    }
    
    public void setGraphList(
    		List<GraphData> listDataCosp,
    		List<GraphData> listDataWeight) {

    	View v = getView();
    	if (v == null) return;
		GraphView graphCosp   = (GraphView) v.findViewById(R.id.graph_cost);
		GraphView graphWeight = (GraphView) v.findViewById(R.id.graph_weight);

    	// The same downPos is passed to both graphs.
    	int downPos = 6;
    	int maxCoordCost = 10;
    	double maxCost = 10;
    	if (listDataCosp != null) {
	    	for (GraphData data : listDataCosp) if (maxCost < data.getValue()) maxCost = data.getValue(); }
    	
    	// The cost axis is the largest value rounded up to a multiple of 10, limited to 10..30. A
    	// peak of 14.2 gives ceil(1.42)*10 = 20; a peak of 37 gives 40, clamped to 30; a null list
    	// keeps 10.
    	maxCoordCost = (int)(Math.ceil(maxCost/10)*10);
    	if (maxCoordCost < 10) maxCoordCost = 10;
    	if (maxCoordCost > 30) maxCoordCost = 30;
        String titleCosp = "平均コスト";
        String unitCosp  = "円/km";
        int countDivisionCosp = 5;
		graphCosp.setMonthlyData(listDataCosp, maxCoordCost, downPos, countDivisionCosp, titleCosp, unitCosp, true);

		int maxCoordWeight = 120;
    	double maxWeight = 120;
    	if (listDataWeight != null) {
	    	for (GraphData data : listDataWeight) if (maxWeight < data.getValue()) maxWeight = data.getValue(); }
    	// The weight axis is the peak rounded up to a multiple of 40, limited to 120..200, and
    	// maxWeight starts at 120. A peak of 130 gives ceil(3.25)*40 = 160; a peak of 250 gives
    	// 280, clamped to 200.
    	maxCoordWeight = (int)(Math.ceil(maxWeight / 40)*40);
    	if (maxCoordWeight < 120) maxCoordWeight = 120;
    	if (maxCoordWeight > 200) maxCoordWeight = 200;
        String titleWeight = "燃費グラフ";
        String unitWeight  = "km/kg";
        int countDivisionWeight = 4;
		graphWeight.setMonthlyData(listDataWeight, maxCoordWeight, downPos, countDivisionWeight, titleWeight, unitWeight, false);
    }

	/**
	 * Builds six points from the list's base year and month, the i-th point being i months later;
	 * it reads get(0) to get(5), so the list must hold at least six months. A month that is not
	 * valid gets -1; a null list returns null.
	 */
	private List<GraphData> getCostGraphData(MonthlyFuelInfoList monthlyList) {
		if (monthlyList == null) return null;
		List<GraphData> listCPKm = new ArrayList<GraphData>();
		int baseYear = monthlyList.getYear();
		int baseMonth = monthlyList.getMonth();
		for (int i = 0; i < 6; i ++) {
			GraphData d = new GraphData();
			d.setYear(DateUtil.getYearMonthsLater(baseYear, baseMonth, i));
			d.setMonth(DateUtil.getMonthMonthsLater(baseYear, baseMonth, i));
			if (monthlyList.get(i).valid) {
				d.setValue(monthlyList.get(i).getYenPerDistance()); }
			else {
				d.setValue(-1); }
			listCPKm.add(d);
		}
		return listCPKm;
	}

	/**
	 * Same six-month walk as getCostGraphData, using km per kg instead of yen per distance.
	 */
	private List<GraphData> getWeightGraphData(MonthlyFuelInfoList monthlyList) {
		if (monthlyList == null) return null;
		List<GraphData> listKML = new ArrayList<GraphData>();
		int baseYear = monthlyList.getYear();
		int baseMonth = monthlyList.getMonth();
		for (int i = 0; i < 6; i ++) {
			GraphData d = new GraphData();
			d.setYear(DateUtil.getYearMonthsLater(baseYear, baseMonth, i));
			d.setMonth(DateUtil.getMonthMonthsLater(baseYear, baseMonth, i));
			if (monthlyList.get(i).valid) {
				d.setValue(monthlyList.get(i).getKmPerKg());
			} else {
				d.setValue(-1); }
			listKML.add(d);
		}
		return listKML;
	}
	
	@Override
	public void onDataUpdate() {
		
		// The input page is prepared on the calling thread before the background reload starts.
		prepareKirokuView();
		onDataUpdate(getView());
	}

    private void onDataUpdate(View v) {
		
		disableListClick();
		
		// データの水素充填情報を表示
    	(new Thread(new Runnable() {
			public void run() {
				updateViews();
			}
		})).start();
    }
    
	/**
	 * synchronized on the fragment, like invalidateViews, so overlapping updates run one after
	 * another.
	 */
	private synchronized void updateViews() {
		
		boolean details = false;
		View v = getView();

		try {
			// The graph is built first; if it throws, the per-record list is not requested and raw
			// records are used.
			updateViewGraph(v);
			updateDailyList(v);
		} catch (FuelInfoException | ArithmeticException e) {
			// 水素充填情報の取得に失敗したので、生データモードで表示
			// A month whose fill amount is 0 makes the graph throw ArithmeticException before the
			// daily list can report the same record.
			prepareFuelInfoExceptionView();
			details = true;
		}
		// A redraw job is posted in both cases; details carries the failure so the error dialog
		// appears with it.
		handler.post(new InvalidateViewsJob(details));
	}
	
	/**
	 * Redraws and shows the error dialog only while resumed; otherwise a new job with the same
	 * flag is queued, so the dialog appears when the screen returns.
	 */
	private void invalidateViewsOnForeground(boolean withDetail) {
		if (nowForeground) {
			invalidateViews();
			if (withDetail) popupErrorDialog("水素充填記録に不整合があり、燃費計算ができません。");
		} else {
			pendingJobs.add(new InvalidateViewsJob(withDetail));
		}
	}
	
	private class InvalidateViewsJob implements Runnable {
		private boolean fuelCalcError;
		public InvalidateViewsJob(boolean fuelCalcError) {
			this.fuelCalcError = fuelCalcError;
		}
		public void run() {
			invalidateViewsOnForeground(fuelCalcError);
		}
	}

	
	/**
	 * Graphs are invalidated and both lists rebuilt with setupList; returns quietly once the view
	 * is gone.
	 */
	private synchronized void invalidateViews() {
		
		View v = getView();
		if (v == null) return; 
		GraphView graphcost   = (GraphView) v.findViewById(R.id.graph_cost);
		GraphView graphweight = (GraphView) v.findViewById(R.id.graph_weight);
		DayListView listcost = (DayListView) v.findViewById(R.id.list_cosp);
		DayListView listweight = (DayListView) v.findViewById(R.id.list_weight);
		
		graphcost.invalidate();
		graphweight.invalidate();
		listcost.setupList();
		listweight.setupList();

	}
	
	/**
	 * The raw records go through the same FuelInfoReceiver, so the lists are still filled.
	 * setMonthlyList(null) yields null graph lists and the minimum axes of 10 and 120.
	 */
	private void prepareFuelInfoExceptionView() {

		AppData appData = App.app.getData();
		IFuelData.ResultReceiver receiver = new FuelInfoReceiver(this);
		appData.getFuelData().getRawFuelInfo(receiver);
		setMonthlyList(null);
	}

    private void initializeWidgets(View v) {

    	ImageButton inputButton = (ImageButton)v.findViewById(R.id.input_button);
    	inputButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				v.requestFocusFromTouch();
				// checkInput shows its own dialog on failure, so only a valid form is submitted.
				if (checkInput()) onClickAddRecordButton();
            }
        });

    	float headerSize = jview.getHeaderTextSize();
    	// The list text size is changed only when the view reports a positive header size.
    	if (headerSize > 0) {
			DayListView list = (DayListView) v.findViewById(R.id.list_cosp);
    		list.setTextSize(headerSize);
			list = (DayListView) v.findViewById(R.id.list_weight);
    		list.setTextSize(headerSize);
    	}
    }

	/**
	 * Holds the form values read by prepareAddRecordInfo for one addFuelRecord call.
	 */
	private static class AddRecordInfo {
		public Calendar date;
		public float    amount;
		public int      payment;
		public int      ODO;
		public String   note;
	}
	
	private void prepareAddRecordInfo(AddRecordInfo info) throws ParseException {

		// 水素充填情報の入力画面で入力された値を取得

		// 充填日
		final String time = jview.getDatePickStr();
		// The picker string must match this pattern; a parse failure is rethrown, and
		// onClickAddRecordButton turns it into a RuntimeException.
		String TIME_FORMAT = "yyyy/MM/dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		Date date = null;
		try {
		    date = sdf.parse(time);
		} catch (ParseException e) {
			throw e;
		}
		// getInstance uses the default time zone and locale.
		info.date = GregorianCalendar.getInstance();
		info.date.setTime(date); 

		// 充填量
		info.amount = jview.getHydroNum();

		// 支払額
		info.payment = jview.getPayNum();
		
		// 現在のODO値
		info.ODO = jview.getOdoNum();

		// メモ
		final EditText noteEdit = (EditText) jview.findViewById(R.id.input_memo_edit);
		info.note = noteEdit.getText().toString();
		
	}

	/**
	 * 水素充填情報登録ボタン
	 */
	private void onClickAddRecordButton() {
		
		try {
			final MainActivity activity = (MainActivity)getActivity();
			// The block shown here is hidden in onCompleteAddRecord.
			activity.showBlock("登録中");
			
			AddRecordInfo info = new AddRecordInfo();
			prepareAddRecordInfo(info); // 水素充填情報入力画面から値を取得
			
			Log.w("w", Double.toString(info.amount));
			App.app.getData().addFuelRecord(info.date, info.amount, info.payment, info.ODO, info.note);
			// addFuelRecord => onCompleteAddRecord に処理が移る

		} catch (ParseException e) {
			throw new RuntimeException(); 
		}
	}

	private class OnConfirmAddRecordError implements DialogInterface.OnClickListener {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	}

	/**
	 * Set by the add and delete completion handlers and read by onConfirm when the dialog is
	 * dismissed.
	 */
	private boolean result;
	private String cause;
	private int which;

	// 水素充填記録完了
	public void onCompleteAddRecord(boolean result, String cause) {
		
		((MainActivity)getActivity()).hideBlock();
		// which records where the OK dialog came from. onConfirm refreshes data only for ADD_RECORD
		// or DELETE_RECORD, and only when result is true.
		this.which = ADD_RECORD;
		this.result = result;
		this.cause  = cause;
		// cause is read only when result is false, so it must be non-null then. On this code the
		// auth id is cleared and the activity closes without a dialog.
		if (! result && cause.equals("200007")) { // セッションが切れたための失敗
        	App.app.invalidateAuthId();
            getActivity().finish();
            return;
        }
		
		String msg = MessageString.resultForAddFuelFillingInfo(result, cause);
		MainActivity activity = (MainActivity)getActivity();
		activity.showUserOK(new OnConfirm(), msg); // 登録完了通知
		// On success the form is cleared and the page advanced while the result dialog is still
		// showing.
		if (result) {

			jview.clearInput();
			jview.hideKeyboard();
			jview.pageToNext();
		}
	}

    private class OnConfirm implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			onConfirm();
		}
	}
    
	/**
	 * Any exception during checking counts as invalid input, with no dialog beyond any already
	 * shown.
	 */
	private boolean checkInput()  {
		try {
		  return checkInputImpl();
		} catch (Exception e) {
		  return false;
		}
	}
	
	private boolean checkInputImpl() {
		
		// fuelInfo stays null when there is no valid recent record; the date and previous-ODO
		// checks then pass.
		FuelInfo fuelInfo = null;
		try {
			 fuelInfo = App.app.getData().getFuelData().getRecentDatum();
		} catch (FuelInfoException ex) {
			// 有効なデータなし
		}

		// １．充填日時
		if (! checkDateBeforeDate(fuelInfo)) {
			popupErrorDialog("充填日には最終登録日時以降の日時を入力してください。\n"
				      +  "内容を確認の上、もう一度入力してください。");
			return false;
			}
		
		// ２．充填量
		if (! checkHydroNum()) {
			popupErrorDialog("充填量には、0より大きく、10以下の値を入力してください。\n"
				           + "内容を確認の上、もう一度入力してください。");
			return false;
		}

		// ３．金額
		if (! checkPayNum()) {
			popupErrorDialog("金額には0以上100,000未満の値を入力してください。\n"
				           + "内容を確認の上、もう一度入力してください。");
			return false;
		}

		// ４．ODO値
		if (! checkOdoNum()) {
			popupErrorDialog("ODO値には0〜1,000,000の値を入力してください。\n"
				           + "内容を確認の上、もう一度入力してください。");
			return false;
		}

		// 前回ODO値との比較
		if (! checkOdoWithBeforeNum(fuelInfo)) {
			popupErrorDialog("前回入力したODO値より入力値が小さいです。\n"
				           + "内容を確認の上、もう一度入力してください。");
			return false;
		}

		return true;
	}
	
	// 充填日時のチェック
	// 水素充填記録日が最終水素充填記録日以降か否かチェック
	private boolean checkDateBeforeDate(FuelInfo fuelInfo) {
		
		if (fuelInfo == null) return true;
		
	    Calendar lastRecordDate = GregorianCalendar.getInstance();
	    lastRecordDate.setTime(fuelInfo.getDate());

		Calendar recordDateCal = GregorianCalendar.getInstance();
		final String time = jview.getDatePickStr();
		String TIME_FORMAT = "yyyy/MM/dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		Date date = null;
		try {
		    date = sdf.parse(time);
		    recordDateCal.setTime(date); 

		} catch (ParseException e) {
			// An unparseable date passes here; prepareAddRecordInfo fails on it later.
			return true;
		}

		// 水素充填日時が最終登録日時より後か否かを判定
		if (recordDateCal.compareTo(lastRecordDate) <= 0){
			return false;
		} else {
			return true;
		}
	}
	
	// 充填量のチェック
	private boolean checkHydroNum() {
		
		float hydroNum = jview.getHydroNum();
		// Accepts amounts above 0 and up to 10; the small tolerance lets a float of 10.0 pass,
		// while 10.01 and 0 fail.
		if (0 < hydroNum && hydroNum < 10 + 0.0000001 ) {
			return true;
		} else {
			return false;
		}
	}
	
	// 金額のチェック
	private boolean checkPayNum() {
		
		int payNum = jview.getPayNum();
		// Accepts 0 to 99,999 inclusive.
		if (0 <= payNum && payNum < 100000) {
			return true;
		} else {
			return false;
		}
	}

	// ODO値のチェック
	private boolean checkOdoNum() {
		
		int odoNum = jview.getOdoNum();
		// Accepts 0 to 1,000,000 inclusive.
		if (0 <= odoNum && odoNum <= 1000000) {
			return true;
		} else {
			return false;
		}
	}
	
	// ODO値と前回登録したODO値との比較
	private boolean checkOdoWithBeforeNum(FuelInfo fuelInfo) {
		
		if (fuelInfo == null) return true;
		
		int odoNum = jview.getOdoNum();
		// The odometer must be strictly greater than the last record's; an equal value is
		// rejected.
		if (odoNum > fuelInfo.getODO()) {
			return true;
		} else {
			return false;
		}
	}

	private File pictFile;
	
	// グラフ画像をセーブ
	private boolean saveGraphPic(View v_) {
		
		View v = v_;
		v = (View)v.getParent();
		v = (View)v.getParent();
		GraphView g = (GraphView)(v.findViewWithTag(getResources().getString(R.string.graph_name)));
		
		Bitmap bmp1 = g.getGraphPic();
		if (bmp1 == null) return false;
		
		Bitmap bmp2 = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp2);
		Paint mPaint = new Paint();
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bmp1, 0, 0, mPaint);
 
		File mediaDir = getActivity().getCacheDir();
		pictFile = new File(mediaDir, getResources().getString(R.string.graph_name) + ".png");

		try {
			if (! mediaDir.exists()) {
				mediaDir.mkdir(); // ディレクトリ作成
			}

			FileOutputStream out = new FileOutputStream(pictFile);
			bmp2.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The file is made readable by all users, not only its owner.
			pictFile.setReadable(true, false);
			   	
			Log.v("Path", pictFile.toString());
		} catch (Exception e) {
			Log.e("Error", e.toString());
			return false;
		} 
		    	
		return true;
	}

	private void popupErrorDialog(String msg) {

		// Resets which so dismissing a validation dialog skips the refresh.
		this.which = 0;
		MainActivity activity = (MainActivity)getActivity();
		activity.showUserOK(new OnConfirm(), msg);
	}

	// 水素充填記録削除
	public void onDelete(boolean ok, long rId) {

		// When ok is false nothing is shown or deleted; the result arrives in
		// onCompleteDeleteRecord.
		if(ok){
			((MainActivity)this.getActivity()).showBlock("削除中");
			App.app.getData().deleteFuelRecord(rId);
		}
	}

	// 水素充填記録削除完了
	public void onCompleteDeleteRecord(boolean result, String cause) {
		
		((MainActivity)this.getActivity()).hideBlock();
		if (! result && cause.equals("200007")) { // セッションが切れたための失敗
        	App.app.invalidateAuthId();
            getActivity().finish();
            return;
        }
		
		// Stored only after the session check, since the session-expired path closes the activity.
		this.which = DELETE_RECORD;
		this.result = result;
		this.cause  = cause;
		String msg = MessageString.resultForDeleteFuelFillingInfo(result, cause);
		MainActivity activity = (MainActivity)getActivity();
		activity.showUserOK(new OnConfirm(), msg); // 削除完了通知
	}

	/**
	 * 充填情報処理完了ダイアログOK処理
	 */
	private void onConfirm() {
		// 登録・削除が成功した場合のみ更新処理を行う
		switch (this.which) {
		// Add and delete share this branch; data is refreshed through onClickUpdateButton only
		// when result is true.
		case ADD_RECORD:
		case DELETE_RECORD:
			((MainActivity)getActivity()).hideUserOK();
			if (result) {
				((MainActivity)getActivity()).onClickUpdateButton(); 
			}
			break;
		default:
			((MainActivity)getActivity()).hideUserOK();
			break;
		}
	}
	

	// 「水素充填」画面描画
	private void prepareKirokuView() {
		
		// Can be reached before onCreateView, when jview is still null.
		if(jview == null)
			return;
		jview.prepareKirokuView();
	}

    private void disableListClick() {
    	View v = getView();
    	if (v == null) return;
        DayListView listCosp = (DayListView) v.findViewById(R.id.list_cosp);
        DayListView listWeight = (DayListView) v.findViewById(R.id.list_weight);
        listCosp.disableClick();
        listWeight.disableClick();
    }

	/**
	 * Makes one graph point per month callback, with only the month set, and sends both lists to
	 * setGraphList on completion, where the axis limits apply.
	 */
	private static class FuelInfoMonthlyReceiver implements FuelData.MonthlyResultReceiver {
	    private JyutenFragment owner_;  
	    private List<GraphData> cospList_;
	    private List<GraphData> weightList_;
	    
	    FuelInfoMonthlyReceiver(JyutenFragment owner, int listSizeHint) {
	        owner_ = owner;
	        cospList_ = new ArrayList<GraphData>();
	        weightList_ = new ArrayList<GraphData>();
	    }
		@Override
		public void onGetMonthlyFuel(FuelInfoMonth fuelInfo) {
			addNewCosp(fuelInfo);
	        addNewWeight(fuelInfo);
		}

		@Override
		public void onComplete() {
			owner_.setGraphList(cospList_,weightList_);
		}
		
	    private void addNewCosp(FuelInfoMonth info) {

	        GraphData d = new GraphData();
	        d.setMonth(info.getMonth());
	        d.setValue(info.getEfficiencyYen());
	        cospList_.add(d);

	    }

	    private void addNewWeight(FuelInfoMonth info) {
	        GraphData d = new GraphData();
	        d.setMonth(info.getMonth());
	        d.setValue(info.getEfficiencyKm());
	        weightList_.add(d);
	    }
	}

	/**
	 * Each record gives one row in each list; both rows share the record number as id, plus the
	 * same date, memo and distance text.
	 */
	private static class FuelInfoReceiver implements IFuelData.ResultReceiver {
	    private JyutenFragment owner_;  
	    private List<FuelPerDayData> cospList_;
	    private List<FuelPerDayData> weightList_;
	    

	    public FuelInfoReceiver(JyutenFragment owner) {
	        owner_ = owner;
	        cospList_ = new ArrayList<FuelPerDayData>();
	        weightList_ = new ArrayList<FuelPerDayData>();

	    }

	    @Override
	    public void onGetFuelDatum(FuelInfo fuelInfo) {
	        addNewCosp(fuelInfo);
	        addNewWeight(fuelInfo);
	    }

	    @Override
	    public void onComplete() {
	        owner_.setDailyList(cospList_, weightList_);
	    }

	    private void addNewCosp(FuelInfo info) {

	        FuelPerDayData d = new FuelPerDayData();
	        d.setMemo(info.getNote());
	        d.setDate((new SimpleDateFormat("yyyy/MM/dd")).format(info.getDate()));
	        try {
		        double cost = info.getEfficiencyYen();
		        // Values inside (-100, 100) show two decimals, so 8.5 becomes "8.50 円/km"; larger
		        // values are capped at "99.99 円/km" or "-99.99 円/km", and an InvalidUsageException
		        // shows "---".
		        if (cost < 100.0 && cost > -100.0) {
		            d.setCosp(String.format("%.2f 円/km", cost));
		        } else {
		        	if (cost < 0) {
			            d.setCosp("-99.99 円/km");
			        } else {
			            d.setCosp("99.99 円/km");
			        }
		        }
	        } catch (InvalidUsageException ex) {
	            d.setCosp("--- 円/km");
	        }
	        // A negative distance shows "---"; 1000 or more shows "999 km"; otherwise it is
	        // rounded to whole km, so 245.6 becomes "246 km".
	        if (info.getDistance() < 0) {
	            d.setDist("--- km");
	        } else if (info.getDistance() >= 1000.0) {
	            d.setDist("999 km");
	        } else {
	            d.setDist(String.format("%.0f km", info.getDistance()));
	        }
	        d.setId(info.getNo());
	        cospList_.add(d);
	    }

	    private void addNewWeight(FuelInfo info) {
	        FuelPerDayData d = new FuelPerDayData();
	        d.setMemo(info.getNote());
	        d.setDate((new SimpleDateFormat("yyyy/MM/dd")).format(info.getDate()));
	        try {
		        double fe = info.getEfficiencyKm();
		        // Km per kg inside (-1000, 1000) shows one decimal, so 110.26 becomes "110.3
		        // km/kg"; beyond that it is capped at ±999.9. The text goes into the row's cosp
		        // field here as well.
		        if (fe < 1000.0 && fe > -1000.0) {
		            d.setCosp(String.format("%.1f km/kg",info.getEfficiencyKm()));
		        } else {
		        	if (fe < 0) {
			            d.setCosp("-999.9 km/kg");
			        } else {
			            d.setCosp("999.9 km/kg");
			        }
		        }
	        } catch (InvalidUsageException ex) {
	            d.setCosp("--- km/kg");
	        }
	        if (info.getDistance() < 0) {
	            d.setDist("--- km");
	        } else if (info.getDistance() >= 1000.0) {
	            d.setDist("999 km");
	        } else {
	            d.setDist(String.format("%.0f km", info.getDistance()));
	        }
	        d.setId(info.getNo());
	        weightList_.add(d);
	    }

	}

}
