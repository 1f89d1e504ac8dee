/*
 * Sends one G-memory registration to the center. It builds an SPML XML body from the auth id and
 * the station's name and coordinates, then posts it through a CenterIF with the common timeout.
 * The reply goes into a single reused parser, read through getParser. A failure is thrown as an
 * exception chosen by the CenterIF's last error code. The auth id must be set before request,
 * otherwise StringBuilder writes the text "null" into the assertion.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * Gメモリ送信センターとの通信を実行するクラス。<br>
 *
 */
public class GMemoryIF {
	private CenterIF centerIF;
	private SimpleResultFJXMLParser parser;
	private String authId;

	/**
	 * 対向システムとの接続オブジェクトを初期化する。
	 */
	public GMemoryIF(String serverUrl) throws MalformedURLException {
		centerIF = new CenterIF(serverUrl);
		// The timeout is set here and again at the start of each request.
		centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
		// One parser serves every request, so it holds the latest reply, and callers must read it
		// before another request starts.
		parser = new SimpleResultFJXMLParser();
	}

	/**
	 * CenterIFを取得する。
	 */
	public CenterIF getCenterIF() {
		return centerIF;
	}

	/**
	 * CenterIFを設定する。
	 */
	public void setCenterIF(CenterIF centerIF) {
		this.centerIF = centerIF;
	}

	/**
	 * 認証IDを取得する。
	 */
	public String getAuthId() {
		return authId;
	}

	/**
	 * 認証IDを設定する。
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * XFcvを取得する。
	 */
	public XFCV getXFcv() {
		return centerIF.getXFcv();
	}

	/**
	 * XFcvを設定する。
	 */
	public void setXFcv(XFCV xfcv) {
		centerIF.setXFcv(xfcv);
	}

	/**
	 * URLを設定する。
	 */
	public void setURL(String url) throws MalformedURLException {
		centerIF.setURL(url);
	}

	/**
	 * パーサを取得する。
	 */
	public SimpleResultFJXMLParser getParser() {
		return parser;
	}

	/**
	 * 設定された給油所データ、認証IDから構成された
	 * Gメモリ送信のリクエストをセンターに対し
	 * 実行する。
	 * 例外処理は以下
	 * 1.NetRequestException
	 *   リクエストエラーの場合
	 * 2.NetTimeoutException
	 *   タイムアウトを起こした場合
	 * @param datum
	 */
	public void request(FuelStationDatum datum) {
		String gmem =createParamString(datum);
		// The whole XML body is handed over as the request parameter.
		centerIF.addParam(gmem);
		centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
		// A nonzero return means failure. The last error then picks the exception: a request
		// error, a timeout, or a plain RuntimeException for any other code.
		if (centerIF.requestXML(parser) != 0) {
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

	/**
	 * 認証ID、給油所データからリクエストパラメータの文字列を生成する。
	 */
	private String createParamString(FuelStationDatum datum) {
		// Each coordinate passes through Util.toLimitedLengthString with a limit of 7.
		String lon = Util.toLimitedLengthString(datum.getLongitude(), 7); //経度
		String lat = Util.toLimitedLengthString(datum.getLatitude(), 7);  //緯度
		String loc = datum.getName();       //記録タイトルの取得

		// A missing name becomes an empty TITLE element.
		if (loc == null) {
			loc = "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><COMMON><SAML_ASSERSION>");
		sb.append(authId);
		sb.append("</SAML_ASSERSION></COMMON><REG_GMEM><LOCATION><TITLE>");
		sb.append(escapeXml(loc));
		sb.append("</TITLE><COORDINATE><LONGITUDE>");
		sb.append(lon);
		sb.append("</LONGITUDE><LATITUDE>");
		sb.append(lat);
		sb.append("</LATITUDE></COORDINATE></LOCATION></REG_GMEM></SPML>");

		return sb.toString();
	}

	/**
	 * XMLの特殊文字をエスケープする。
	 */
	private static String escapeXml(String s) {
		// "A&B<C>" becomes "A&amp;B&lt;C&gt;". Quotes are left as they are, which is valid inside
		// element text.
		return XMLContentText.convertEntities(s);
	}

}
