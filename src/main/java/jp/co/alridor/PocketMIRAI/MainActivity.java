/*
 * Hosts the app's main screen. A fixed set of content fragments is created once and kept hidden,
 * and one at a time is shown according to a view index, while the navigation bar, title bar and a
 * single modal overlay are kept in step. Navigation handlers pick a mode and a view, push the view
 * being left onto capped history stacks, and build one fragment transaction that setView fills and
 * that is then pushed to the back stack and committed. Data refreshes and GMemory requests go
 * through the app's shared objects, and their results come back through listener callbacks that
 * refresh fragments and show result dialogs. One flag, nowBlockingFlg, guards the progress dialog
 * and every message dialog, which all share one fragment tag.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Implements the navigation, title bar, drivable-area, power-config and response callbacks itself,
 * so each fragment is wired back to this activity as its listener.
 */
public class MainActivity extends FragmentActivity implements IControllerActivity, NavigationFragment.ButtonListener, TitleBarView.Listener, DrivableAreaFragment.Listener, KyuudenConfigFragment.Listener, IResponseListener {
    private static final String LOGTAG = MainActivity.class.getName();
    /**
     * Indexes into viewInfo. VIEW_ENTRY shares the value 0 with VIEW_DRIVABLE_AREA_OUHUKU, so
     * setView tests for VIEW_ENTRY first and resolves the entry view through
     * currentViewInDrivableArea instead.
     */
    private static final int VIEW_ENTRY                         = 0;
    private static final int VIEW_DRIVABLE_AREA_OUHUKU          = 0;
    private static final int VIEW_DRIVABLE_AREA_KATAMICHI       = 1;
    private static final int VIEW_FOREST                        = 2;
    private static final int VIEW_KYUDEN                        = 3;
    private static final int VIEW_JYUTEN                        = 4;
    private static final int VIEW_CONFIG                        = 5;
    private static final int VIEW_INFO_DRIVABLE_AREA            = 6;
    private static final int VIEW_INFO_KYUDEN                   = 7;
    private static final int VIEW_INFO_JYUTEN                   = 8;
    private static final int VIEW_CONFIG_DRIVABLE_AREA          = 9;
    private static final int VIEW_CONFIG_KYUDEN                 = 10;
    private static final int VIEW_CONFIG_JYUTEN                 = 11;
    private static final int VIEW_CONFIG_ALL                    = 12;
    private static final int VIEW_FUEL_STATION_INFO             = 13;
    private static final int VIEW_USER_POLICY                   = 14;

    /**
     * Size of viewInfo; it must stay one more than the largest VIEW_ constant, which is 14.
     */
    private static final int VIEWCOUNT = 15;

    /**
     * Fragment tags in the order of the content indices DRIVABLE_AREA to USER_POLICY below, so
     * TAGS[JYUTEN] is the third tag. foregroundContent walks only this array, so any fragment
     * shown through setView needs its tag listed here.
     */
    private static final String[] TAGS = {
            "tag_drivable_area",
            "tag_kyuden",
            "tag_jyuten",
            "tag_config",
            "tag_info_drivable_area",
            "tag_info_kyuden",
            "tag_info_jyuten",
            "tag_config_drivable_area",
            "tag_config_kyuden",
            "tag_config_jyuten",
            "tag_config_all",
            "tag_fuel_station_info",
            "tag_user_policy",
    };

    /**
     * 13 content fragments; this bounds both loops in foregroundContent.
     */
    private static final int CONTENT_FRAGMENT_COUNT = TAGS.length;

    /**
     * Content indices: positions in TAGS, and also the values passed to NavigationFragment.select
     * as the highlighted button, though viewInfo only ever uses the first four as buttons.
     */
    private static final int DRIVABLE_AREA  = 0;
    private static final int KYUDEN         = 1;
    private static final int JYUTEN         = 2;
    private static final int CONFIG         = 3;
    private static final int INFO_DRIVABLE_AREA = 4;
    private static final int INFO_KYUDEN    = 5;
    private static final int INFO_JYUTEN    = 6;
    private static final int CONFIG_DRIVABLE_AREA = 7;
    private static final int CONFIG_KYUDEN  = 8;
    private static final int CONFIG_JYUTEN  = 9;
    private static final int CONFIG_ALL     = 10;
    private static final int FUEL_STATION_INFO  = 11;
    private static final int USER_POLICY  = 12;


    /**
     * One row of the view table: the menu button to highlight, the content fragment tag to bring
     * forward, and the title and title-bar mode indexes.
     */
    private static class ViewInfo {
        public int selectedMenuButton;
        public String fragmentTag;
        public int title;
        public int titleMode;
    }

    /**
     * Filled once by the static block below, which gives every index from 0 to 14 its own entry.
     */
    private static ViewInfo[] viewInfo = new ViewInfo[VIEWCOUNT];

