/*
 * Declares one request that returns a JSONObject, with error codes for timeout (-1) and request
 * error (-2).
 */
package jp.co.alridor.PocketMIRAI;

import org.json.JSONObject;

/**
 * <p>
 * 情報センター通信インターフェース
 * </p>
 */
public interface ICenterIFPost {
	public static final int ETIMEOUT = -1;
	public static final int EREQUEST = -2;
	
	/** データ送信 */
	JSONObject request();

}
