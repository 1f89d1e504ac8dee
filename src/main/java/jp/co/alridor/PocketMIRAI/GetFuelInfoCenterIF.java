/*
 * Requests fuel station information. The caller sets the auth id, XFcv and a FuelInfoXMLHandler,
 * and request checks all three before anything is sent. It sends an SPML body with OPERATION 2
 * over the given CenterIF with the common timeout and parses the reply into that handler. A
 * failure is thrown as an exception chosen by the last error code.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * 給油所情報取得のためセンターとの通信を実行するクラス。<br>
 *
 */
public class GetFuelInfoCenterIF{
	private CenterIF centerIF;
	private FuelInfoXMLHandler parser;
	private XFCV xfcv;
	private String authId;

	/**
	 * 対向システムとの接続オブジェクトを初期化する。
	 */
	public GetFuelInfoCenterIF(CenterIF centerIF) {
		this.centerIF = centerIF;
	}

	public String getAuthId() {
		return authId;
	}
	public XFCV getXFcv() {
		return xfcv;
	}
	public FuelInfoXMLHandler getParser() {
		return parser;
	}
	public void setAuthId(String authId) {
		this.authId = authId;
	}
	public void setURL(String url) throws MalformedURLException {
		centerIF.setURL(url);
	}
	public void setXFcv(XFCV xfcv) {
		this.xfcv = xfcv;
	}
	public void setParser(FuelInfoXMLHandler parser) {
		this.parser = parser;
	}

	/**
	 * 設定されたauthIdから構成された
	 * 給油所情報取得リクエストをセンターに対し
	 * 実行する。
	 * エラーはRuntimeExceptionを投げる。
	 */
	public void request() {
		// A missing auth id, XFcv or handler throws InvalidUsageException, naming this class,
		// before any request is made.
		if (authId == null || xfcv == null || parser == null) {
			throw new InvalidUsageException(getClass().getName());
		}

		prepareRequest();
		SAXResponseHandler handler = new SAXResponseHandler(parser);
		if (centerIF.requestXML(handler) != 0) {
			onRequestErrorThrow();
		}
	}

	/**
	 * 認証IDから給油所情報取得リクエストの
	 * パラメータの文字列を生成する。
	 */
	private void prepareRequest(){
		StringBuilder reqParamBuilder = new StringBuilder();
		reqParamBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		reqParamBuilder.append("<SPML><COMMON><SAML_ASSERSION>");
		reqParamBuilder.append(authId);
		reqParamBuilder.append("</SAML_ASSERSION></COMMON>");
		// OPERATION is placed directly under SPML, after COMMON.
		reqParamBuilder.append("<OPERATION>2</OPERATION></SPML>");

		String param = reqParamBuilder.toString();
		centerIF.addParam(param);
		// XFcv and timeout are reapplied to the connection on every request.
		centerIF.setXFcv(xfcv);
		centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
	}

	/**
	 * エラー時のアクションをまとめた
	 */
	private void onRequestErrorThrow(){
		// A request error maps to NetRequestException, a timeout to NetTimeoutException, and any
		// other code to a plain RuntimeException.
		int errorCode = centerIF.getLastError();
		switch (errorCode) {
		case ICenterIF.EREQUEST:
			throw new NetRequestException();

		case ICenterIF.ETIMEOUT:
			// タイムアウト
			throw new NetTimeoutException();

		default:
			// 想定外のエラー
			throw new RuntimeException();
		}

	}
}
