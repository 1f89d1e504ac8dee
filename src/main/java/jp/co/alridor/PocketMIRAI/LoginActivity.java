/*
 * Login screen that first asks a server for the current date to decide whether to show a
 * service-end notice, and only then wires up the login form. The date arrives through an OkHttp
 * callback and is posted to the main thread. showEndNotificationDialog then either shows the
 * notice or runs initialize, and closing the notice leads to the same setup or closes the app.
 * Login goes through App.login with a LoginListener that posts its result back; results that
 * arrive while the screen is paused are queued in pendingJob and replayed in onResume. When
 * started with the auto-login extra, the screen skips the form and moves to the main screen after
 * a delay.
 */
package jp.co.alridor.PocketMIRAI;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends FragmentActivity implements EndNotificationDialogFragment.EndNotificationDialogFragmentListener {
    /**
     * True only between onResume and onPause. handleLoginResponse and goToMainActivity check it
     * before touching dialogs or starting the next screen.
     */
    private boolean nowForeground = false;
    /**
     * Work deferred while paused, run oldest first by onResume. Entries are LoginListener objects
     * or a retry of goToMainActivity.
     */
    private ArrayList<Runnable> pendingJob = new ArrayList<Runnable>();
    /**
     * Moves from NOTAUTOLOGIN to AUTOLOGINNOTDONE when the auto-login delay is scheduled, then to
     * AUTOLOGINDONE once goToMainActivity opens the main screen. onResume and onPause read it to
     * restore or drop the progress dialog.
     */
    private int autoLoginState = NOTAUTOLOGIN;
    private static final int NOTAUTOLOGIN = 1;
    private static final int AUTOLOGINNOTDONE = 2;
    private static final int AUTOLOGINDONE = 3;

    // ログイン
    private static final String TAG_PROGRESS = "tag_progressBar";
    /**
     * Tags let the progress and message dialogs be found again through the fragment manager.
     */
    private static final String TAG_USEROK = "tag_userOK";

    /**
     * Boolean intent extra read by byAutoLogin; when it is absent or false, the normal manual
     * login is used.
     */
    public static final String PARAMETER_AUTOLOGIN = "ParameterAutoLogin";
    /**
     * SharedPreferences file that holds the per-period notice flags version1 and version2.
     */
    public static final String PREFERENCES_FILE = "com.toyota.pocketMIRAI.preference";
    public static final String MARKET_MY_TOYOTA = "market://search?q=pname:jp.co.toyotaconnected.myt";

    // 終了告知処理用日時
    public static Date END_NOTIFICATION_VERSION1_START_DATE;

    public static Date END_NOTIFICATION_VERSION2_START_DATE;

    public static Date END_NOTIFICATION_VERSION3_START_DATE;

    /**
     * Passed as responseStatus to tell showEndNotificationDialog whether the date came from the
     * server (true) or from the device clock (false).
     */
    public static Boolean GET_DATE_RESPONSE_SUCCESS = true;

    public static Boolean GET_DATE_RESPONSE_FAILURE = false;

    // 日付指定
    static {
        // Parses the three period start boundaries once, at class load. On a ParseException, the
        // failing field and the fields after it stay null.
        try {
            END_NOTIFICATION_VERSION1_START_DATE = new SimpleDateFormat( "yyyy/MM/dd,HH:mm:ss" ).parse( "2022/09/01,00:00:00" );
            END_NOTIFICATION_VERSION2_START_DATE = new SimpleDateFormat( "yyyy/MM/dd,HH:mm:ss" ).parse( "2022/11/15,00:00:00" );
            END_NOTIFICATION_VERSION3_START_DATE = new SimpleDateFormat( "yyyy/MM/dd,HH:mm:ss" ).parse( "2023/02/01,00:00:00" );
        }
        catch( ParseException e ) {
            e.printStackTrace ( );
        }
    }

    /**
     * Request code sent with the permission request in getPermission.
     */
    private static final int CODE_REQUEST_PERMISSION = 101;

    /**
     * Created by initialize on the thread that calls it. LoginListener and the auto-login delay
     * post through it, so initialize must run before either of them.
     */
    private Handler handler;

    /*
     * @see
     * androidx.fragment.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {    
        super.onCreate ( savedInstanceState );

        // A recreated instance finishes at once instead of repeating the date request and the
        // startup flow.
        if ( savedInstanceState != null ) {
            finish ( );
            return;
        }
        setContentView ( R.layout.activity_login );

        // 終了告知処理を開始します。
        EndNotificationGetDate endNotificationGetDate = new EndNotificationGetDate ( );
        // Covers the wait for the date request; showEndNotificationDialog hides it.
        showProgressBar();

        // サーバーから日時を取得して終了告知処理を実行する
        endNotificationGetDate.requestDate( showEndNotificationDialogCallback );
    }

    @Override
    protected void onStart ( )
    {        
        super.onStart ( );
    }


    @Override
    protected void onStop ( )
    {        
        super.onStop ( );
    }


    @Override
    protected void onResume ( )
    {        
        super.onResume ( );
        this.nowForeground = true;

        // nowForeground is set just above so that replayed jobs handle their results instead of
        // queueing themselves again.
        while ( pendingJob.isEmpty ( ) == false )
            pendingJob.remove ( 0 ).run ( );

        // While an auto login is pending, the progress dialog is restored when the screen comes
        // back to the foreground.
        if ( this.autoLoginState == AUTOLOGINNOTDONE )
            if ( isProgressBarVisible ( ) == false )
                showProgressBar ( );

        return;
    }


    @Override
    protected void onPause ( )
    {        
        super.onPause ( );
        // Once auto login has opened the main screen, leaving this screen also drops the progress
        // dialog.
        if ( this.autoLoginState == AUTOLOGINDONE )
            if ( isProgressBarVisible ( ) )
                hideProgressBar ( );

        this.nowForeground = false;
        return;
    }


    /**
     * Wires up the form after the notice step: keyboard handling, button handlers, emoji filters,
     * the saved auto-login toggle state and the saved account name. It also creates handler, which
     * the login and auto-login paths need.
     */
    private void initialize ( )
    {
        // ハンドラを生成
        handler = new Handler ( );

        // パスワードエリアのEnter選択時キーボードを隠す
        EditText editText = (EditText) findViewById ( R.id.editText2 );
        // Done on the password field only closes the keyboard; it does not submit the login.
        editText.setOnEditorActionListener ( new TextView.OnEditorActionListener ( )
            {
                @Override
                public boolean onEditorAction ( TextView v,int actionId,KeyEvent event )
                {
                    if ( actionId == EditorInfo.IME_ACTION_DONE )
                    {
                        hideKeyboard ( );
                        return ( true );
                    }
                    return ( false );
                }
            } );

        // ログインボタンが選択されたときの処理を設定する
        ImageButton loginButton = (ImageButton) findViewById ( R.id.id_login_button );
        loginButton.setOnClickListener ( new View.OnClickListener ( )
            {
                @Override
                public void onClick ( View v )
                {
                    onClickLoginButton ( );
                    return;
                }
            } );

        // パスワードをお忘れの方が選択されたときの処理を設定する
        ImageButton forgotPasswordButton = (ImageButton) findViewById ( R.id.forgot_password_button );
        forgotPasswordButton.setOnClickListener ( new View.OnClickListener ( )
            {
                @Override
                public void onClick ( View v )
                {
                    onClickForgotPasswordButton ( );
                    return;
                }
            } );

        // Tapping the content area outside the fields also closes the keyboard.
        findViewById ( R.id.login_content_view ).setOnClickListener ( new View.OnClickListener ( )
            {
                @Override
                public void onClick ( View v )
                {
                    hideKeyboard ( );

                    return;
                }
            } );

        // トグルボタンの初期状態を反映
        boolean autoLoginState = App.app.getConfig ( ).getBoolean (
                "AUTO_LOGIN_STATE",false );
        ( ( ToggleButton ) findViewById ( R.id.autologin_switch_toggle ) ).setChecked ( autoLoginState );

        EditText eText1 = ( EditText ) findViewById ( R.id.editText1 );
        EditText eText2 = ( EditText ) findViewById ( R.id.editText2 );
        InputFilter [ ] editFilters = new InputFilter [ 1 ];
        editFilters [ 0 ] = new EmojiFilter ( );
        eText1.setFilters ( editFilters );
        eText2.setFilters ( new InputFilter [ ] { new EmojiFilter ( ) } );

        // Prefills the login ID with the account that App already holds, if there is one.
        if ( App.app.getAccount ( ) != null )
        {
            eText1.setText ( App.app.getAccount ( ) );
        }

        return;
    }

    /**
     * Handles one login result on the main thread. In the foreground it hides the progress dialog,
     * then either shows the error text from MessageString or completes the login and opens
     * MainActivity. In the background it queues job, the calling LoginListener, so that onResume
     * replays the same result.
     */
    private void handleLoginResponse ( boolean result,String resultCode,String account,String password,Runnable job )
    {
        if ( this.nowForeground == true )
        {
            hideProgressBar ( );

            if ( result == false ) // 異常応答
            {
                String errStr = MessageString.resultForLogin ( result,resultCode );
                showUserOK ( errStr );
            }
            else // 正常応答
            {
                onLoginSucceeded ( account,password );

                // メイン画面表示
                Intent intent = new Intent ( LoginActivity.this,MainActivity.class );
                startActivity ( intent );
            }
        }
        else
        {
            pendingJob.add ( job );
        }
        return;
    }

    /**
     * Notifies App of the login and applies its config. If notifyLogin throws, the method returns
     * early and nothing below it runs.
     */
    private void onLoginSucceeded ( String account,String password ) {
        try
        {
            App.app.notifyLogin ( );
        }
        catch ( Exception e )
        {

            e.printStackTrace ( );
            return;
        } // catch

        App.app.applyConfig ( );

        if ( isAutoLoginSet ( ) )
        {
            Config config = App.app.getConfig ( );
            config.setString ( "AUTO_LOGIN_ACCOUNT",account );
            config.setString ( "AUTO_LOGIN_PASSWORD",password );
            config.setBoolean ( "AUTO_LOGIN_STATE",true );
        }

        // Runs after the save above, so for a limited user the auto-login flag ends false even
        // when the toggle is on.
        if ( App.app.getAccountType ( ) == App.LIMITED_USER )
        {
            App.app.getConfig ( ).setBoolean ( "AUTO_LOGIN_STATE",false );
        }

        hideKeyboard ( );

        return;
    }

    private boolean isAutoLoginSet ( )
    {
        return ( ( ToggleButton ) findViewById ( R.id.autologin_switch_toggle ) ).isChecked ( );
    }

    // =========================================
    //
    // 以下、プライベートメソッドの実装
    //
    // =========================================

    // ログインボタン押下時処理
    private void onClickLoginButton ( )
    {
        EditText editText1 = (EditText) findViewById ( R.id.editText1 );
        EditText editText2 = (EditText) findViewById ( R.id.editText2 );
        String account = editText1.getText ( ).toString ( );
        String password = editText2.getText ( ).toString ( );

        // Input is checked locally before any network call. Each error result shows its own
        // message and leaves the form as it is; any other result starts the login.
        App.LoginInfoChecker.Result result = App.LoginInfoChecker.check ( account,password );
        switch ( result ) { // 入力チェック
        case EACCOUNTLENGTH:
            showUserOK ( "ログインIDは1文字以上256文字以下です。内容を確認の上、もう一度入力してください。" );
            break;
        case EACCOUNTCONTENT:
            showUserOK ( "ログインIDに使用できない文字が含まれています。内容を確認の上、もう一度入力してください。" );
            break;
        case EPASSWORDLENGTH:
            showUserOK ( "パスワードは6文字以上20文字以下です。内容を確認の上、もう一度入力してください。" );
            break;
        case EPASSWORDCONTENT:
            showUserOK ( "パスワードに使用できない文字が含まれています。内容を確認の上、もう一度入力してください。" );
            break;
        default:
            doLogin ( account,password );
        }

        return;
    }

    private void onClickForgotPasswordButton ( )
    {
        // Opens the help page from CommonConfig in whichever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent ( Intent.ACTION_VIEW,Uri.parse ( CommonConfig.ID_AND_PASSWORD_URL ) );
        startActivity ( intent );
        return;
    }

    public void hideKeyboard ( )
    {
        InputMethodManager inputMethodManager = ( InputMethodManager ) getSystemService ( INPUT_METHOD_SERVICE );

        // Uses the window token of the content view, so the keyboard closes whichever field has
        // focus.
        inputMethodManager.hideSoftInputFromWindow (
                findViewById ( R.id.login_content_view ).getWindowToken ( ),InputMethodManager.HIDE_NOT_ALWAYS );

        return;
    }

    private boolean byAutoLogin ( )
    {
        // Returns false when the intent has no extras, and Bundle.getBoolean also gives false when
        // the key is missing.
        Bundle bundle = getIntent ( ).getExtras ( );
        if ( bundle == null )
            return ( false );
        return ( bundle.getBoolean ( PARAMETER_AUTOLOGIN ) );
    }

    /**
     * Auto-login path: it skips the form, notifies App, applies the config and opens MainActivity.
     * When the screen is paused, it queues a call to itself and returns, so the move happens on
     * the next onResume. An exception from notifyLogin is only printed, and the move still goes
     * ahead.
     */
    private void goToMainActivity ( )
    {
        if ( this.nowForeground == false )
        {
            this.pendingJob.add ( new Runnable ( )
                {
                    @Override
                    public void run ( )
                    {
                        goToMainActivity ( );
                        return;
                    }
                } );
            return;
        }

        try
        {
            App.app.notifyLogin ( );
        }
        catch ( Exception e )
        {
            e.printStackTrace ( );
        }

        App.app.applyConfig ( );

        Intent intent = new Intent ( this,MainActivity.class );
        startActivity ( intent );

        // Marks auto login as done only when one was started; a plain launch stays NOTAUTOLOGIN.
        if ( this.autoLoginState != NOTAUTOLOGIN )
            this.autoLoginState = AUTOLOGINDONE;
        return;
    }

    /**
     * Every validation and login error is shown through the same failure dialog, whose button does
     * nothing extra.
     */
    private void showUserOK ( String message )
    {
        LoginFailureDialogFragment.getInstance ( new LoginFailureHandler ( ),message )
                .show ( getSupportFragmentManager ( ),TAG_USEROK );
        return;
    }

    private void doLogin(String account,String password)
    {
        // The progress dialog is shown before the call, and handleLoginResponse hides it once the
        // result is handled in the foreground.
        showProgressBar ( );
        App.app.login ( account,password,new LoginListener ( account,password ) );
        return;
    }

    private boolean isProgressBarVisible ( )
    {
        // Visibility is judged by a fragment being registered under the tag, not by what is on
        // screen.
        return ( getSupportFragmentManager ( ).findFragmentByTag ( TAG_PROGRESS ) != null );
    }

    private void showProgressBar ( )
    {
        // Dismisses any existing progress dialog before showing a new one, so repeated calls
        // replace the dialog rather than stacking a second one under the same tag.
        DialogFragment dialogFragment = ( DialogFragment ) getSupportFragmentManager ( ).findFragmentByTag ( TAG_PROGRESS );
        if ( dialogFragment != null )
        {
            dialogFragment.dismiss ( );
        }
        dialogFragment = new ProgressBarDialogFragment ( );
        dialogFragment.show ( getSupportFragmentManager ( ),TAG_PROGRESS );
        return;
    }

    private void hideProgressBar ( )
    {
        DialogFragment dialogFragment = ( DialogFragment ) getSupportFragmentManager ( ).findFragmentByTag ( TAG_PROGRESS );
        if ( dialogFragment != null )
        {
            dialogFragment.dismiss ( );
        }
        return;
    }

    /**
     * 外部ストレージ・位置情報・電話　パーミッション取得
     */
    private void getPermission() {
        //取得するパーミッション
        int isWritePermission = ContextCompat.checkSelfPermission(getApplication(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int isLocationPermission = ContextCompat.checkSelfPermission(getApplication(),Manifest.permission.ACCESS_FINE_LOCATION);
        int isCoarseLocation = ContextCompat.checkSelfPermission(getApplication(),Manifest.permission.ACCESS_COARSE_LOCATION);
        int isCallPermission = ContextCompat.checkSelfPermission(getApplication(),Manifest.permission.CALL_PHONE);

        // All four permissions are requested together if any one of them is missing; when all are
        // granted, nothing is asked.
        if(isWritePermission != PackageManager.PERMISSION_GRANTED ||
           isLocationPermission != PackageManager.PERMISSION_GRANTED ||
           isCoarseLocation != PackageManager.PERMISSION_GRANTED ||
           isCallPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(LoginActivity.this,new String [] { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE },CODE_REQUEST_PERMISSION );
        }
    }

    /**
     * The back key is swallowed, so this screen cannot be left with it.
     */
    @Override
    public void onBackPressed ( )
    {
        return;
    }

    /**
     * サーバーから取得した日時に応じて終了告知ダイアログの表示処理を行う。
     * 取得に失敗した場合は、現在日時を用いて表示処理を行う。
     */
    public Callback showEndNotificationDialogCallback = new Callback() {
        // OkHttp runs these callbacks off the main thread, so both paths post to a main-looper
        // handler before touching dialogs or views.
        Handler handler = new Handler(Looper.getMainLooper());
        @Override
        public void onFailure( Call call, IOException e ) {
            // On a network failure, the device clock supplies the date and the result is marked as
            // a failure.
            handler.post( new Runnable() {
                public void run () {
                    showEndNotificationDialog( new Date(), GET_DATE_RESPONSE_FAILURE );
                }
            } );
        }

        @Override
        public void onResponse( Call call, Response response ) throws IOException {
            final String stringDate = response.header("Date");

            handler.post( new Runnable() {
               @Override
               public void run() {
                   try {
                       // Parsed with an English locale so that day and month names in the HTTP
                       // Date header match whatever the device language is.
                       Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse( stringDate );
                       showEndNotificationDialog( date, GET_DATE_RESPONSE_SUCCESS );
                       return;
                   } catch (ParseException e) {
                       e.printStackTrace();
                   }
               }
            } );
        }
    };

    /**
     * 終了告知ダイアログ表示の有無を判断し、
     * SharedPreferencesの処理済みフラグが未設定であればダイアログを表示します。
     * 表示しない場合は通常のログイン画面の処理を開始します。
     */
    private void showEndNotificationDialog( Date date, Boolean responseStatus ) {

        // Notice state is kept per period in SharedPreferences, and commit writes it synchronously
        // before the dialog appears.
        SharedPreferences sharedPreferences = getSharedPreferences( PREFERENCES_FILE, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Boolean showFlag = false;;

        // version1 ダイアログ表示処理
        if ( date.before( END_NOTIFICATION_VERSION2_START_DATE ) )
        {
            // First period, which also covers any earlier date because only the upper bound is
            // tested. The notice shows once and is marked done whether or not the date came from
            // the server.
            Boolean state = sharedPreferences.getBoolean("version1", false);
            if (!state) {
                editor.putBoolean( "version1", true );
                editor.commit();
                showFlag = true;
            }
        }
        // version2 ダイアログ表示処理
        else if ( date.before( END_NOTIFICATION_VERSION3_START_DATE ) )
        {
            // Second period: the notice shows until it is marked. For example, when the server is
            // unreachable, the device date is used and responseStatus is false, so the flag stays
            // unset and the notice appears again on the next launch.
            Boolean state = sharedPreferences.getBoolean("version2", false);
            if (!state)
            {
                // 通信に失敗した場合、version2ダイアログは表示するが処理済みにしない
                if(responseStatus) {
                    editor.putBoolean("version2", true);
                    editor.commit();
                }
                showFlag = true;
            }
        }
        else
        {
            // version3 期間以降は常にダイアログを表示する
            showFlag = true;
        }

        // プログレスダイアログ非表示
        hideProgressBar();

        // From the third period on no flag is read, so the notice appears on every launch. Showing
        // the notice returns here; otherwise the block below runs the normal setup and then starts
        // auto login or the permission request.
        if ( showFlag ) {
            new EndNotificationDialogFragment( date ).show( getSupportFragmentManager(), "beforeLogin" );
            return;
        }
        {
            // 基本表示処理実行
            initialize();

            // 自動ログインで本画面へ遷移した場合、自動ログインを開始する。
            if (byAutoLogin()) {
                this.autoLoginState = AUTOLOGINNOTDONE;
                // Auto login waits 1000 ms before moving on. handler is usable here because
                // initialize ran just above.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        goToMainActivity();
                    }
                }, 1000);
            } else {
                getPermission();
            }
        }

    }

    @Override
    public void onClickedCloseButton( DialogFragment dialog, Date date ){
        // Before the third period, closing the notice continues into the same setup as the path
        // where no notice is needed. After that, closing ends the app, and on API 21 and later it
        // also removes the task.
        if( date.before( END_NOTIFICATION_VERSION3_START_DATE ) ) {
            dialog.dismiss();

            // 基本動作処理を実行
            initialize();

            // 自動ログインで本画面へ遷移した場合、自動ログインを開始する。
            if (byAutoLogin()) {
                this.autoLoginState = AUTOLOGINNOTDONE;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        goToMainActivity();
                    }
                }, 1000);
            } else {
                getPermission();
            }
            return;
        }
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  ) {
            finishAndRemoveTask ();
        }
        else {
            finish ( );
        }
    }

    @Override
    public void onClickedMyToyotaButton( DialogFragment dialog ) {
        // マイ・トヨタ起動スキーム
        Uri uri;

        try {
            // Tries the companion app's custom scheme. startActivity throws when nothing handles
            // it, and the catch then opens the app's store page instead.
            uri = Uri.parse("mytoyotaplus://jp.toyota/start?callerApp=pocketmirai");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // 何らかの理由でマイ・トヨタが起動しなかった場合
            // playストアを表示
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.toyota.mytoyotaplus")));
        }
    }

    /**
     * Carries one login attempt. response stores the outcome and posts this object to handler. run
     * passes the outcome and the entered credentials to handleLoginResponse, which may queue this
     * same object again while the screen is paused.
     */
    private class LoginListener implements App.LoginListener, Runnable
    {
        private boolean result;

        private String account;

        private String password;

        private String cause;

        public LoginListener ( String account,String password )
        {
            super ( );
            this.account = account;
            this.password = password;
        }

        @Override
        public void response ( boolean result,String cause )
        {
            this.result = result;
            this.cause = cause;
            handler.post ( this );
        }

        @Override
        public void run ( )
        {
            handleLoginResponse ( result,cause,account,password,this );
        }
    }

    /**
     * Button handler for the login failure dialog; it takes no action of its own.
     */
    private class LoginFailureHandler implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick ( DialogInterface dialog,int which )
        {
            return;
        }
    }
}
