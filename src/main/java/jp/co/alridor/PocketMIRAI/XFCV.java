/*
 * Gathers device and app identification once into public fields: model, formatted Android ID, OS
 * release, language code, a fixed OS type and the app version name. getInstance caches the first
 * instance it creates, so later calls return that one whatever context they pass.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

// システムヘッダ
public class XFCV {

	static private XFCV instance = null;

	private Context context = null;

	public String DVC_TYP;	// デバイス機種
	public String DVC_ID;	// デバイスID
	public String DVC_OS_VER;	// OSバージョン
	public String DVC_LNG_CD;	// デバイス言語コード
	public int APL_OS_TYP;	// OSタイプ
	public String APL_VER;	// アプリバージョン

	public XFCV(Context context) {
		this.context = context;
		DVC_TYP = getDVCTYP();
		DVC_ID = getDVCID();
		DVC_OS_VER = getDVCOSVER();
		DVC_LNG_CD = getDVCLNGCD();
		APL_OS_TYP = 1;
		APL_VER = getAppVersion();
	}

	static public XFCV getInstance(Context context) {
		if (instance == null) {
			instance = new XFCV(context);
		}
		return instance;
	}

	/**
	 * Left-pads with zeros to 32 characters and upper-cases; longer IDs keep their first 32. For
	 * example, "abc" gives zeroNum 29 and uplen 3, so 29 zeros followed by "ABC"; a 40-character
	 * ID gives zeroNum 0 and uplen 32. A null argument throws NullPointerException at length().
	 */
	static public String formatAndroidID(String androidID) {
		String format = "00000000000000000000000000000000";
		int zeroNum = Math.max(0, 32 - androidID.length());	// 足りない桁数、負はNG
		int uplen = Math.min(32 - zeroNum, androidID.length()); // 取れる桁数、負はNG
		return format.substring(0, zeroNum) + androidID.substring(0, uplen).toUpperCase(Locale.US);	// 足りない部分に0を追加して、上位32桁だけ取る。大文字の16進表記で返す。
	}

	private String getDVCTYP() {
		StringBuilder builder = new StringBuilder();
		builder.append("Android ").append(Build.MODEL);

		return builder.toString();
	}

	private String getDVCID() {
		ContentResolver cr = context.getContentResolver();

		String androidID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		return formatAndroidID(androidID);
	}

	private String getDVCOSVER() {
		StringBuilder builder = new StringBuilder();
		builder.append("Android ").append(Build.VERSION.RELEASE);

		return builder.toString();
	}

	private String getDVCLNGCD() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * Returns an empty string when the package cannot be found.
	 */
	private String getAppVersion() { //アプリバージョンを取得
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();

		String versionName;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName =packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}

		return versionName;
	}
}
