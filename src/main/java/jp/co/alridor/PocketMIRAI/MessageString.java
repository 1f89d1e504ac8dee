/*
 * Holds the app's Japanese user-facing message texts as public static final String constants
 * grouped by screen, plus static methods that each turn a success flag and a server result code
 * into one display message. Each result method walks a chain of exact equals checks on the code,
 * and any code it does not list falls through to the system-error text. Constants are read
 * directly by the methods, and several branches repeat a constant's text as a literal instead.
 * There is no mutable state, so the methods can be called in any order.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * Every member is static; the class declares no constructor and holds no instance state, so
 * callers use it only through the class name.
 */
public class MessageString {

	/** --- 共通メッセージ --- */

	/** 通信エラー（EI-0001-0003） */
	public static final String CM_E0001 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからアプリを再起動してください。";
	/** メンテナンス中 */
	public static final String CM_E0002 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからアプリを再起動してください。";
	/** ログイン情報エラー（EI-0001-0002） */
	public static final String CM_E0003 = "ログイン認証が無効になりました。\n再度、ログインしてください。";
	/** システムエラー */
	public static final String CM_E0004 = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
	/** データ更新エラー */
	public static final String CM_E0005 = "データの更新に失敗しました。";

	/** --- ログイン・ログアウトお知らせ --- */

	/** 通信エラー（EI-0001-0003） */
	public static final String E0004 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度ログインしてください。";
	/** メンテナンス中 */
	public static final String E0005 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度ログインしてください。";
	/** ログインエラー */
	public static final String E0006 = "ログインID・パスワードが一致しません。内容を確認の上、もう一度入力してください。";
	/** ログインIDエラー（EI-0001-0005） */
	public static final String E0007 = "ログインIDに使用できない文字が含まれています。内容を確認の上、もう一度入力してください。";
	/** パスワードエラー（EI-0001-0007） */
	public static final String E0008 = "パスワードに使用できない文字が含まれています。内容を確認の上、もう一度入力してください。";
	/** ログインIDの長さエラー */
	public static final String E0009 = "ログインIDは1文字以上256文字以下です。内容を確認の上、もう一度入力してください。";
	/** パスワードの長さエラー */
	public static final String E0010 = "パスワードは6文字以上20文字以下です。内容を確認の上、もう一度入力してください。";
	/** 認証エラー */
	public static final String E0011 = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";

	/** --- 消費電力管理お知らせ --- */

	/** 通信エラー */
	public static final String KY_E0002 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度送信してください。";
	/** メンテナンス中 */
	public static final String KY_E0003 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度送信してください。";
	/** 時間の設定エラー */
	public static final String KY_E0004 = "使用時間は24時間以内に設定してください。\n赤く表示されている項目を修正してください。";
	/** 数値エラー（入力値） */
	public static final String KY_E0005 = "消費電力量は0以上10,000未満で入力してください。\n内容を確認の上、もう一度入力してください。";
	/** 数値エラー */
	public static final String KY_E0006 = "消費電力量は0以上10,000未満となる様にしてください。\n内容を確認の上、もう一度入力してください。";
	/** 消費電力量の設定エラー */
	public static final String KY_E0007 = "消費電力量の設定に失敗しました。再度設定してください。";
	/** 消費電力を更新しました。 */
	public static final String KY_S0001 = "消費電力を更新しました。";

	/** --- 燃費情報登録お知らせ --- */

	/** 通信エラー */
	public static final String FS_E0002 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度登録してください。";
	/** メンテナンス中 */
	public static final String FS_E0003 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度登録してください。";
	/** T-Connect起動失敗 */
	public static final String FS_E0004 = "T-Connectの起動に失敗しました。\nインストールしますか?";
	/** NaviCon起動失敗 */
	public static final String FS_E0005 = "NaviConの起動に失敗しました。\nインストールしますか?";
	/** 登録失敗 */
	public static final String FS_E0006 = "登録に失敗しました。再度登録してください。";
	/** 登録が完了しました。 */
	public static final String FS_S0001 = "登録が完了しました。";

	/** --- フォレストリセット --- */

	/** 通信エラー */
	public static final String FR_E0002 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度リセットしてください。";
	/** メンテナンス中 */
	public static final String FR_E0003 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度リセットしてください。";
	/** リセット失敗 */
	public static final String FR_E0004 = "フォレストリセットが失敗しました。再度リセットしてください。";
	/** リセットが完了しました。 */
	public static final String FR_S0001 = "フォレストリセットが完了しました。";

	/** --- 給油記録お知らせ --- */

