/*
 * Sends a fuel-record registration to the center as an XML document and reads the reply through a
 * SAX handler. The auth ID, parser, provider and XFCV must all be set first, or request() refuses
 * to run. prepareRequest() takes the record fields from the provider, converts the local time to
 * GMT and builds the document. It then loads the document, the XFCV and the timeout into the
 * CenterIF. requestXML sends it, and a nonzero return is mapped to an exception from the
 * CenterIF's last error.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * 給油情報登録をセンターに要求し、SAXを使って応答を解析する
 */
public class AddFuelRecordCenterIF {

	/**
	 * コンストラクタ
	 * 指定されたセンターIFを使用して通信する。
	 * @param centerIF 通信に使用するセンターIF
	 */
	public AddFuelRecordCenterIF(CenterIF centerIF) {
		this.centerIF = centerIF;
		// A null centerIF makes construction fail with InvalidUsageException, so no usable object
		// holds a null centerIF.
		if (centerIF == null) throw new InvalidUsageException(getClass().getName());
	}

	/**
	 * 認証タグを設定する
	 * @param authId "認証ID"
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * 認証タグを取得する
	 * @return "認証ID"
	 */
	public String getAuthId() {
		return authId;
	}

	/**
	 * 解析結果保持オブジェクトを設定する
	 * 既定値はnullである
	 * @param parser 解析結果保持オブジェクト
	 */
	public void setParser(FuelInfoXMLHandler parser) {
		this.parser = parser;
	}

	/**
	 * 解析結果保持オブジェクトを取得する
	 * @return 解析結果保持オブジェクト
	 */
	public FuelInfoXMLHandler getParser() {
		return parser;
	}

	/**
	 * 送信すべき給油情報を提供するオブジェクトを設定する
	 * 既定値はnullである
	 * @param provider 送信すべき給油情報を提供するオブジェクト
	 */
	public void setProvider(FuelRecordDatumBasicProvider provider) {
		this.provider = provider;
	}

	/**
	 * 送信すべき給油情報を提供するオブジェクトを取得する
	 * @return 送信すべき給油情報を提供するオブジェクト
	 */
	public FuelRecordDatumBasicProvider getProvider() {
		return provider;
	}

	/**
	 * 接続先URLを指定する
	 * @param url 接続先URL
	 * @throws MalformedURLException
	 */
	public void setURL(String url) throws MalformedURLException {
		centerIF.setURL(url);
	}

	/**
	 *
	 * センターIFに渡すXFCVを設定する
	 */
	public void setXFcv(XFCV xfcv) {
		this.xfcv = xfcv;
	}

	/**
	 * センターIFに渡すXFCVを取得する
	 */
	public XFCV getXFcv() {
		return xfcv;
	}

	/**
	 * 給油情報登録を要求する
	 * @throws NetTimeoutException 通信タイムアウト
	 * @throws NetRequestException 通信異常
	 */
	public void request() {
		// The URL set through setURL is not part of this check; only the four fields in
		// isAbleToRequest are.
		if (!isAbleToRequest()) throw new InvalidUsageException(getClass().getName());

		prepareRequest();
		// The reply is parsed into the caller's parser, so the result code is read from
		// getParser() after request() returns, as AddFuelRecordHandler does.
		SAXResponseHandler responseHandler = new SAXResponseHandler(parser);
		int ret = centerIF.requestXML(responseHandler);
		// The timeout and request exceptions are the ones AddFuelRecordHandler catches to produce
		// its fallback codes; any other error escapes as an unchecked RuntimeException.
		if (ret != 0) {
			switch (centerIF.getLastError()) {
				case ICenterIF.ETIMEOUT:
					throw new NetTimeoutException();
				case ICenterIF.EREQUEST:
					throw new NetRequestException();
				default:
					throw new RuntimeException();
			}
		}
	}

	/*
	 * 通信要求が実行可能か否かを判定する
	 * @return リクエスト可能なオブジェクトであれば true 、そうでなければ false 。
	 */
	private boolean isAbleToRequest() {
		return (authId != null && parser != null && provider != null && xfcv != null);
	}

	/**
	 * 通信要求実行前の準備を行う
	 */
	private void prepareRequest() {
		String datumNote = provider.getNote();
		Calendar cal = Calendar.getInstance();

		// A calendar fixed to GMT. It holds the converted time.
		Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		int datumYear   = provider.getYear();
		int datumMonth  = provider.getMonth();
		int datumDay    = provider.getDay();
		int datumHour   = provider.getHour();
		int datumMinute = provider.getMinute();

		// Provider months are 1-based while Calendar months are 0-based, hence the -1; seconds are
		// zeroed, but milliseconds keep whatever getInstance() captured.
		cal.set(datumYear, datumMonth - 1, datumDay, datumHour, datumMinute ,0);

		// Reading the same instant back through a GMT calendar turns local wall-clock time into
		// GMT. For example, in a UTC+9 zone, day 1 of month 3 at 08:30 becomes the last day of
		// month 2 at 23:30, so day and month roll back too.
		gmtCalendar.setTimeInMillis(cal.getTimeInMillis());

		int year   = gmtCalendar.get(Calendar.YEAR);
		// The +1 turns Calendar's 0-based month back into the 1-based month the document carries.
		int month  = gmtCalendar.get(Calendar.MONTH) + 1;
		int mday   = gmtCalendar.get(Calendar.DAY_OF_MONTH);
		int hour   = gmtCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = gmtCalendar.get(Calendar.MINUTE);

		// The note is the only free-text field, so only it goes through
		// XMLContentText.convertEntities before it is placed in NOTE.
		final String FUELRECORD_REQUEST_DOC =
				  "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<SPML>"
				+   "<COMMON>"
				+     "<SAML_ASSERSION>" + authId + "</SAML_ASSERSION>"
				+   "</COMMON>"
				+   "<OPERATION>0</OPERATION>"
				+   "<REGIST_DATA>"
				+     "<DATE>"
				+       "<YEAR>" + Integer.toString(year) + "</YEAR>"
				+       "<MONTH>" + Integer.toString(month) + "</MONTH>"
				+       "<DAY>" + Integer.toString(mday) + "</DAY>"
				+       "<HOUR>" + Integer.toString(hour) + "</HOUR>"
				+       "<MIN>" + Integer.toString(minute) + "</MIN>"
				+     "</DATE>"
				+     "<AMOUNT>" + Util.toLimitedLengthString(provider.getAmount(), 2) + "</AMOUNT>"
				+     "<PAYMENT>" + Integer.toString(provider.getPayment()) + "</PAYMENT>"
				+     "<ODO>" + Integer.toString(provider.getODO()) + "</ODO>"
				+     "<NOTE>" + XMLContentText.convertEntities(datumNote) +"</NOTE>"
				+   "</REGIST_DATA>"
				+ "</SPML>";

		// These settings are pushed into centerIF just before requestXML, which is why request()
		// calls this method first.
		centerIF.addParam(FUELRECORD_REQUEST_DOC);
		centerIF.setXFcv(xfcv);
		centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
	}

	private String authId;
	private CenterIF centerIF;
	private FuelInfoXMLHandler parser;
	private FuelRecordDatumBasicProvider provider;
	private XFCV xfcv;

}
