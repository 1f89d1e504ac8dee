/*
 * Issues a GET_FOREST_INFO request through an injected ICenterIF. The caller first sets the auth
 * id, XFcv, last update date and a ForestDataXMLParser. request then builds the SPML body, applies
 * XFcv and timeout to the connection, and streams the reply through a SAXResponseHandler into that
 * parser. A failed request is thrown as an exception chosen by the last error code.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * センターへGET_FOREST_INFOリクエストを実行するクラス。<br>
 *
 */
public class GetForestInfoCenterIF implements IGetForestInfoCenterIF {
	private ICenterIF ifImpl;
	private ForestDataXMLParser parser;
	private XFCV xfcv;
	private long lastUpdateDate;
	private String authId;

	/**
	 * 対向システムとの接続オブジェクトを初期化する。
	 */
	public GetForestInfoCenterIF(ICenterIF ifImpl) {
		this.ifImpl = ifImpl;
	}

	/**
	 * LastUpdateDateを取得する。
	 */
	@Override
	public long getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * parserを取得する。
	 */
	@Override
	public ForestDataXMLParser getParser() {
		return parser;
	}

	/**
	 * 認証IDを設定する。
	 */
	@Override
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * URLを設定する。
	 */
	public void setURL(String url) throws MalformedURLException {
		ifImpl.setURL(url);
	}

	/**
	 * XFcvを設定する。
	 */
	@Override
	public void setXFcv(XFCV xfcv) {
		this.xfcv = xfcv;
	}

	/**
	 * LastUpdateDateを設定する。
	 */
	@Override
	public void setLastUpdateDate(long date) {
		lastUpdateDate = date;
	}

	/**
	 * parserを設定する。
	 */
	@Override
	public void setParser(ForestDataXMLParser parser) {
		this.parser = parser;
	}

	/**
	 * 設定されたauthId、lastUpdateDateから構成された
	 * GET_FOREST_INFOリクエストをセンターに対し
	 * 実行する。
	 * 例外処理は以下
	 * 1.NetRequestException
	 *   リクエストエラーの場合
	 * 2.NetTimeoutException
	 *   タイムアウトを起こした場合
	 */
	@Override
	public void request() {
		// Parameters, XFcv and timeout are applied before every request, so setters called after
		// one request take effect on the next.
		prepareRequest();
		// The handler feeds the parser from setParser, which must be set before request; this
		// class does not check it.
		SAXResponseHandler handler = new SAXResponseHandler(parser);
		if (ifImpl.requestXML(handler) != 0) {
			int errorCode = ifImpl.getLastError();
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

	/**
	 * 認証ID、lastUpdateDateからGET_FOREST_INFOリクエストの
	 * パラメータの文字列を生成する。
	 */
	private void prepareRequest() {
		// lastUpdateDate is 0 until setLastUpdateDate is called, and it is sent as a UTC string.
		String lastUpdateDateStr = Util.convertUnixTimeToUTCString(lastUpdateDate);
		// Get固定
		int operation = IFConfig.FOREST_OPERATION_GET;
		// OPERATION is filled with the Get constant, and a null authId is formatted as the text
		// "null".
		String requestStr = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><COMMON><SAML_ASSERSION>%s</SAML_ASSERSION></COMMON><GET_FOREST_INFO><OPERATION>%d</OPERATION><LAST_UPDATE_DATE>%s</LAST_UPDATE_DATE></GET_FOREST_INFO></SPML>", authId, operation, lastUpdateDateStr);
		ifImpl.addParam(requestStr);
		ifImpl.setXFcv(xfcv);
		ifImpl.setTimeout(CommonConfig.TIMEOUT_DURATION);
	}

	@Override
	public String getCode() {
		// Returns null whatever the reply was.
		return null;
	}
}