	/** 通信エラー */
	public static final String JY_E0002 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度登録してください。";
	/** メンテナンス中 */
	public static final String JY_E0003 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度登録してください。";
	/** 登録エラー */
	public static final String JY_E0015 = "登録に失敗しました。再度登録してください。";
	/** 登録完了 */
	public static final String JY_S0001 = "登録が完了しました。";
	/** 充填量エラー */
	public static final String JY_E0010 = "充填量には、0より大きく、10以下の値を入力してください。\n内容を確認の上、もう一度入力してください。";
	/** 金額エラー */
	public static final String JY_E0011 = "金額には0以上100,000未満の値を入力してください。\n内容を確認の上、もう一度入力してください。";
	/** ODO値エラー */
	public static final String JY_E0012 = "ODO値には0\u301c1,000,000の値を入力してください。\n内容を確認の上、もう一度入力してください。";
	/** 充填日時エラー */
	public static final String JY_E0013 = "充填日には最終登録日時以降の日時を入力してください。\n内容を確認の上、もう一度入力してください。";
	/** ODO値誤り（前回値より入力値が小さいとき） */
	public static final String JY_E0014 = "前回入力したODO値より入力値が小さいです。\n内容を確認の上、もう一度入力してください。";
	/** ODO値誤り（登録値より入力値が小さいとき） */
	public static final String JY_E0016 = "入力したODO値がセンター登録値より小さいです。\n更新を行ってから再度入力してください。";
	/** 通信エラー */
	public static final String JY_E1002 = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからもう一度削除してください。";
	/** メンテナンス中 */
	public static final String JY_E1003 = "センターが、メンテナンス中のため接続できませんでした。\n時間を置いてからもう一度削除してください。";
	/** 水素充填記録不整合エラー */
	public static final String JY_E1004 = "水素充填記録に不整合があり、燃費計算ができません。";
	/** 削除失敗エラー */
	public static final String JY_E1005 = "削除に失敗しました。再度削除してください。";
	/** 削除完了 */
	public static final String JY_S1001 = "削除が完了しました。";

	/** --- 共通メッセージ --- */

	/** ログイン結果のメッセージ */
	public static String resultForLogin(boolean success, String resultCode) {
		// The empty start value never reaches the caller, because the if-else chain ends in an
		// else and every branch assigns message.
		String message = "";

		// success is not read here: resultCode alone decides the message. A null resultCode throws
		// NullPointerException on this first equals call.
		if (resultCode.equals("100001")) {
			// The nine numeric codes 100001 to 100005 and 200000 to 200003 all give this same
			// text, which equals E0011 but is written as a literal, so changing E0011 leaves these
			// branches unchanged.
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("100002")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("100003")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("100004")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("100005")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("200000")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("200001")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("200002")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("200003")) {
			message = "認証に失敗しました。ご入力のIDでは本アプリをお使いになれません。";
		} else if (resultCode.equals("EI-FFFF-0003")) {
			// 通信エラー
			message = E0004;
		} else if (resultCode.equals("EI-0001-0003")) {
			// 通信エラー
			message = E0004;
		} else if (resultCode.equals("EI-0001-0004")) {
			// ログインIDは1文字以上256文字以下です。
			message = E0009;
		} else if (resultCode.equals("EI-0001-0005")) {
			// ログインIDに使用できない文字が含まれています。
			message = E0007;
		} else if (resultCode.equals("EI-0001-0006")) {
			// パスワードは6文字以上20文字以下です。
			message = E0010;
		} else if (resultCode.equals("EI-0001-0007")) {
			// パスワードに使用できない文字が含まれています。
			message = E0008;
		} else {
			// システムエラーの場合
			message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
		}

		// Because success is ignored, resultForLogin(true, "EI-0001-0004") still returns E0009,
		// and resultForLogin(false, "ABC") returns the system-error text.
		return message;
	}

	/** データ更新結果のメッセージ */
	public static String resultForUpdate(boolean success, String resultCode) {
		// Every branch assigns message, so the empty start value is never returned; the three
		// listed codes are distinct, so their order does not change the result.
		String message = "";

		// success is not read here either. A null resultCode throws NullPointerException. The literals
		// match CM_E0001, CM_E0005 and CM_E0004 but are not tied to those constants.
		if (resultCode.equals("EI-0001-0003")) {
			// 通信エラー
			message = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからアプリを再起動してください。";
		} else if (resultCode.equals("EI-FFFF-0003")) {
			// 通信エラー
			message = "センターに接続できませんでした。端末がオンラインになっているか確認のうえ、時間を置いてからアプリを再起動してください。";
		} else if (resultCode.equals("EI-0001-0009")) {
			// データ更新エラー
			message = "データの更新に失敗しました。";
		} else {
			// システムエラーの場合
			message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
		}

		// For example, resultForUpdate(true, "EI-0001-0009") returns the data-update failure text
		// even though success is true.
		return message;
	}

	/** 登録結果のメッセージ */
	public static String resultForGMemory(boolean success, String resultCode) {
		String message = "";

		// On success resultCode is never read, so a null code is accepted only when success is true.
		if (success) {
			// 登録完了
			message = "登録が完了しました。";
		} else {
			// Both communication codes map to FS_E0002, and "EI-0001-0009" gives a literal whose
			// text equals FS_E0006.
			if (resultCode.equals("EI-FFFF-0003")) {
				// 通信エラー
				message = FS_E0002;
			} else if (resultCode.equals("EI-0001-0003")) {
				// 通信エラー
				message = FS_E0002;
			} else if (resultCode.equals("EI-0001-0009")) {
				// 登録エラー
				message = "登録に失敗しました。再度登録してください。";
			} else {
				// This literal has the same text as CM_E0004. Any unlisted code, including an
				// empty string, lands here.
				message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
			}
		}
		// For example, resultForGMemory(false, "EI-0001-0003") returns FS_E0002, and
		// resultForGMemory(true, null) returns the completion text.
		return message;
	}