    // title and titleMode are indexes handed to TitleBarView
    static {
        // The three drivable-area views share one fragment and differ only in title. Their indexes
        // 0, 1 and 2 equal OUHUKU_VIEW, KATAMICHI_VIEW and FOREST_VIEW, which setView relies on
        // when it indexes viewInfo with currentViewInDrivableArea.
        viewInfo[VIEW_DRIVABLE_AREA_OUHUKU] = new ViewInfo();
        viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].selectedMenuButton  = DRIVABLE_AREA;
        viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].fragmentTag         = TAGS[DRIVABLE_AREA];
        viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].title               = TitleBarView.TITLE_SOUKOU_OUFUKU;
        viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].titleMode           = TitleBarView.MODE_NORMAL;

        viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI] = new ViewInfo();
        viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI].selectedMenuButton   = DRIVABLE_AREA;
        viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI].fragmentTag          = TAGS[DRIVABLE_AREA];
        viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI].title                = TitleBarView.TITLE_SOUKOU_KATAMICHI;
        viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI].titleMode            = TitleBarView.MODE_NORMAL;

        viewInfo[VIEW_FOREST] = new ViewInfo();
        viewInfo[VIEW_FOREST].selectedMenuButton    = DRIVABLE_AREA;
        viewInfo[VIEW_FOREST].fragmentTag           = TAGS[DRIVABLE_AREA];
        viewInfo[VIEW_FOREST].title                 = TitleBarView.TITLE_FOREST;
        viewInfo[VIEW_FOREST].titleMode             = TitleBarView.MODE_NORMAL;

        viewInfo[VIEW_KYUDEN] = new ViewInfo();
        viewInfo[VIEW_KYUDEN].selectedMenuButton    = KYUDEN;
        viewInfo[VIEW_KYUDEN].fragmentTag           = TAGS[KYUDEN];
        viewInfo[VIEW_KYUDEN].title                 = TitleBarView.TITLE_KYUUDEN;
        viewInfo[VIEW_KYUDEN].titleMode             = TitleBarView.MODE_NORMAL;

        viewInfo[VIEW_JYUTEN] = new ViewInfo();
        viewInfo[VIEW_JYUTEN].selectedMenuButton    = JYUTEN;
        viewInfo[VIEW_JYUTEN].fragmentTag           = TAGS[JYUTEN];
        viewInfo[VIEW_JYUTEN].title                 = TitleBarView.TITLE_KIROKU;
        viewInfo[VIEW_JYUTEN].titleMode             = TitleBarView.MODE_NORMAL;

        viewInfo[VIEW_CONFIG] = new ViewInfo();
        viewInfo[VIEW_CONFIG].selectedMenuButton    = CONFIG;
        viewInfo[VIEW_CONFIG].fragmentTag           = TAGS[CONFIG];
        viewInfo[VIEW_CONFIG].title                 = TitleBarView.TITLE_SETTING;
        viewInfo[VIEW_CONFIG].titleMode             = TitleBarView.MODE_CONFIG;

        // Info and config child rows use literal tags that equal the matching TAGS entries. If one
        // changes without the other, foregroundContent finds no match and hides every content
        // fragment.
        viewInfo[VIEW_INFO_DRIVABLE_AREA] = new ViewInfo();
        viewInfo[VIEW_INFO_DRIVABLE_AREA].selectedMenuButton    = DRIVABLE_AREA;
        viewInfo[VIEW_INFO_DRIVABLE_AREA].fragmentTag           = "tag_info_drivable_area";
        viewInfo[VIEW_INFO_DRIVABLE_AREA].title                 = TitleBarView.TITLE_INFO;
        viewInfo[VIEW_INFO_DRIVABLE_AREA].titleMode             = TitleBarView.MODE_INFO;

        viewInfo[VIEW_INFO_KYUDEN] = new ViewInfo();
        viewInfo[VIEW_INFO_KYUDEN].selectedMenuButton           = KYUDEN;
        viewInfo[VIEW_INFO_KYUDEN].fragmentTag                  = "tag_info_kyuden";
        viewInfo[VIEW_INFO_KYUDEN].title                        = TitleBarView.TITLE_INFO;
        viewInfo[VIEW_INFO_KYUDEN].titleMode                    = TitleBarView.MODE_INFO;

        viewInfo[VIEW_INFO_JYUTEN] = new ViewInfo();
        viewInfo[VIEW_INFO_JYUTEN].selectedMenuButton           = JYUTEN;
        viewInfo[VIEW_INFO_JYUTEN].fragmentTag                  = "tag_info_jyuten";
        viewInfo[VIEW_INFO_JYUTEN].title                        = TitleBarView.TITLE_INFO;
        viewInfo[VIEW_INFO_JYUTEN].titleMode                    = TitleBarView.MODE_INFO;

        viewInfo[VIEW_CONFIG_DRIVABLE_AREA] = new ViewInfo();
        viewInfo[VIEW_CONFIG_DRIVABLE_AREA].selectedMenuButton  = CONFIG;
        viewInfo[VIEW_CONFIG_DRIVABLE_AREA].fragmentTag         = "tag_config_drivable_area";
        viewInfo[VIEW_CONFIG_DRIVABLE_AREA].title               = TitleBarView.TITLE_SETTING_SOUKOU;
        viewInfo[VIEW_CONFIG_DRIVABLE_AREA].titleMode           = TitleBarView.MODE_CONFIG_CHILD;

        viewInfo[VIEW_CONFIG_KYUDEN] = new ViewInfo();
        viewInfo[VIEW_CONFIG_KYUDEN].selectedMenuButton         = CONFIG;
        viewInfo[VIEW_CONFIG_KYUDEN].fragmentTag                = "tag_config_kyuden";
        viewInfo[VIEW_CONFIG_KYUDEN].title                      = TitleBarView.TITLE_SETTING_KYUDEN;
        viewInfo[VIEW_CONFIG_KYUDEN].titleMode                  = TitleBarView.MODE_CONFIG_CHILD;

        viewInfo[VIEW_CONFIG_JYUTEN] = new ViewInfo();
        viewInfo[VIEW_CONFIG_JYUTEN].selectedMenuButton         = CONFIG;
        viewInfo[VIEW_CONFIG_JYUTEN].fragmentTag                = "tag_config_jyuten";
        viewInfo[VIEW_CONFIG_JYUTEN].title                      = TitleBarView.TITLE_KIROKU;
        viewInfo[VIEW_CONFIG_JYUTEN].titleMode                  = TitleBarView.MODE_CONFIG_CHILD;

        viewInfo[VIEW_CONFIG_ALL] = new ViewInfo();
        viewInfo[VIEW_CONFIG_ALL].selectedMenuButton            = CONFIG;
        viewInfo[VIEW_CONFIG_ALL].fragmentTag                   = "tag_config_all";
        viewInfo[VIEW_CONFIG_ALL].title                         = TitleBarView.TITLE_SETTING_ALL;
        viewInfo[VIEW_CONFIG_ALL].titleMode                     = TitleBarView.MODE_CONFIG_CHILD;

        viewInfo[VIEW_FUEL_STATION_INFO] = new ViewInfo();
        viewInfo[VIEW_FUEL_STATION_INFO].selectedMenuButton   = DRIVABLE_AREA;
        viewInfo[VIEW_FUEL_STATION_INFO].fragmentTag          = "tag_fuel_station_info";
        viewInfo[VIEW_FUEL_STATION_INFO].title                = TitleBarView.TITLE_FUEL_STATION_INFO;
        viewInfo[VIEW_FUEL_STATION_INFO].titleMode            = TitleBarView.MODE_FUEL_STATION;

        viewInfo[VIEW_USER_POLICY] = new ViewInfo();
        viewInfo[VIEW_USER_POLICY].selectedMenuButton   = CONFIG;
        viewInfo[VIEW_USER_POLICY].fragmentTag          = "tag_user_policy";
        viewInfo[VIEW_USER_POLICY].title                    = TitleBarView.TITLE_POLICY;
        viewInfo[VIEW_USER_POLICY].titleMode            = TitleBarView.MODE_FUEL_STATION;
    }

    /**
     * Modes start at 1, so the -1 returned by viewToMode for unknown views matches none of them;
     * initializeNaviMenu throws on a mode outside these four.
     */
    private static final int MODE_DRIVABLE_AREA = 1;
    private static final int MODE_KYUDEN        = 2;
    private static final int MODE_JYUTEN        = 3;
    private static final int MODE_CONFIG        = 4;

    /**
     * Index into viewInfo of the view last passed to setView; rememberCurrentView pushes it to
     * history before the next change.
     */
    private int currentView;
    private int currentMode                 = MODE_DRIVABLE_AREA;
    /**
     * The active drivable-area sub-view, one of OUHUKU_VIEW, KATAMICHI_VIEW or FOREST_VIEW. It is
     * kept while other modes are shown.
     */
    private int currentViewInDrivableArea   = OUHUKU_VIEW;

    /**
     * History payload for a drivable-area entry: the sub-view that was active when the entry was
     * pushed.
     */
    private static class InfoDrivableArea {
        public int view;
    }

    /**
     * Three parallel stacks that pushViewStack pushes and trims together, so the same depth in
     * each describes one history entry. infoStack holds an InfoDrivableArea for drivable-area
     * entries and null for the rest.
     */
    private Stack<Integer> viewStack            = new Stack<>();
    private Stack<Integer> modeStack            = new Stack<>();
    private Stack<Object>  infoStack            = new Stack<>();

    /**
     * Cap on history depth; once 30 entries are stored, pushViewStack drops the oldest before
     * adding a new one.
     */
    public static final int MAX_VIEW_STACK = 30;

    /**
     * Sub-view ids kept in currentViewInDrivableArea. Switch statements in several methods
     * translate them to button ids and DrivableAreaFragment view types.
     */
    public static final int OUHUKU_VIEW = 0;
    public static final int KATAMICHI_VIEW = 1;
    public static final int FOREST_VIEW = 2;

    /**
     * Called with each newly created fragment, and returns at once unless it is the very instance
     * registered under TAGS[DRIVABLE_AREA], since the test compares references. For that fragment
     * it routes the sub-view buttons to onClickDrivableAreaViewButton and selects the button
     * matching currentViewInDrivableArea.
     */
    public void onCreateFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if ( fragmentManager.findFragmentByTag(TAGS[DRIVABLE_AREA]) != fragment ) {
            return;
        }

        DrivableAreaViewButtonGroup viewButtonGroup = ((DrivableAreaFragment) fragment).getViewButtonGroup();
        viewButtonGroup.setListener( new DrivableAreaViewButtonGroup.Listener() {
            public void onClickButton(int id) {
                onClickDrivableAreaViewButton(id);
            }
        } );
        int viewId = 0;
        switch ( currentViewInDrivableArea ) {
        case OUHUKU_VIEW:
            viewId = DrivableAreaViewButtonGroup.OUHUKU;
            break;
        case KATAMICHI_VIEW:
            viewId = DrivableAreaViewButtonGroup.KATAMICHI;
            break;
        case FOREST_VIEW:
            viewId = DrivableAreaViewButtonGroup.FOREST;
            break;
        default:
            // A sub-view outside the three known ids stops the app with an exception naming this
            // class.
            throw new RuntimeException(getClass().getName());
        }
        viewButtonGroup.select(viewId);
    }

    /**
     * Lifecycle event codes stored in lifeCycleList.
     */
    private static final int LIFE_START = 0;
    private static final int LIFE_RESUME = 1;
    private static final int LIFE_PAUSE = 2;
    private static final int LIFE_STOP = 3;

    /**
     * lifeCyclePos counts recorded events. lifeCycleList is a four-slot ring holding the latest
     * lifecycle events, written at lifeCyclePos % 4.
     */
    private int lifeCyclePos;
    private int[] lifeCycleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four slots start at -1, meaning that no event has been recorded yet.
        lifeCycleList = new int[4];
        lifeCycleList[LIFE_START] = -1;
        lifeCycleList[LIFE_RESUME] = -1;
        lifeCycleList[LIFE_PAUSE] = -1;
        lifeCycleList[LIFE_STOP] = -1;


        // A non-null saved state means the system is recreating this activity. It is closed
        // instead of rebuilt, so none of the setup below runs in that case.
        if ( savedInstanceState != null ) {
            finish();
            return;
        }

        // Created before initialize and the first update because doDataUpdateLimited and
        // onAppDataUpdate use it.
        updateIntervalConstraint = new IntervalConstraint( new TimeSupplierImpl() );

        Window window = getWindow();
        if ( window != null ) {
            // テキスト入力後はキーボードを隠す
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // The layout must be set before initialize, which looks up the navigation fragment and the
        // title bar inside it.
        setContentView(R.layout.activity_main);
        Log.v("main", "onCreate");

        // Order matters here: initialize builds the fragments and the Handler, then the first data
        // update starts. The progress overlay blocks input until a result callback hides it.
        initialize();
        callDataUpdate();
        showBlockingFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GMemory results that arrive while this flag is false are queued in pendingJob instead of
        // being shown.
        nowForeground = false;
        App.app.cancelTasks();
        Log.v("main", "onPause");
        // Clamps a negative counter to 0, so the ring index stays in 0..3 even after the int wraps
        // past its maximum. For example, position 5 writes slot 1 and the counter becomes 6.
        lifeCyclePos = Math.max(0, lifeCyclePos);
        lifeCycleList[lifeCyclePos++ % 4] = LIFE_PAUSE;
    }


    @Override
    protected void onStop() {
        // The listener created in onStart is invalidated and released here; the next onStart
        // creates a fresh one.
        dataListener.invalidate();
        dataListener = null;
        super.onStop();
        Log.v("main", "onStop");
        lifeCyclePos = Math.max(0, lifeCyclePos);
        lifeCycleList[lifeCyclePos++ % 4] = LIFE_STOP;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("main", "onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("MEMORY", "onLowMemory()");
    }

    /**
     * Brings the drivable-area fragment's button group and map view in line with
     * currentViewInDrivableArea, then redraws the map. Unlike onCreateFragment, an unknown
     * sub-view here is ignored, and only the redraw runs.
     */
    private void setDrivableAreaView() {
        // Looked up through viewInfo: row VIEW_DRIVABLE_AREA_OUHUKU carries TAGS[DRIVABLE_AREA],
        // the one fragment shared by all three sub-views.
        DrivableAreaFragment fragment = (DrivableAreaFragment) getSupportFragmentManager().findFragmentByTag(viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].fragmentTag);
        DrivableAreaViewButtonGroup viewButtonGroup = fragment.getViewButtonGroup();

        switch ( currentViewInDrivableArea ) {
        case OUHUKU_VIEW:
            Log.i("dv", "OUHUKU");
            viewButtonGroup.select(DrivableAreaViewButtonGroup.OUHUKU);
            fragment.setView( DrivableAreaFragment.VIEW_OUHUKU );
            break;
        case KATAMICHI_VIEW:
            Log.i("dv", "KATAMICHI");
            viewButtonGroup.select(DrivableAreaViewButtonGroup.KATAMICHI);
            fragment.setView( DrivableAreaFragment.VIEW_KATAMICHI );
            break;
        case FOREST_VIEW:
            Log.i("dv", "FOREST");
            fragment.setView( DrivableAreaFragment.VIEW_FOREST );
            viewButtonGroup.select(DrivableAreaViewButtonGroup.FOREST);
            break;
        }
        fragment.invalidateMapView();
    }

    /**
     * Adds one history entry to all three stacks. At 30 entries, index 0 (the bottom, oldest
     * entry) is first removed from each stack, so a 31st push still leaves 30 entries, with the
     * earliest one lost.
     */
    private void pushViewStack( int currentView, int currentMode ) {
        if ( viewStack.size() >= MAX_VIEW_STACK ) {
            viewStack.remove(0);
            modeStack.remove(0);
            infoStack.remove(0);
        }
        viewStack.push(currentView);
        modeStack.push(currentMode);
        // Only drivable-area entries carry the sub-view; other entries push null so the three
        // stacks keep the same depth.
        if ( currentMode == MODE_DRIVABLE_AREA ) {
            InfoDrivableArea info = new InfoDrivableArea();
            info.view = currentViewInDrivableArea;
            Log.i("currentView", Integer.toString(info.view));
            infoStack.push(info);
        } else {
            infoStack.push(null);
        }
    }

    /**
     * Content fragments and the entry view come first, then the listeners on the navigation
     * fragment and title bar, then the screen metrics. The Handler is made last, bound to the
     * thread running onCreate, so posts from onComplete and showFuelStationInfoView run on that
     * thread.
     */
    private void initialize() {
        prepareContentFragment();
        prepareNavigationListener();
        prepareTitleBar();
        setDeviceData();
        handler = new Handler();
    }

    /**
     * Queues, in the caller's transaction, the removal of any fragment already under the tag, then
     * adds the new fragment to the content container as hidden. foregroundContent later decides
     * which fragment is shown.
     */
    private void addContentFragment(FragmentManager fragmentManager, final FragmentTransaction transaction, final String tag, final Fragment initialFragment) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if ( fragment != null ) {
            transaction.remove(fragment);
        }
        transaction.add(R.id.id_content_container, initialFragment, tag);
        transaction.hide(initialFragment);
    }

    /**
     * The page location travels in the fragment arguments under the key "url", so the framework
     * keeps it if it rebuilds the fragment.
     */
    private InformationFragment newInformationFragment(final String url) {
        InformationFragment informationFragment = new InformationFragment();

        Bundle args = new Bundle();
        args.putString( "url", url );
        informationFragment.setArguments(args);

        return informationFragment;
    }

    /**
     * Opens the config child screen chosen in the settings list by comparing the item text with
     * three fixed labels; any other text opens the combined settings view. The history push
     * happens before the mode changes, so the entry records the settings screen being left.
     */
    private void onConfigChildConfigListClicked(int pos, final ConfigViewList.Datum datum ) {
        final String soukou = "走行可能範囲設定(フォレスト)";
        final String kyuden = "給電可能時間設定";
        final String jyuten = "水素充填記録";

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        rememberCurrentView();
        if ( datum.text.equals(soukou) ) {
            setMode( MODE_DRIVABLE_AREA );
            setView( transaction, VIEW_CONFIG_DRIVABLE_AREA );
        } else if ( datum.text.equals(kyuden) ) {
            // Unlike the other branches, this one changes mode and view only when the power config
            // fragment exists; otherwise the transaction below is committed with no view change.
            goToKyuudenConfigFragment(transaction);
        } else if ( datum.text.equals(jyuten) ) {
            setMode( MODE_JYUTEN );
            setView( transaction, VIEW_CONFIG_JYUTEN );
        } else {
            setView( transaction, VIEW_CONFIG_ALL );
        }
        addToBackStack(transaction);
        transaction.commit();
    }

    /**
     * Resets the power config fragment's input before showing it. It returns false, leaving mode
     * and view untouched, when no fragment is registered under the tag.
     */
    private boolean goToKyuudenConfigFragment(FragmentTransaction transaction) {
        KyuudenConfigFragment kyuudenConfigFragment = (KyuudenConfigFragment) getFragmentByTag(viewInfo[VIEW_CONFIG_KYUDEN].fragmentTag);
        if ( kyuudenConfigFragment == null ) {
            return false;
        }
        kyuudenConfigFragment.resetView();
        setMode( MODE_KYUDEN );
        setView( transaction, VIEW_CONFIG_KYUDEN );
        return true;
    }

    /**
     * Launches the external app named by the list item through an explicit component. Only one app
     * name sets a component; any other name leaves the intent empty.
     */
    private void onConfigAppListClicked(int pos, final ConfigViewList.Datum datum ) {
        Intent tryIntent = new Intent();

        switch ( datum.appName ) {
        case MyToyota:
            tryIntent.setClassName("jp.co.toyotaconnected.myt", "jp.co.alridor.mytoyota.activities.main.MainActivity");
            break;
        default:
            break;
        }

        try {
            startActivity(tryIntent);
        } catch ( ActivityNotFoundException e ) {
            confirmUserNotInstalledApp(datum.appName);
        } catch ( Exception e ) {
            alertAppError(datum.appName);
        }
    }

    /**
     * Shows an OK-only dialog for a failed launch; msgId stays 0 for app names without a message.
     * Pressing OK clears the shared overlay flag through hideUserOK.
     */
    private void alertAppError(final ConfigViewList.AppName appName) {
        int msgId = 0;
        switch(appName) {
        case MyToyota:
            msgId = R.string.fuel_station_info_failure_message_my_toyota;
            break;
        default:
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msgId);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideUserOK();
            }
        });
        showUserOK(new SimpleDialogFragment(builder));
    }

    /**
     * Asks whether to install the missing app. For the handled app name the answer goes to the
     * install confirmation listener; for any other name the dialog gets a null listener and msgId
     * 0.
     */
    private void confirmUserNotInstalledApp(final ConfigViewList.AppName appName) {
        int msgId = 0;
        MyToyotaInstallConfirmationListener listener = null;
        switch ( appName ) {
        case MyToyota:
            msgId = R.string.fuel_station_info_my_toyota_not_found;
            listener = new MyToyotaInstallConfirmationListener();
            break;
        default:
            break;
        }
        showUserOK(new YesNoDialogFragment(this, msgId, listener));
    }

    /**
     * Forwards the pressed button id so the install handler can tell yes from no.
     */
    private class MyToyotaInstallConfirmationListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            onConfirmMyToyotaInstall(which);
        }
    }

    /**
     * Starts a GMemory request for a fuel station. The overlay blocks input, and this activity
     * registers for the response, which arrives through onComplete.
     */
    public void sendGMemory(final FuelStationDatum datum) {
        showBlockingFragment();
        App.app.getGMemory().registerListener(this);
        App.app.getGMemory().request(datum);
    }

    /**
     * The result is posted to the Handler made in initialize, so the UI work in
     * onReceiveGMemoryResult runs on the activity's thread.
     */
    public void onComplete(final boolean success, final String cause) {
        handler.post( new GMemoryResultReceiver(success, cause) );
    }

    /**
     * Carries one GMemory result to the Handler, and carries it again into pendingJob when the
     * activity is in the background.
     */
    private class GMemoryResultReceiver implements Runnable {
        private boolean result;
        private String cause;
        public GMemoryResultReceiver(boolean result, String cause) {
            this.result = result;
            this.cause = cause;
        }
        public void run() {
            onReceiveGMemoryResult(result, cause);
        }
    }

    /**
     * Shows a GMemory result only while in the foreground. Otherwise the same result is queued for
     * onResume to replay, so until then the listener stays registered and the overlay stays up.
     */
    private void onReceiveGMemoryResult(boolean result, String cause) {
        if (nowForeground) {
            App.app.getGMemory().unregisterListener(this);
            // The overlay is hidden before any message, because showUserOK is ignored while
            // nowBlockingFlg is set.
            hideBlockingFragment();

            // For this cause code the auth id is dropped and the activity closes without a
            // message. cause must be non-null here.
            if ( cause.equals("200007") ) {
                App.app.invalidateAuthId();
                finish();
                return;
            }
            // Recorded so that onUserOK knows which flow the OK button ends.
            lastProcessingInfo = new LastProcessingInfo(ProcessingKind.GMemory, result, cause);
            String message = MessageString.resultForGMemory(result, cause);
            showUserOK(new OnUserOK(), message);
        } else {
            pendingJob.add(new GMemoryResultReceiver(result, cause));
        }
    }

    private Fragment getFragmentByTag(final String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    /**
     * Runs on every start: it reloads the static config lists and hands each one to its list view
     * in the config fragment. Each list gets its own ConfigFragmentListener, which tells the two
     * lists apart by reference.
     */
    private void initializeConfigView() {
        FragmentManager fm = getSupportFragmentManager();

        ConfigFragment configFragment = (ConfigFragment) fm.findFragmentByTag( TAGS[CONFIG] );
        ConfigViewList.load();
        ConfigViewList list = configFragment.getList(ConfigFragment.CONFIGLIST);
        list.set(ConfigViewList.configList);
        list.setListener(new ConfigFragmentListener());

        list = configFragment.getList(ConfigFragment.APP);
        list.set(ConfigViewList.appList);
        list.setListener(new ConfigFragmentListener());
    }

    /**
     * Re-initialises the combined settings fragment on each start.
     */
    private void initializeConfigCommonView() {
        Fragment fragment = getFragmentByTag(TAGS[CONFIG_ALL]);
        ((ConfigCommonFragment) fragment).initialize();
    }

    /**
     * Highlights the navigation button for currentMode by mapping modes 1..4 to content indices
     * 0..3; an unknown mode throws.
     */
    private void initializeNaviMenu() {
        FragmentManager fm = getSupportFragmentManager();
        NavigationFragment navigationFragment = (NavigationFragment) fm.findFragmentById(R.id.id_navigation_fragment);
        int selected = 0;
        switch ( currentMode ) {
        case MODE_DRIVABLE_AREA:
            selected = DRIVABLE_AREA;
            break;
        case MODE_KYUDEN:
            selected = KYUDEN;
            break;
        case MODE_JYUTEN:
            selected = JYUTEN;
            break;
        case MODE_CONFIG:
            selected = CONFIG;
            break;
        default:
            throw new RuntimeException(getClass().getName());
        }
        navigationFragment.select(selected);
    }

    /**
     * Restores the drivable-area fragment to the saved sub-view. doAnimation is passed on as the
     * from-login flag, which is true only on the first start.
     */
    private void initializeDrivableArea(boolean doAnimation) {
        DrivableAreaFragment fragment = (DrivableAreaFragment) getFragmentByTag(TAGS[DRIVABLE_AREA]);
        int viewType = 0;
        switch ( currentViewInDrivableArea ) {
        case OUHUKU_VIEW:
            viewType = DrivableAreaFragment.VIEW_OUHUKU;
            break;
        case KATAMICHI_VIEW:
            viewType = DrivableAreaFragment.VIEW_KATAMICHI;
            break;
        case FOREST_VIEW:
            viewType = DrivableAreaFragment.VIEW_FOREST;
            break;
        default:
            throw new RuntimeException(getClass().getName());
        }

        fragment.initializeLast(viewType);
        fragment.setFromLogin(doAnimation);
    }

    /**
     * Registers this activity for the fuel station info fragment's callbacks on every start.
     */
    private void initializeFuelStationInfo() {
        FuelStationInfoFragment fragment = (FuelStationInfoFragment)getFragmentByTag( TAGS[FUEL_STATION_INFO] );
        fragment.setListener(this);
    }

    /**
     * Registers this activity for the power config fragment's callbacks on every start.
     */
    private void initializeKyudenConfig() {
        KyuudenConfigFragment fragment = (KyuudenConfigFragment)getFragmentByTag( TAGS[CONFIG_KYUDEN] );
        fragment.setListener(this);
    }


    /**
     * Rewires the fragments and creates the data listener on every start. On a restart, when data
     * is loaded and no overlay is up, a refresh also runs under the progress overlay; the first
     * start relies on the update begun in onCreate instead.
     */
    @Override
    protected void onStart() {
        super.onStart();

        initializeConfigView();
        initializeConfigCommonView();
        initializeNaviMenu();
        initializeFuelStationInfo();
        initializeKyudenConfig();

        // restartFlag stays false until onRestart has run once, so the animation plays only on the
        // first start.
        initializeDrivableArea( ! restartFlag );
        dataListener = new DataListenerImpl( new AppDataListener() );

        if ( restartFlag && App.app.getData() != null && !nowBlockingFlg) {
            showBlockingFragment();
            callDataUpdate();
        }

        lifeCyclePos = Math.max(0, lifeCyclePos);
        lifeCycleList[lifeCyclePos++ % 4] = LIFE_START;
    }

    /**
     * The text goes into the arguments under a fixed key; only the top settings fragment is built
     * this way.
     */
    private ConfigFragment newConfigFragment( final String text ) {
        ConfigFragment configFragment = new ConfigFragment();
        Bundle args = new Bundle();
        args.putString("test_text", text );
        configFragment.setArguments(args);
        return configFragment;
    }

    /**
     * A normal account gets the drivable-area fragment with all features; any other account type
     * gets the limited set.
     */
    private DrivableAreaFragment newDrivableAreaFragment() {
        final DrivableAreaFragment drivableAreaFragment = new DrivableAreaFragment();

        if ( App.app.getAccountType() == App.NORMAL_USER ) {
            drivableAreaFragment.delayedInit(DrivableAreaFragment.TYPE_ALL);
        } else {
            drivableAreaFragment.delayedInit(DrivableAreaFragment.TYPE_LIMITED);
        }
        drivableAreaFragment.setListener(this);
        return drivableAreaFragment;
    }

    private DrivableAreaConfigFragment newDrivableAreaConfigFragment() {
        DrivableAreaConfigFragment fragment = new DrivableAreaConfigFragment();
        fragment.setControllerActivity(this);
        return fragment;
    }


    /**
     * Replaces all 13 content fragments in one transaction, then executes it at once. This lets
     * the second transaction find them by tag when it shows the entry view and pushes it onto the
     * back stack.
     */
    private void prepareContentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        addContentFragment( fragmentManager, transaction, TAGS[DRIVABLE_AREA], newDrivableAreaFragment() );
        addContentFragment( fragmentManager, transaction, TAGS[KYUDEN], new KyudenFragment() );
        addContentFragment( fragmentManager, transaction, TAGS[JYUTEN], new JyutenFragment() );

        addContentFragment( fragmentManager, transaction, TAGS[CONFIG], newConfigFragment("設定全体") );
        String[] carInfo = App.app.getSecureStorage().getCarGenerationAndIdentifier();
        // When stored car info exists and its first element equals a fixed generation value, the
        // alternative info page is used. Otherwise, including when no car info is stored, the
        // default page is used.
        if ( carInfo != null && carInfo[0].equals("19DCM")) {
            addContentFragment( fragmentManager, transaction, TAGS[INFO_DRIVABLE_AREA], newInformationFragment( "file:///android_asset/info_page_soukou_19.html" ) );
        } else {
            addContentFragment( fragmentManager, transaction, TAGS[INFO_DRIVABLE_AREA], newInformationFragment( "file:///android_asset/info_page_soukou.html" ) );
        }


        addContentFragment( fragmentManager, transaction, TAGS[INFO_KYUDEN], newInformationFragment( "file:///android_asset/info_page_kyuuden.html" ) );
        addContentFragment( fragmentManager, transaction, TAGS[INFO_JYUTEN], newInformationFragment("file:///android_asset/info_page_jyuten.html") );

        addContentFragment(fragmentManager, transaction, TAGS[CONFIG_DRIVABLE_AREA], newDrivableAreaConfigFragment() );
        addContentFragment( fragmentManager, transaction, TAGS[CONFIG_KYUDEN], new KyuudenConfigFragment() );
        addContentFragment(fragmentManager, transaction, TAGS[CONFIG_JYUTEN], new JyutenConfigFragment());
        addContentFragment(fragmentManager, transaction, TAGS[CONFIG_ALL], new ConfigCommonFragment());
        addContentFragment( fragmentManager, transaction, TAGS[FUEL_STATION_INFO], new FuelStationInfoFragment() );
        addContentFragment(fragmentManager, transaction, TAGS[USER_POLICY], new UserPolicyFragment());
        transaction.commit();

        fragmentManager.executePendingTransactions();

        FragmentTransaction transaction2 = fragmentManager.beginTransaction();

        // The entry view maps to the drivable-area mode; setView resolves its row from
        // currentViewInDrivableArea.
        setMode( viewToMode(VIEW_ENTRY) );
        setView(transaction2, VIEW_ENTRY);
        addToBackStack(transaction2);
        transaction2.commit();

    }

    /**
     * Every navigation transaction goes onto the back stack without a name.
     */
    private void addToBackStack(FragmentTransaction transaction) {
        transaction.addToBackStack(null);
        Log.i(LOGTAG, "add to stack");
    }

    /**
     * Only VIEW_ENTRY has a mode; any other view gives -1.
     */
    private int viewToMode(final int view) {
        int mode = -1;
        switch ( view ) {
        case VIEW_ENTRY:
            mode = MODE_DRIVABLE_AREA;
            break;
        }
        return mode;
    }

    /**
     * Handles one of the three sub-view buttons: it selects the button, stores the sub-view, sets
     * the title from viewInfo rows 0, 1 or 2, switches the map view and redraws it. An unknown
     * button id is still selected but changes nothing else.
     */
    protected void onClickDrivableAreaViewButton(int button) {
        Log.i("main", "onClickDrivableAreaViewButton");
        FragmentManager fm = getSupportFragmentManager();
        DrivableAreaFragment drivableAreaFragment = (DrivableAreaFragment) fm.findFragmentByTag(TAGS[DRIVABLE_AREA]);
        drivableAreaFragment.getViewButtonGroup().select(button);
        switch (button) {
        case DrivableAreaViewButtonGroup.OUHUKU:
            currentViewInDrivableArea = OUHUKU_VIEW;
            setViewTitle( viewInfo[VIEW_DRIVABLE_AREA_OUHUKU].title );
            drivableAreaFragment.setView( DrivableAreaFragment.VIEW_OUHUKU );
            drivableAreaFragment.invalidateMapView();
            break;
        case DrivableAreaViewButtonGroup.KATAMICHI:
            currentViewInDrivableArea = KATAMICHI_VIEW;
            setViewTitle(viewInfo[VIEW_DRIVABLE_AREA_KATAMICHI].title);
            drivableAreaFragment.setView( DrivableAreaFragment.VIEW_KATAMICHI );
            drivableAreaFragment.invalidateMapView();
            break;
        case DrivableAreaViewButtonGroup.FOREST:
            currentViewInDrivableArea = FOREST_VIEW;
            setViewTitle(viewInfo[VIEW_FOREST].title);
            drivableAreaFragment.setView(DrivableAreaFragment.VIEW_FOREST);
            drivableAreaFragment.invalidateMapView();
            break;
        }
    }

    /**
     * Uses the same account-type rule as the drivable-area fragment: all navigation buttons for a
     * normal account, the limited set otherwise.
     */
    private void prepareNavigationListener() {
        FragmentManager fm = getSupportFragmentManager();
        NavigationFragment navigationFragment = (NavigationFragment) fm.findFragmentById(R.id.id_navigation_fragment);
        if ( App.app.getAccountType() == App.NORMAL_USER ) {
            navigationFragment.delayedInit(NavigationFragment.TYPE_ALL);
        } else {
            navigationFragment.delayedInit(NavigationFragment.TYPE_LIMITED);
        }
        navigationFragment.setListener(this);
    }

    private void prepareTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById( R.id.id_titlebar );
        titleBarView.setListener(this);
    }

    /**
     * Queues a show for the fragment whose tag equals fragmentTag, if it is hidden, and a hide for
     * every other visible content fragment; fragments not yet registered are skipped. Example: for
     * tag_kyuden while the drivable area is visible, the transaction shows the KYUDEN fragment and
     * hides the drivable area.
     */
    private void foregroundContent(FragmentTransaction transaction, String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        for ( int i = 0; i < CONTENT_FRAGMENT_COUNT; ++ i ) {
            // findFragmentByTag() が null のタイミングは必ずあるので注意
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);

            if ( fragment != null && fragmentTag.equals(TAGS[i])) {
                if ( fragment.isHidden() ) {
                    transaction.show( fragment );
                }
            }
        }
        // The second pass only touches fragments that are currently visible, so already hidden
        // ones get no hide operation.
        for ( int i = 0; i < CONTENT_FRAGMENT_COUNT; ++ i ) {
            // findFragmentByTag() が null のタイミングは必ずあるので注意
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if ( fragment != null && ! fragmentTag.equals(TAGS[i]) && ! fragment.isHidden() ) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Pushes the view being left to history. For a non-info drivable-area view the stored index is
     * refined to the active sub-view, because setView records the entry view as 0 whatever the
     * sub-view is; for example, FOREST_VIEW is stored as VIEW_FOREST, which is 2.
     */
    private void rememberCurrentView() {
        if ( !isInfoView(currentView) && currentMode == MODE_DRIVABLE_AREA) {
            switch (currentViewInDrivableArea) {
            case OUHUKU_VIEW:
                currentView = VIEW_DRIVABLE_AREA_OUHUKU;
                break;
            case KATAMICHI_VIEW:
                currentView = VIEW_DRIVABLE_AREA_KATAMICHI;
                break;
            case FOREST_VIEW:
                currentView = VIEW_FOREST;
                break;
            }
        }
        pushViewStack(currentView, currentMode);
    }

    /**
     * Switches the main section. Every case except CONFIG records history before changing mode,
     * and the transaction is pushed and committed even when the button matches no case.
     */
    public void onClickNaviButton(int button) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch ( button ) {
        case NavigationFragment.DRIVABLE_AREA:
            // Pressing drivable area while already in that mode resets the sub-view to OUHUKU_VIEW
            // and redraws the map; coming from another mode, the stored sub-view is left as it is.
            if ( currentMode == MODE_DRIVABLE_AREA ) {
                currentViewInDrivableArea = OUHUKU_VIEW;
                setDrivableAreaView();
            }
            rememberCurrentView();
            setMode( MODE_DRIVABLE_AREA );
            setView(transaction, VIEW_DRIVABLE_AREA_OUHUKU);
            break;
        case NavigationFragment.KYUDEN:
            rememberCurrentView();
            setMode( MODE_KYUDEN );
            setView(transaction, VIEW_KYUDEN);
            break;
        case NavigationFragment.JYUTEN:
            // The JYUTEN fragment is reset to its top page before it is shown.
            setJyutenViewTop();
            rememberCurrentView();
            setMode( MODE_JYUTEN );
            setView(transaction, VIEW_JYUTEN);
            break;
        case NavigationFragment.CONFIG:
            setMode( MODE_CONFIG );
            setView(transaction, VIEW_CONFIG);
            break;
        }
        addToBackStack(transaction);
        transaction.commit();
    }

    /**
     * Shows the info page for the current mode; in config mode no case matches, so only the
     * history push happens and the view stays the same.
     */
    public void onClickInfoButton() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        rememberCurrentView();
        Log.i("onClickInfoButton()", Integer.toString(currentMode));
        switch ( currentMode ) {
        case MODE_DRIVABLE_AREA:
            setView( transaction, VIEW_INFO_DRIVABLE_AREA );
            break;
        case MODE_KYUDEN:
            setView( transaction, VIEW_INFO_KYUDEN );
            break;
        case MODE_JYUTEN:
            setView( transaction, VIEW_INFO_JYUTEN );
            break;
        }
        addToBackStack(transaction);
        transaction.commit();
    }


    private void changeTitleBarMode(int mode) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.id_titlebar);
        titleBarView.setMode(mode);
    }

    /**
     * Applies a viewInfo row to the surrounding UI only: title bar mode, title and highlighted
     * navigation button.
     */
    private void setViewWithoutFragment(int view) {
        changeTitleBarMode( viewInfo[view].titleMode );
        setViewTitle( viewInfo[view].title );
        selectMenuItem( viewInfo[view].selectedMenuButton );
    }

    /**
     * The single place where views change: it updates the title bar and menu, queues the fragment
     * swap in the caller's transaction and records currentView. VIEW_ENTRY is resolved through
     * currentViewInDrivableArea; for example, FOREST_VIEW (2) uses row VIEW_FOREST, but
     * currentView is still set to 0.
     */
    private void setView(FragmentTransaction transaction, int view) {
        if ( view == VIEW_ENTRY ) {
            setViewWithoutFragment( currentViewInDrivableArea );
            foregroundContent( transaction, viewInfo[ currentViewInDrivableArea ].fragmentTag );
        } else {
            setViewWithoutFragment( view );
            foregroundContent( transaction, viewInfo[view].fragmentTag );
        }
        currentView = view;
    }

    private void setJyutenViewTop() {
        JyutenFragment fragment = (JyutenFragment) getFragmentByTag( viewInfo[VIEW_JYUTEN].fragmentTag );
        fragment.setToTopPage();
    }

    private void setMode(int mode) {
        currentMode = mode;
    }

    /**
     * titleIndex is one of TitleBarView's title constants, taken from viewInfo.
     */
    private void setViewTitle( int titleIndex ) {
        TitleBarView titleBarView = (TitleBarView) findViewById( R.id.id_titlebar );
        titleBarView.setTitle(titleIndex);
        Log.i("title", Integer.toString(titleIndex));
    }

    /**
     * Manual refresh: the overlay goes up first, then the update starts; a success or error
     * callback removes the overlay.
     */
    public void onClickUpdateButton() {
        showBlockingFragment();
        callDataUpdate();
    }

    /**
     * Rate-limits the refreshes started by doDataUpdateLimited; record() is called on each
     * successful update in onAppDataUpdate.
     */
    private IntervalConstraint updateIntervalConstraint;

    /**
     * Starts a limited refresh on a new thread. When the interval constraint refuses, nothing
     * happens and no overlay is shown.
     */
    private void doDataUpdateLimited() {
        if ( ! updateIntervalConstraint.isOK() ) {
            return;
        }
        showBlockingFragment();
        new Thread(new Runnable() {
            public void run() {
                    App.app.getData().updateLimited();
            }
        }).start();
    }

    /**
     * Leaves an info page for the top view of the current mode. Drivable area returns through
     * VIEW_ENTRY, so the active sub-view is shown again.
     */
    public void onClickInfoBackButton() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        rememberCurrentView();
        switch ( currentMode ) {
        case MODE_DRIVABLE_AREA:
            setView( transaction, VIEW_ENTRY );
            break;
        case MODE_KYUDEN:
            setView( transaction, VIEW_KYUDEN );
            break;
        case MODE_JYUTEN:
            setView( transaction, VIEW_JYUTEN );
            break;
        case MODE_CONFIG:
            setView( transaction, VIEW_CONFIG_ALL );
            break;
        }
        addToBackStack(transaction);
        transaction.commit();
    }

    /**
     * Returns from a config child to the settings top. The mode is set before rememberCurrentView,
     * so the history entry is tagged with config mode.
     */
    public void onClickConfigBackButton() {
        setMode(MODE_CONFIG);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        rememberCurrentView();
        setView(transaction, VIEW_CONFIG);
        addToBackStack(transaction);
        transaction.commit();
    }

    /**
     * Applies a new power consumption setting: it keeps the new value and input text for saving
     * and the old vehicle setting for restoring, then runs a full refresh. setConsumptionFlg ties
     * this change to the next result: onAppDataUpdate saves the values on success and
     * onAppDataError restores the old setting on failure.
     */
    public void onKyudenUpdate(double consumption, final String inputValueArrayString) {
        consumptionValue = consumption;
        this.inputValueArrayString = inputValueArrayString;
        setConsumptionFlg = true;

        oldConsumption = App.app.getData().getVehicleInfo().getPowerConsumptionSetting();
        App.app.getData().getVehicleInfo().setPowerConsumptionSetting(consumption);
        onClickUpdateButton();
    }

    private double consumptionValue;
    private double oldConsumption;
    private String inputValueArrayString;
    private boolean setConsumptionFlg;

    /**
     * Copies the default display's metrics into the static DeviceData fields; it runs once, from
     * initialize.
     */
    public void setDeviceData(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DeviceData.scaledDensity = dm.scaledDensity;
        DeviceData.widthPixels = dm.widthPixels;
        DeviceData.heightPixels = dm.heightPixels;
    }

    /**
     * The history push happens at once, but the view switch, fragment setup and commit are posted
     * to the Handler, which then starts a rate-limited data refresh.
     */
    public void showFuelStationInfoView(final FuelStationDatum datum) {
        Log.i("main", "showFuelStationInfoView");
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        rememberCurrentView();

        handler.post( new Runnable() {
            public void run() {
                setView( transaction, VIEW_FUEL_STATION_INFO );
                FuelStationInfoFragment fragment = (FuelStationInfoFragment)manager.findFragmentByTag(viewInfo[VIEW_FUEL_STATION_INFO].fragmentTag);
                fragment.setDatum(datum);
                fragment.setWidgetText();
                fragment.resetView();
                addToBackStack(transaction);
                transaction.commit();

                doDataUpdateLimited();
            }
        } );
    }

    /**
     * Opens the usage policy view from settings; its viewInfo row keeps CONFIG highlighted.
     */
    public void showUserPolicyInConfig() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        rememberCurrentView();
        setView( transaction, VIEW_USER_POLICY );
        addToBackStack(transaction);
        transaction.commit();
    }

    private IResponseListener resetForestListener = null;

    /**
     * Asks for confirmation before resetting forest data. On OK the dialog is closed first so that
     * showBlockingFragment is not refused, then the config fragment's forest reset time is
     * invalidated and the reset starts; the outcome arrives as a forest reset update or error.
     * Cancel only closes the dialog.
     */
    @Override
    public void resetForest(final IResponseListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("フォレスト情報をリセットしますか？")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hideUserOK();
                        resetForestListener = listener;

                        showBlockingFragment();
                        DrivableAreaConfigFragment fragment = (DrivableAreaConfigFragment) getFragmentByTag(TAGS[CONFIG_DRIVABLE_AREA]);
                        fragment.invalidateForestResetTime();
                        App.app.getData().resetForestData();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hideUserOK();
                    }
                })
        ;
        showUserOK( new SimpleDialogFragment(builder) );
    }

    public void showBlock(final String message) {
        showBlockingFragment(message);
    }
    public void hideBlock() {
        hideBlockingFragment();
    }
    public void showUserOK(final DialogInterface.OnClickListener onClickListener, final String message) {
        showUserOKFragment(onClickListener, message);
    }

    /**
     * Runs the popup action only when no overlay or popup is active, claiming the shared flag.
     * hidePopupMenu must be called to release the flag, or every later dialog is refused.
     */
    public boolean showPopupMenu(final Runnable runnable) {
        if ( nowBlockingFlg ) {
            return false;
        }
        nowBlockingFlg = true;
        runnable.run();
        return true;
    }

    public void hidePopupMenu() {
        nowBlockingFlg = false;
    }

    public void showUserOK(final SimpleDialogFragment fragment) {
        showUserOKFragment(fragment);
    }

    public void hideUserOK() {
        hideUserOKFragment();
    }

    private void selectMenuItem(int index) {
        FragmentManager fm = getSupportFragmentManager();
        NavigationFragment navigationFragment = (NavigationFragment) fm.findFragmentById(R.id.id_navigation_fragment);
        navigationFragment.select(index);
    }

    /**
     * Which operation produced the result being shown, so that onUserOK can pick the follow-up
     * step.
     */
    private enum ProcessingKind {
        Update,
        ResetForest,
        AddFuelRecord,
        DeleteFuelRecord,
        GMemory,
    }

    /**
     * Result of the latest finished operation; it is reset to null once its dialog is
     * acknowledged.
     */
    private static class LastProcessingInfo {
        public ProcessingKind what;
        public boolean result;
        public String cause;
        public LastProcessingInfo(final ProcessingKind what, final boolean result, final String cause) {
            this.what = what;
            this.result = result;
            this.cause = cause;
        }
    }

    private LastProcessingInfo lastProcessingInfo = null;

    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean nowForeground = false;

    /**
     * Handles a successful refresh. For an update or limited update, it refreshes the
     * drivable-area fragment, then the other data views and the forest reset label. It then hides
     * the overlay, and if a consumption change is pending it saves the change to config and
     * confirms it.
     */
    private void onAppDataUpdate(int code) {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.Update, true, null);
        updateIntervalConstraint.record();

        if ( ((code & AppData.NOTIFY_UPDATE) != 0) || ((code & AppData.NOTIFY_UPDATE_LIMITED)!= 0)) {
            ContentFragment fragment = (ContentFragment) getFragmentByTag(TAGS[DRIVABLE_AREA]);
            // The limited bit wins when both bits are set; a limited update refreshes without
            // re-centering the map.
            if ( (code & AppData.NOTIFY_UPDATE_LIMITED)!= 0) {
                ((DrivableAreaFragment) fragment).onDataUpdateWithoutCentering();
            } else {
                fragment.onDataUpdate();
            }
            fragment = (ContentFragment) getFragmentByTag( TAGS[KYUDEN] );
            fragment.onDataUpdate();
            fragment = (ContentFragment) getFragmentByTag( TAGS[JYUTEN] );
            fragment.onDataUpdate();

            fragment = (ContentFragment) getFragmentByTag( TAGS[FUEL_STATION_INFO] );
            fragment.onDataUpdate();

            DrivableAreaConfigFragment configFragment = (DrivableAreaConfigFragment) getFragmentByTag( TAGS[CONFIG_DRIVABLE_AREA] );
            configFragment.setForestResetTimeToLabel();
        }

        // Hidden before the confirmation, because showUserOK is ignored while the overlay flag is
        // set.
        hideBlockingFragment();

        if ( setConsumptionFlg ) {
            App.app.getConfig().setUserDouble("POWER_CONSUMPTION", consumptionValue);
            App.app.getConfig().setUserString("INPUT_CONSUME_TIME", inputValueArrayString);
            showUserOK(new SimpleConfirmationListener(), "消費電力を更新しました。");
            setConsumptionFlg = false;
        }
    }

    /**
     * Runs after a forest reset result is acknowledged. On success a full refresh runs under the
     * overlay; on failure the reset time is only re-read into the label.
     */
    private void onUserOKResetForest() {
        hideUserOK();
        if ( lastProcessingInfo.result ) {
            showBlockingFragment();
            callDataUpdate();
        } else {
            DrivableAreaConfigFragment fragment = (DrivableAreaConfigFragment) getFragmentByTag(TAGS[CONFIG_DRIVABLE_AREA]);
            fragment.setForestResetTimeToLabel();
        }
        lastProcessingInfo = null;
    }

    /**
     * Handles a failed refresh. A fixed cause code drops the auth id and closes the activity.
     * Otherwise a message is shown, a pending consumption change is rolled back to the old
     * setting, and the views are refreshed anyway.
     */
    private void onAppDataError(int code, final String cause) {
        hideBlockingFragment();
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.Update, true, cause);
        if ( cause.equals("200007") ) {
            App.app.invalidateAuthId();
            finish();
            return;
        }

        if ( setConsumptionFlg ) {
            String message = MessageString.resultForUpdatePowerConsumption(false, cause);
            showUserOK(new OnUserOK(), message);
            App.app.getData().getVehicleInfo().setPowerConsumptionSetting(oldConsumption);
            setConsumptionFlg = false;
        } else {
            String message = MessageString.resultForUpdate(false, cause);
            showUserOK(new OnUserOK(), message);
        }

        ContentFragment fragment = (ContentFragment) getFragmentByTag(TAGS[DRIVABLE_AREA]);
        ((DrivableAreaFragment)fragment).onDataUpdateWithoutCentering();
        fragment = (ContentFragment) getFragmentByTag( TAGS[KYUDEN] );
        fragment.onDataUpdate();
        fragment = (ContentFragment) getFragmentByTag( TAGS[JYUTEN] );
        fragment.onDataUpdate();
        DrivableAreaConfigFragment configFragment = (DrivableAreaConfigFragment) getFragmentByTag( TAGS[CONFIG_DRIVABLE_AREA] );
        configFragment.setForestResetTimeToLabel();
    }

    /**
     * Records success and shows the result; the refresh that follows starts only when the user
     * presses OK, through onUserOKResetForest.
     */
    private void onForestDataReset(int code) {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.ResetForest, true, null);
        hideBlockingFragment();
        String message = MessageString.resultForResetForest(true, null);
        showUserOK(new OnUserOK(), message);
    }

    /**
     * Uses the same cause code check as the other error paths; cause must be non-null.
     */
    private void onForestDataResetError(final String cause) {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.ResetForest, false, cause);
        hideBlockingFragment();

        if ( cause.equals("200007") ) {
            App.app.invalidateAuthId();
            finish();
            return;
        }

        String message = MessageString.resultForResetForest(false, cause);
        showUserOK(new OnUserOK(), message);
    }

    /**
     * Fuel record results go straight to the JYUTEN fragment, which reports them itself; no
     * overlay or dialog is handled here.
     */
    private void onAddFuelRecord() {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.AddFuelRecord, true, null);
        JyutenFragment holder = (JyutenFragment)getFragmentByTag(TAGS[JYUTEN]);
        holder.onCompleteAddRecord(true, null);
    }

    private void onDeleteFuelRecord() {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.DeleteFuelRecord, true, null);
        JyutenFragment holder = (JyutenFragment)getFragmentByTag(TAGS[JYUTEN]);
        holder.onCompleteDeleteRecord(true, null);
    }

    private void onAddFuelRecordError(final String cause) {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.AddFuelRecord, false, cause);
        JyutenFragment holder = (JyutenFragment)getFragmentByTag(TAGS[JYUTEN]);
        holder.onCompleteAddRecord(false, cause);
    }

    private void onDeleteFuelRecordError(final String cause) {
        lastProcessingInfo = new LastProcessingInfo(ProcessingKind.DeleteFuelRecord, false, cause);
        JyutenFragment holder = (JyutenFragment)getFragmentByTag(TAGS[JYUTEN]);
        holder.onCompleteDeleteRecord(false, cause);
    }

    /**
     * Routes the OK button of a result dialog to onUserOK.
     */
    private class OnUserOK implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            MainActivity.this.onUserOK(dialog, which);
        }
    }

    /**
     * lastProcessingInfo must be set before the dialog is shown, and each result path here that
     * uses OnUserOK sets it first. The default case closes the overlay and clears the record.
     */
    private void onUserOK(final DialogInterface dialog, int which) {
        switch ( lastProcessingInfo.what ) {
        case ResetForest:
            onUserOKResetForest();
            break;
        default:
            hideBlockingFragment();
            lastProcessingInfo = null;
            break;
        }
    }

    /**
     * Uses the localised loading text.
     */
    private void showBlockingFragment() {
        showBlockingFragment( getString( R.string.now_loading ) );
    }

    private Handler handler;
    private DataListenerImpl dataListener;

    private boolean nowBlockingFlg = false;

    /**
     * Shows the progress dialog under the shared tag unless an overlay is already up, in which
     * case the call is dropped.
     */
    private void showBlockingFragment(final String message) {
        if ( nowBlockingFlg ) {
            return;
        }
        nowBlockingFlg = true;
        ProgressBarDialogFragment progressBarDialogFragment = new ProgressBarDialogFragment();
        progressBarDialogFragment.show( getSupportFragmentManager(), "tag_progress");
    }

    /**
     * Closes a confirmation with no follow-up; it is used for the message confirming a saved power
     * consumption.
     */
    private class SimpleConfirmationListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            hideUserOKFragment();
        }
    }

    private void hideBlockingFragment() {
        hideOverlayFragment();
    }

    private void showUserOKFragment(DialogInterface.OnClickListener onClickListener, String message) {
        showUserOKFragment( SimpleMessageDialogFragment.getInstance(onClickListener, message) );
    }

    /**
     * Shows any dialog as the single non-cancellable overlay, under the same tag as the progress
     * dialog. It is refused while another overlay is active, so callers hide the current one
     * first.
     */
    public void showUserOKFragment(DialogFragment fragment) {
        if ( nowBlockingFlg ) {
            return;
        }
        nowBlockingFlg = true;
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "tag_progress");
    }

    private void hideUserOKFragment() {
        hideOverlayFragment();
    }

    /**
     * Clears the flag and dismisses whichever dialog holds the shared tag, progress and message
     * dialogs alike.
     */
    private void hideOverlayFragment() {
        nowBlockingFlg = false;
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("tag_progress");
        if ( dialogFragment != null ) {
            dialogFragment.dismiss();
        }
    }


    /**
     * Marks later starts as restarts, so onStart skips the animation and refreshes the data.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartFlag = true;
    }

    private boolean restartFlag = false;

    /**
     * Replays queued results in arrival order now that nowForeground is true, so each one goes
     * through onReceiveGMemoryResult normally.
     */
    @Override
    protected void onResume() {
        super.onResume();
        nowForeground = true;
        lifeCyclePos = Math.max(0, lifeCyclePos);
        lifeCycleList[lifeCyclePos++ % 4] = LIFE_RESUME;
        while ( ! pendingJob.isEmpty() ) {
            pendingJob.remove(0).run();
        }
    }
    private ArrayList<Runnable> pendingJob = new ArrayList<>();

    /**
     * Turns data notification bits into handler calls. The tests in onUpdate run in a fixed order
     * and only the first set bit is handled, so a code carrying both the forest reset and update
     * bits goes only to onForestDataReset.
     */
    private class AppDataListener implements AppData.Listener {
        public void onUpdate(int code) {
            if ((code & AppData.NOTIFY_FOREST_RESET) != 0) {
                onForestDataReset(code);
            } else if (((code & AppData.NOTIFY_UPDATE) != 0) || ((code & AppData.NOTIFY_UPDATE_LIMITED) != 0)) {
                onAppDataUpdate(code);
            } else if ((code & AppData.NOTIFY_ADD_FUEL_RECORD) != 0) {
                onAddFuelRecord();
            } else if ((code & AppData.NOTIFY_DELETE_FUEL_RECORD) != 0) {
                onDeleteFuelRecord();
            }
        }

        public void onError(int code, final String cause) {
            // Each test masks the code with one operation's error constant and compares the result
            // with ERRORBIT. The first test whose result differs chooses the handler, and later
            // tests are skipped.
            if ((AppData.ERROR_FOREST_RESET & code) != AppData.ERRORBIT) {
                onForestDataResetError(cause);
            } else if ((AppData.ERROR_UPDATE & code) != AppData.ERRORBIT) {
                onAppDataError(code, cause);
            } else if ((AppData.ERROR_ADD_FUEL_RECORD & code) != AppData.ERRORBIT) {
                onAddFuelRecordError(cause);
            } else if ((AppData.ERROR_DELETE_FUEL_RECORD & code) != AppData.ERRORBIT) {
                onDeleteFuelRecordError(cause);
            }
        }
    }

    /**
     * A normal account starts a full update from the calling thread; any other account starts a
     * limited update on a new thread.
     */
    private void callDataUpdate() {
        if ( App.app.getAccountType() == App.NORMAL_USER ) {
            App.app.getData().update(0);
        } else {
            new Thread( new Runnable() {
                public void run() {
                    App.app.getData().updateLimited();
                }
            } ).start();
        }
    }

    /**
     * Both settings lists share this listener type. The clicked list is matched by reference
     * against the two lists fetched from the config fragment, and a list that is neither is
     * ignored.
     */
    private class ConfigFragmentListener implements ConfigViewList.Listener {
        public void onItemClicked(ConfigViewList list, int pos, ConfigViewList.Datum datum) {
            FragmentManager fm = getSupportFragmentManager();
            ConfigFragment configFragment = (ConfigFragment) fm.findFragmentByTag(TAGS[CONFIG]);
            ConfigViewList configList = configFragment.getList(ConfigFragment.CONFIGLIST);
            ConfigViewList appList = configFragment.getList(ConfigFragment.APP);
            if ( list == configList ) {
                onConfigChildConfigListClicked(pos, datum);
            } else if ( list == appList ) {
                onConfigAppListClicked(pos, datum);
            }
        }
    }

    /**
     * The empty override makes the system back key do nothing; screens are left only through the
     * app's own buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Closes the dialog, then opens the store page for the missing app only when the positive
     * button was pressed.
     */
    private void onConfirmMyToyotaInstall(final int which) {
        hideUserOK();
        if ( which == DialogInterface.BUTTON_POSITIVE ) {
            StoreLink.open(this, "jp.co.toyotaconnected.myt");
        }
    }

    /**
     * True only for the three info views; rememberCurrentView uses it to keep info views out of
     * the sub-view remapping.
     */
    private boolean isInfoView(final int view) {
        return view == VIEW_INFO_DRIVABLE_AREA || view == VIEW_INFO_KYUDEN || view == VIEW_INFO_JYUTEN;
    }
}
