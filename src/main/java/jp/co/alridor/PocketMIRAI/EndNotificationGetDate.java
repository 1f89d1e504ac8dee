/*
 * Sends an asynchronous GET to the configured date URL on a new OkHttp client; OkHttp then calls
 * the caller's callback with the response or the failure on its own background thread.
 */
package jp.co.alridor.PocketMIRAI;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 終了通達の日時取得処理を行うクラス. 
 */
public class EndNotificationGetDate {
	/** 
	 * 日時取得のリクエストを行う. 
	 * 結果は通信ライブラリにより非同期でコールバックされる. 
	 * @param callback コールバック. 
	 */
	public void requestDate(Callback callback){
		// URLの組み立て
		String url = CommonConfig.GET_DATE_URL;

		// 送信処理
		OkHttpClient  client = new OkHttpClient();
		Request request = new Request.Builder()
		.url(url)
		.build();
		client.newCall(request).enqueue(callback);
	}
}