	/** フォレストリセット結果のメッセージ */
	public static String resultForResetForest(boolean success, String resultCode) {
		String message = "";

		// On success resultCode is never read, so it may be null only when success is true.
		if (success) {
			// 成功時
			message = "フォレストリセットが完了しました。";
		} else {
			// Unlike resultForGMemory, the "EI-0001-0009" branch here uses the constant FR_E0004
			// rather than a literal.
			if (resultCode.equals("EI-FFFF-0003")) {
				// 通信エラー
				message = FR_E0002;
			} else if (resultCode.equals("EI-0001-0003")) {
				// 通信エラー
				message = FR_E0002;
			} else if (resultCode.equals("EI-0001-0009")) {
				// リセット失敗
				message = FR_E0004;
			} else {
				// Any failure code not matched above, for example "EI-0001-0002", gets the
				// system-error text.
				message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
			}
		}
		// For example, resultForResetForest(false, "EI-0001-0009") returns FR_E0004.
		return message;
	}

	/** 充填情報登録結果のメッセージ */
	public static String resultForAddFuelFillingInfo(boolean success, String errorCode) {
		String message = "";
		// errorCode is read only when success is false. On failure it must be non-null, or equals
		// throws NullPointerException.
		if (success) {
			// This literal has the same text as JY_S0001 but is not tied to it.
			message = "登録が完了しました。";
		} else {
			// "EI-0001-0002" and "200007" both give the login-invalid text CM_E0003. All listed
			// codes are distinct, so checking them first does not change any other code's result.
			if (errorCode.equals("EI-0001-0002")) {
				// ログイン情報エラー
				message = CM_E0003;
			} else if (errorCode.equals("200007")) {
				message = CM_E0003;
			} else if (errorCode.equals("200005")) {
				// ODO値誤り（登録値より入力値が小さいとき）
				message = JY_E0016;
			} else if (errorCode.equals("EI-FFFF-0003")) {
				// 通信エラー
				message = FS_E0002;
			} else if (errorCode.equals("EI-0001-0003")) {
				// 通信エラー
				message = FS_E0002;
			} else if (errorCode.equals("EI-0001-0009")) {
				// 登録エラー
				message = FS_E0006;
			} else {
				// Codes that are not listed, including "200006", fall back to the system-error
				// text.
				message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
			}
		}
		// For example, resultForAddFuelFillingInfo(false, "200005") returns JY_E0016, and
		// resultForAddFuelFillingInfo(false, "EI-FFFF-0003") returns FS_E0002.
		return message;
	}

	/** 充填情報削除結果のメッセージ */
	public static String resultForDeleteFuelFillingInfo(boolean success, String errorCode) {
		String message = "";
		// When success is true, errorCode is never read and a literal equal to JY_S1001 is
		// returned. When it is false, errorCode must be non-null, or the first equals throws
		// NullPointerException.
		if (success) {
			// 削除完了
			message = "削除が完了しました。";
		} else {
			// Both communication codes map to the delete-specific JY_E1002, whose retry wording
			// refers to deletion rather than registration.
			if (errorCode.equals("EI-FFFF-0003")) {
				// 通信エラー
				message = JY_E1002;
			} else if (errorCode.equals("EI-0001-0003")) {
				// 通信エラー
				message = JY_E1002;
			} else if (errorCode.equals("EI-0001-0009")) {
				// 削除失敗
				message = JY_E1005;
			} else {
				message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
			}
		}
		// For example, resultForDeleteFuelFillingInfo(false, "EI-0001-0009") returns JY_E1005.
		return message;
	}

	/** 消費電力量更新結果のメッセージ */
	public static String resultForUpdatePowerConsumption(boolean success, String resultCode) {
		String message = "";
		// The same null rule applies: resultCode is read only on failure, and the success text is
		// a literal equal to KY_S0001.
		if (success) {
			// 更新完了
			message = "消費電力を更新しました。";
		} else {
			// Both communication codes yield KY_E0002, and "EI-0001-0009" yields KY_E0007, the
			// power-setting failure text.
			if (resultCode.equals("EI-0001-0003")) {
				// 通信エラー
				message = KY_E0002;
			} else if (resultCode.equals("EI-FFFF-0003")) {
				// 通信エラー
				message = KY_E0002;
			} else if (resultCode.equals("EI-0001-0009")) {
				// 設定エラー
				message = KY_E0007;
			} else {
				// Any other failure code, for example "200005", gets the system-error text.
				message = "システムエラーが発生しました。\nアプリを再起動し、再度、試してください。";
			}
		}
		// For example, resultForUpdatePowerConsumption(false, "EI-FFFF-0003") returns KY_E0002.
		return message;
	}
}
