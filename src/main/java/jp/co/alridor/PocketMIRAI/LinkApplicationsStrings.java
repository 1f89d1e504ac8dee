/*
 * Holds the constant strings used to hand off to outside apps: a map directions URL template, the
 * launch URL and parameter template for a car-navigation app, and the package and activity names
 * used to start two other apps by explicit component.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * アプリ外連携で使用する文字列を定義するクラス
 *
 */
public class LinkApplicationsStrings {


    /* 以下、ナビNAVI用定義文字列 */
    // ナビNAVIの連携先グーグルマップアプリ起動用URLスキーム
    // destinationで渡された緯度/経度へとナビゲートする。
    public static final String GOOGLE_MAP_URL = "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=%s,%s";


    /** NAVIconのバージョン */
    public static final String NAVICON_VERSION = "1.4";
    
    /** NAVIconの起動に使用するURL */
    public static final String BASE_NAVICON_URL_STRING        = "navicon://navicon.denso.co.jp/setPOI?";
    /**
     * Filled by String.format in this order: version, latitude and longitude as %f, address, app
     * name, title and phone number. %f uses six decimals by default, so 35.0 becomes 35.000000.
     * The callback scheme is fixed at the end.
     */
    public static final String BASE_NAVICON_SCHEME_PARAMETERS = "ver=%s&ll=%f,%f&addr=%s&appName=%s&title=%s&tel=%s&callURL=pocketmirai:";
    
    /** navi連携時に設定するアプリ名 */
    public static final String APP_NAME_FOR_NAVICON = "XQMhuHBy";

    /* 以下、G-BOOK用定義文字列 */
    
    /** G-BOOK連携のUIモード名 */
    public static final String TCONNECT_MODE = "navigate";
    
    /** 目的地案内の車種指定に使用するモデル文字列 */
    public static final String TCONNECT_MODEL = "car";
    
    /** G-BOOK連携で起動するアプリのpackage名 */
    public static final String BASE_TCONNECT_INTERFACE_NAME = "jp.co.alridor.smartGBOOK";
    
    //G-BOOK連携で起動するActivity名
    public static final String BASE_TCONNECT_CLASS_NAME = BASE_TCONNECT_INTERFACE_NAME + ".activity.LoginSplashActivity";
    
    //マイ・トヨタ連携で起動するpackage名
    public static final String BASE_MY_TOYOTA_INTERFACE_NAME = "jp.co.toyotaconnected.myt";

    
    // マイ・トヨタ連携で起動するメイン画面のクラス名
    public final static String BASE_MY_TOYOTA_CLASS_NAME = "jp.co.alridor.mytoyota.activities.main.MainActivity";
}
