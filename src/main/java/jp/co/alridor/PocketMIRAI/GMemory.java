package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Gメモリ送信を実行するクラス。
 * Gメモリ送信のための状態(認証ID、XFcv)を持ち、更新や送信も管理する。
 */
public class GMemory {
	/** 同期用オブジェクト */
	private Object sync = new Object();
	/** 送信結果通知リスナーのリスト */
	private ArrayList<IResponseListener> listeners = new ArrayList<IResponseListener>();
	/** インターフェース */
	private GMemoryIF ifObj;
	/** エラーコード→文言 変換オブジェクト */
	private ResultCodeConverter codeConverter;

	/**
	 * 対向システムとの接続オブジェクトを初期化する。
	 */
	public GMemory(String serverUrl, ResultCodeConverter converter) throws MalformedURLException {
		ifObj = new GMemoryIF(serverUrl);
		codeConverter = converter;
	}

	/**
	 * 認証IDを取得する。
	 */
	public String getAuthId() {
		return ifObj.getAuthId();
	}

	/**
	 * 認証IDを設定する。
	 */
	public void setAuthId(String authId) {
		ifObj.setAuthId(authId);
	}

	/**
	 * XFcvを取得する。
	 */
	public XFCV getXFcv() {
		return ifObj.getXFcv();
	}

	/**
	 * XFcvを設定する。
	 */
	public void setXFcv(XFCV xfcv) {
		ifObj.setXFcv(xfcv);
	}

	/**
	 * 送信結果を通知するリスナーを追加する。<br/>
	 * 多重登録はされない。
	 * @param l
	 */
	public void registerListener(IResponseListener l) {
		// Removing first keeps each listener in the list at most once. The nested synchronized on
		// the same lock is allowed because Java locks are reentrant.
		synchronized (sync) {
			unregisterListener(l);
			listeners.add(l);
		}
	}

	/**
	 * リスナーを削除する。
	 * @param l
	 */
	public void unregisterListener(IResponseListener l) {
		synchronized (sync) {
			listeners.remove(l);
		}
	}

	/**
	 * GMemoryへの送信を要求する。
	 * @param datum
	 */
	public void request(FuelStationDatum datum) {
		// Reset on the caller's thread before the worker starts, so requestProc never sees state
		// from an earlier request.
		codeConverter.reset();
		// Each request runs on a new thread, and listeners are called on that thread, not the UI
		// thread.
		new Thread(new RequestEntry(datum)).start();
	}

	private class RequestEntry implements Runnable {
		private FuelStationDatum datum;

		public RequestEntry(FuelStationDatum datum) {
			this.datum = datum;
		}

		@Override
		public void run() {
			requestProc(datum);
		}

	}

	/**
	 * 実際の処理
	 * 例外処理は以下
	 * 1.NetRequestException
	 *   リクエストエラーの場合
	 * 2.NetTimeoutException
	 *   タイムアウトの場合
	 * @param datum
	 */
	private void requestProc(FuelStationDatum datum) {
		String resultStringCode;
		// Stays false when an exception is caught. Only convert can set it to true.
		boolean result = false;
		try {
			// The interface, its parser and its parameters are shared, so one request runs at a
			// time.
			synchronized (ifObj) {
				ifObj.request(datum);
				resultStringCode = ifObj.getParser().getCode();
			}
			result = codeConverter.convert(resultStringCode);
		}
		catch (NetRequestException e) {
			resultStringCode = codeConverter.translateCode("EI-FFFF-0003");
		}
		catch (NetTimeoutException e) {
			resultStringCode = codeConverter.translateCode("EI-0001-0003");
		}
		catch (RuntimeException e) {
			// Any other failure, such as a reply without a code, is reported as a request error,
			// so listeners are always called.
			resultStringCode = codeConverter.translateCode("EI-FFFF-0003");
		}
		// Notifying under the lock makes register and unregister calls from other threads wait
		// until every listener has been called. A copy is walked, so a listener may unregister
		// itself in its callback.
		synchronized (sync) {
			for (IResponseListener l : new ArrayList<IResponseListener>(listeners)) {
				l.onComplete(result, resultStringCode);
			}
		}
	}

	/**
	 * 対向システムとの接続を担うオブジェクトを取得する。
	 */
	public GMemoryIF getIFGMemory() {
		return ifObj;
	}

}
