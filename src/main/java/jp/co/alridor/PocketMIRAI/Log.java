package jp.co.alridor.PocketMIRAI;

/**
 * Logクラス ロギング用のメソッドを提供する。いずれのメソッドもログは出力しない。
 */
public class Log {

	/**
	 * VERBOSEレベル(冗長)のログ。出力は行わない。
	 */
	public static void v(String tag, String msg) {
	}

	/**
	 * DEBUGレベル(デバッグ用文字列)のログ。出力は行わない。
	 */
	public static void d(String tag, String msg) {
	}

	/**
	 * INFOレベル(一般的な情報)のログ。出力は行わない。
	 */
	public static void i(String tag, String msg) {
	}

	/**
	 * WARNINGレベル(続行可能なエラー)のログ。出力は行わない。
	 */
	public static void w(String tag, String msg) {
	}

	/**
	 * ERRORレベル(異常終了)のログ。出力は行わない。
	 */
	public static void e(String tag, String msg) {
	}
}
