/*
 * Drives a map page inside a WebView: commands go out as "javascript:" URLs through
 * webView.loadUrl, and data flows through MapWebData, which the page sees as "model" and reads or
 * writes. Setters and show/hide methods only change MapWebData or boolean flags, and nothing is
 * drawn until invalidate() turns those flags into show and hide script calls. Forest and fuel
 * station lists are fetched on new threads by receivers that fill MapWebData, then post to
 * MapThreadHandler so the data-present flags change on the handler's thread. initializeWebView
 * must run before any reload, because the reloads read dataRef_.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Map implements IMap {

    // フィールド //
    private boolean showForestView = false;
    private boolean showDrivableAreaFlag = false;
    private boolean showCarLocationFlag = false;
    private boolean showFuelStationFlag = false;

    private WebView webView;
    private MapWebData webData;

    private EventListener mapEventListener;
    private AppData dataRef_;

    /**
     * Each data-present flag turns true once its data exists and is never reset here; invalidate()
     * leaves a layer untouched until its flag is true.
     */
    private boolean carLocationSet_ = false;
    private boolean drivableDistanceSet_ = false;
    private boolean fuelStationSet_ = false;
    private boolean forestSet_ = false;
    
    /**
     * Optional; every callback site checks it for null, so a Map without a listener simply skips
     * the callbacks.
     */
    private WebViewListener webViewListener_ = null;
    
    private MapThreadHandler mapThreadHandler_;

    /**
     * Set by notifyMapBoundsChanged and cleared by notifyMapIdle, so one run of map movement
     * produces at most one onBoundsChanged call.
     */
    private boolean boundsChanged;

    /**
     * Snapshot of the visible bounds taken in notifyMapBoundsChanged; reloadForestDataProc queries
     * with these values, not with the live ones in webData, and they are 0.0 until the first
     * snapshot.
     */
    private double mapWest;
    private double mapEast;
    private double mapSouth;
    private double mapNorth;
    
    // スタティック定数フィールド //

    private static final int[] displayLevelFlag = {
            (1<<6),(1<<6),(1<<6)+(1<<5),(1<<6)+(1<<5),(1<<6)+(1<<5),(1<<6)+(1<<5),
            (1<<6)+(1<<5)+(1<<4),(1<<6)+(1<<5)+(1<<4)+(1<<3),(1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2),
            (1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2),(1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2)+(1<<1),
            (1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2)+(1<<1),
            (1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2)+(1<<1),
            (1<<6)+(1<<5)+(1<<4)+(1<<3)+(1<<2)+(1<<1),
    };
    
    // コンストラクタ //
    public Map(Context context, WebView webView){
        this.webView = webView;
        this.webData = new MapWebData();
        this.mapEventListener = new EventListener(this);
        // Handler() binds to the Looper of the constructing thread, so Map must be built on a
        // thread that has one; every receiver's onComplete message is handled there.
        this.mapThreadHandler_ = new MapThreadHandler(this);
    }

    // メソッド //
    
    public void setWebViewListener(WebViewListener listener){
        this.webViewListener_ = listener;
    }
    
    public void initializeWebView(AppData appData){
        
        this.dataRef_ = appData;
        
        // JavaScript must be enabled for both the page itself and every "javascript:" URL this
        // class sends.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        // Objects added with addJavascriptInterface reach the page on its next load, so both are
        // registered before loadUrl.
        webView.addJavascriptInterface(webData, "model");
        webView.addJavascriptInterface(mapEventListener, "event_listener");
        
        // Webページの読み込み
        webView.loadUrl(CommonConfig.mapURL);

        // WebChrome クライントの設定
        webView.setWebChromeClient(new WebChromeClient() {
            // JavaScript のコンソールメッセージ出力時
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Copies page console output into the app log with its source and line; returning
                // true marks the message as handled.
                Log.d("web", consoleMessage.message() + consoleMessage.sourceId()
                        + "(" + consoleMessage.lineNumber() + ")");
                return (true);
            }
        });
        
        // WebView クライントの設定
        webView.setWebViewClient(new MapWebViewClient(this));
    }
    
    /**
     * 車の位置を表示し、センタリングする
     */
    public void centerCarLocation(){
        if(carLocationSet_ == false){
            // Only logged; the centering script below runs either way.
            Log.i("MAP", "Map centerCarLocation logic error");
        }
        String jsString = "javascript:centerCarLocation()";
        webView.loadUrl(jsString);
    }
    
    /**
     * 燃料データをリロードする
     */
    public void reloadFuelStationData(){

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                reloadFuelStationDataProc();
            }
        };
        
        // The fetch runs off the calling thread, and this method returns at once; the finish is
        // reported by the receiver's onComplete, not here.
        Thread thread = new Thread(runnable);
        thread.start();
    }
    
    // reloadFuelStationData のスレッドから呼び出される
    public void reloadFuelStationDataProc(){
        // The list is emptied first; FuelStationDatumReceiver then appends one entry per datum and
        // posts to the handler when done.
        webData.clearFuelStationData();
        FuelStationDatumReceiver receiver = new FuelStationDatumReceiver(this, webData);
        dataRef_.getFuelStationInfo().getFuelStationSet(receiver);
    }
    
    /**
     * 森データをリロードする
     */
    public void reloadForestData(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                reloadForestDataProc();
            }
        };
        
        // Same pattern as reloadFuelStationData: returns at once, and the finish arrives through
        // ForestDatumReceiver.
        Thread thread = new Thread(runnable);
        thread.start();
    }
    
    // reloadForestData のスレッドから呼び出される
    public void reloadForestDataProc(){
        webData.clearForestInfo();
        ForestDatumReceiver receiver = new ForestDatumReceiver(this, webData);

        IForestData forestData = dataRef_.getForestData();
        // The zoom level indexes displayLevelFlag, which has 14 entries, so levels 0 to 13 are
        // accepted; for example, zoom 7 gives 64+32+16+8 = 120.
        int displayLevel = displayLevelFlag[webData.getZoomLevel()];
        forestData.getForestWithDisplayLevel(mapWest, mapEast, mapSouth, mapNorth, displayLevel, receiver);
    }
    
    /**
     * ズークインする
     */
    public void zoomIn(){
        String jsString = "javascript:map_obj.zoomIn()";
        webView.loadUrl(jsString);
    }
    
    /**
     * ズームアウトする
     */
    public void zoomOut(){
        String jsString = "javascript:map_obj.zoomOut()";
        webView.loadUrl(jsString);
    }

    /**
     * ズームレベルをセットする
     * @param z セットするズームレベル
     */
    public void setZoom(int z){
        // z is concatenated into the script text; the level kept in webData changes only when the
        // page calls setZoomLevel back.
        webView.loadUrl("javascript:map_obj.setZoom(" + z + ")");
    }
    
    /**
     * ズームレベルを取得する
     * @return 取得した現在のズームレベル
     */
    public int getZoom(){
        // Returns the level the page last pushed, not the one last requested through setZoom.
        return webData.getZoomLevel();
    }
    
    /**
     * 車の位置をセットする
     * @param longitude 経度
     * @param latitude 緯度
     */
    @Override
    public void setCarLocation(double longitude, double latitude){

        // Stored only; the marker moves on the next invalidate() if showCarLocationFlag is set.
        webData.setCarLocationLongitude(longitude);
        webData.setCarLocationLatitude(latitude);
        
        carLocationSet_ = true;
    }

    /**
     * マップデータの更新を通知する
     */
    public void invalidate(){
        // Each layer follows one pattern: once its data flag is set, the layer is hidden, then
        // shown again only if its show flag is on. For example, with forest data loaded,
        // showForestView false leaves it hidden and true redraws it from webData.
        String jsString;
        
        // 航続可能距離更新
        if(drivableDistanceSet_){
            if(showDrivableAreaFlag){
                // 非表示にしてから設定する
                webView.loadUrl("javascript:hide_drivable_area()");
                
                // 色の設定
                jsString = "javascript:show_drivable_area_ex("
                        + "0.8, 1.0, 0.17, 0.125)";
                webView.loadUrl(jsString);
            } else {
                jsString = "javascript:hide_drivable_area()";
                webView.loadUrl(jsString);
            }
        } else {
            // Without a distance the area is still hidden, unlike the other layers, which are left
            // as they are until their data arrives.
            webView.loadUrl("javascript:hide_drivable_area()");
        }
        
        // 森更新
        if(forestSet_){
            webView.loadUrl("javascript:hideForestInfo()");
            if(showForestView){
                webView.loadUrl("javascript:onUpdateForestInfo()");
            }
        }
        
        // 給油所更新
        if(fuelStationSet_){
            webView.loadUrl("javascript:hide_fuel_station_set()");
            if(showFuelStationFlag){
                webView.loadUrl("javascript:show_fuel_station_set()");
            }
        }
        
        // 車の位置更新
        if(carLocationSet_){
            if(showCarLocationFlag){
                // 非表示にしてから設定する
                webView.loadUrl("javascript:clear_car_location()");
                
                // セット
                webView.loadUrl("javascript:set_car_location()");
            } else {
                webView.loadUrl("javascript:clear_car_location()");
            }
        }
    }

    /**
     * 航続可能距離をセットする
     * @param distance
     * @param redAlertFlag
     */
    public void setDrivableDistance(int distance, boolean redAlertFlag){
        // Only fills webData for the page to read through getDrivableDistance and
        // getDrivableAreaColor; redAlertFlag just chooses which of the two color strings is
        // stored.
        webData.setDrivableDistance(distance);
        if(redAlertFlag){
            webData.setDrivableAreaColor("#5555FF");
        } else {
            webData.setDrivableAreaColor("#55FF55");
        }
        drivableDistanceSet_ = true;
    }

    /**
     * 車の位置を表示する
     */
    public void showCarLocation(){
        // Like every show and hide method here, this only sets a flag that invalidate() reads.
        showCarLocationFlag = true;
    }
    
    /**
     * 車の位置を非表示にする
     */
    public void hideCarLocation(){
        showCarLocationFlag = false;
    }

    /**
     * 航続可能距離を表示する
     */
    public void showDrivableArea(){
        showDrivableAreaFlag = true;
    }
    
    /**
     * 航続可能距離を非表示にする
     */
    public void hideDrivableArea(){
        showDrivableAreaFlag = false;
    }

    /**
     * 給油所セットを表示する
     */
    public void showFuelStationSet(){
        showFuelStationFlag = true;
    }
    
    /**
     * 給油所セットを非表示にする
     */
    public void hideFuelStationSet(){
        showFuelStationFlag = false;
    }
    
    /**
     * 森の種を表示する
     */
    public void showForestView(){
        showForestView = true;
    }
    
    /**
     * 森の種を非表示する
     */
    public void hideForestView(){
        showForestView = false;
    }
    
    /**
     * 車の位置が移動したかチェックする
     * @param longitude
     * @param latitude
     * @return
     */
    public boolean checkCarLocationMoved(double longitude, double latitude){
        // Moved means a difference of more than 1e-07 on either axis; for example, a stored
        // longitude of 139.0 and a new one of 139.0000002 differ by 2e-07, so this returns true.
        if(Math.abs(webData.getCarLocationLongitude() - longitude) > 1e-07){
            return true;
        }
        
        if(Math.abs(webData.getCarLocationLatitude() - latitude)> 1e-07){
            return true;
        }

        return false;
    }
    
    /**
     * Reached through MapWebViewClient when the page finishes loading. It sends the view size in
     * scaled units (1080 px / 3.0 = 360), then queues the page's initialize() before telling the
     * listener.
     */
    private void onPageFinished(WebView view, String url){
        // WebViewのサイズをJS側に設定しておく
        int width = (int)(webView.getWidth() / DeviceData.scaledDensity);
        int height = (int)(webView.getHeight() / DeviceData.scaledDensity);
        String jsString = "javascript:adjustMapSize(" + width + "," + height +")";
        webView.loadUrl(jsString);

        // JS側のマップ初期化
        webView.loadUrl("javascript:initialize()");
        
        if(webViewListener_ != null){
            webViewListener_.onPageFinished();
        }
    }

    /**
     * マップ画面のサイズを自動的に調整する
     */
    public void adjustView(){

        // Same size calculation as onPageFinished, for use after the view changes size; the (int)
        // cast truncates.
        int width = (int)(webView.getWidth() / DeviceData.scaledDensity);
        int height = (int)(webView.getHeight() / DeviceData.scaledDensity);
        String jsString = "javascript:adjustMapSize(" + width + "," + height +")";
        webView.loadUrl(jsString);
    }
    
    /**
     * マップイベント。マップが手動で動かされ、領域が変化した時に通知される
     */
    public void notifyMapBoundsChanged(){
        // Copies the bounds the page last sent through setBounds, so the next forest reload
        // queries the area the map showed at this moment.
        boundsChanged = true;

        mapWest = webData.getWest();
        mapEast = webData.getEast();
        mapSouth = webData.getSouth();
        mapNorth =  webData.getNorth();
    }
    
    /**
     * マップイベント。オブジェクトがクリックされた時に通知される
     */
    public void notifyFuelStationClick(long id){
        if(webViewListener_ != null){
            webViewListener_.onClickFuelStation(id);
        }
    }

    /**
     * マップイベント。マップが静止状態になったときに通知される
     */
    public void notifyMapIdle(){
        // onBoundsChanged fires once per movement and only while forest is shown; movement made
        // while forest is hidden is consumed without a callback.
        if(boundsChanged){
            boundsChanged = false;
            if(showForestView){
                if(webViewListener_ != null){
                    webViewListener_.onBoundsChanged();
                }
            }
        }
    }
    
    public void notifyFuelStationUpdate(){
        // Runs on the handler's thread through MapThreadHandler and only marks the data as
        // present; invalidate() must still be called to draw it.
        fuelStationSet_ = true;
    }
    
    public void notifyForestDataUpdate(){
        forestSet_ = true;
    }
    
    private MapThreadHandler getMapThreadHandler(){
        return mapThreadHandler_;
    }

    // 内部クラス //
    private static class MapWebViewClient extends WebViewClient {

        /**
         * The static class keeps Map through an explicit field and forwards page completion to
         * Map's private onPageFinished.
         */
        private Map map;
        
        public MapWebViewClient(Map map){
            this.map = map;
        }
        
        @Override
        public void onPageFinished(WebView webView, String url){
            this.map.onPageFinished(webView, url);
        }

    }
    
    public interface WebViewListener {
        /**
         * 地図ページ初期化完了時に呼ばれる
         */
        public void onPageFinished();

        /**
         * 森データの取得条件が変わったときに呼ばれる（位置、ズーム）
         */
        public void onBoundsChanged();
        
        /**
         * 給油所がクリックされたときに呼ばれる
         */
        public void onClickFuelStation(long id);
    }
    
    /**
     * Moves completion signals from the fetch threads onto the thread Map was created on; any
     * message code other than these two throws.
     */
    private static class MapThreadHandler extends Handler{
        
        private static final int FUELSTATION_UPDATE = 1;
        private static final int FOREST_DATA_UPDATE = 2;


        private Map owner_;
        public MapThreadHandler(Map owner){
            owner_ = owner;
        }
        
        public void notifyFuelStationUpdate(){
            this.sendEmptyMessage(FUELSTATION_UPDATE);
        }
        
        public void notifyForestUpdate(){
            this.sendEmptyMessage(FOREST_DATA_UPDATE);
        }
        
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case FUELSTATION_UPDATE:
                {
                    owner_.notifyFuelStationUpdate();
                    break;
                }
                case FOREST_DATA_UPDATE:
                {
                    owner_.notifyForestDataUpdate();
                    break;
                }

                default:
                {
                    // Only the two codes above are ever sent, through notifyFuelStationUpdate and
                    // notifyForestUpdate.
                    throw new RuntimeException("MapThreadHandler::handleMessage logic error");
                }
            }
        }
        
        
    };
    
    /**
     * One receiver is made per fuel reload; each datum becomes one FuelStationInfo appended to
     * webData, and onComplete passes the finish signal to the handler.
     */
    private static class FuelStationDatumReceiver implements IFuelStationData.ResultReceiver {
        
        private Map owner_;
        private MapWebData dataRef_;

        public FuelStationDatumReceiver(Map owner, MapWebData dataRef){
            this.owner_ = owner;
            this.dataRef_ = dataRef;
        }
        
        @Override
        public void onGetFuelStationDatum(FuelStationDatum fuelStationDatum) {

            FuelStationInfo info = new FuelStationInfo();
            info.id = fuelStationDatum.getId();
            info.longitude = fuelStationDatum.getLongitude();
            info.latitude = fuelStationDatum.getLatitude();
            info.name = fuelStationDatum.getName();
            // The status is kept in the kadou field, which getFuelStationInfo writes under the
            // same JSON key.
            info.kadou = fuelStationDatum.getStatus();
            info.pressure = fuelStationDatum.getFillablePressure();
            
            dataRef_.pushFuelStation(info);
        }

        @Override
        public void onComplete() {
            this.owner_.getMapThreadHandler().notifyFuelStationUpdate();
        }
    }
    
    /**
     * The forest counterpart of FuelStationDatumReceiver: it appends one ForestInfo per datum and
     * reports completion through the handler.
     */
    private static class ForestDatumReceiver implements IForestData.ResultReceiver {

        private Map owner_;
        private MapWebData dataRef_;

        public ForestDatumReceiver(Map owner, MapWebData dataRef){
            this.owner_ = owner;
            this.dataRef_ = dataRef;
        }
        
        @Override
        public void onGetForestDatum(ForestDatum forestDatum) {
            ForestInfo info = new ForestInfo();
            info.growth = forestDatum.getGrowth();
            info.longitude = forestDatum.getLongitude();
            info.latitude = forestDatum.getLatitude();
            info.icon = forestDatum.getIcon();
            info.displayLevel = forestDatum.getDisplayLevel();
            dataRef_.pushForestInfo(info);
        }

        @Override
        public void onComplete() {
            this.owner_.getMapThreadHandler().notifyForestUpdate();
        }
    }

	@Override
	public void setAuthId(String authid) {
	}

}
