/*
 * Sends a forest reset request through a wrapped ICenterIF and parses the XML reply into the
 * stored parser. setAuthId, setXFcv and setParser must be called before request, and getCode reads
 * the parser afterwards. A nonzero return maps the last error to NetTimeoutException,
 * NetRequestException or a plain RuntimeException.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

public class ResetForestCenterIF implements IResetForestCenterIF {

	private ICenterIF ifImpl;
	private String authId;
	private XFCV xfcv;
	private ForestDataXMLParser parser;

	public ResetForestCenterIF(ICenterIF centerIF) {
		this.ifImpl = centerIF;
	}
	
	@Override
	public String getCode() {
		return parser.getCode();
	}

	@Override
	public ForestDataXMLParser getParser() {
		return parser;
	}

	@Override
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	@Override
	public void setParser(ForestDataXMLParser parser) {
		this.parser = parser;
	}

	public void setURL(String url) throws MalformedURLException {
		ifImpl.setURL(url);
	}

	@Override
	public void setXFcv(XFCV xfcv) {
		this.xfcv = xfcv;
	}

	@Override
	public void request() {
		prepareRequest();
		SAXResponseHandler handler = new SAXResponseHandler(parser);
		int ret = ifImpl.requestXML(handler);
		if (ret != 0) {
			switch (ifImpl.getLastError()) {
			case ICenterIF.ETIMEOUT:
				throw new NetTimeoutException();
			case ICenterIF.EREQUEST:
				throw new NetRequestException();
			default:
				throw new RuntimeException();
			}
		}
	}

	private void prepareRequest() {
		// OPERATION is fixed at 1, and String.format turns a null authId into the text "null".
		String xml = String.format(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><COMMON><SAML_ASSERSION>%s</SAML_ASSERSION></COMMON><GET_FOREST_INFO><OPERATION>%d</OPERATION></GET_FOREST_INFO></SPML>",
				authId, 1);
		ifImpl.addParam(xml);
		ifImpl.setXFcv(xfcv);
		ifImpl.setTimeout(CommonConfig.TIMEOUT_DURATION);
	}
}
