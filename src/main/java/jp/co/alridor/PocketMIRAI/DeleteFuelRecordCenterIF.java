/*
 * Sends a fuel-record delete request through a CenterIF. The caller first sets authId, parser,
 * xfcv and a non-negative id, then calls request. request builds an SPML body carrying the auth
 * assertion, operation 1 and the record's id as SEQ_NO. It sends this through centerIF, and the
 * response is parsed into the supplied FuelInfoXMLHandler. Transport failures become
 * NetRequestException, NetTimeoutException or a plain RuntimeException.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

public class DeleteFuelRecordCenterIF {
    private CenterIF centerIF;
    private String authId;
    private XFCV xfcv;
    private FuelInfoXMLHandler parser;
    private long id;

    /**
     * A null centerIF is rejected at once with InvalidUsageException.
     */
    public DeleteFuelRecordCenterIF(CenterIF centerIF) {
    	this.centerIF = centerIF;

        if (this.centerIF == null) {
            throw new InvalidUsageException(getClass().getName());
        }

        authId = null;
    	xfcv = null;
    	parser = null;
    	// -1 marks the id as unset, and isAbleToRequest requires id >= 0.
    	id = -1;
    }

    public CenterIF getCenterIF() {
        return centerIF;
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

    public long getId() {
        return id;
    }



    public void setAuthId(String authId) {
        this.authId = authId;
    }


    public void setId(long id) {
    	this.id = id;
    }
    

    /**
     * Changes the URL of the wrapped CenterIF itself, so the change is shared with any other
     * holder of it.
     */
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
     * Throws InvalidUsageException if any required value is missing. On success, the parsed result
     * is left in parser for the caller to read.
     */
    public void request() {
    	if (!isAbleToRequest()) {
    		throw new InvalidUsageException(getClass().getName());
    	}
    	
    	prepareRequest();

		SAXResponseHandler responseHandler = new SAXResponseHandler(parser);
        // A return code of 0 means success. For any other code, getLastError picks which exception
        // is thrown.
        int retCode = centerIF.requestXML(responseHandler);
        if (retCode != 0) {
            int ifRetCode = centerIF.getLastError();
            switch (ifRetCode) {
            case ICenterIF.EREQUEST:
                throw new NetRequestException();
            case ICenterIF.ETIMEOUT:
                throw new NetTimeoutException();
            default:
                // Error codes other than request and timeout become an unchecked RuntimeException
                // with no message.
                throw new RuntimeException();
            }
        }
    }
    


    /**
     * @return 必要項目が設定済みならtrue
     */
	private boolean isAbleToRequest() {
		// An id of 0 is accepted; only the initial -1 or another negative value fails.
		return authId != null &&
				parser != null &&
				xfcv != null &&
				id >= 0;
	}



    private void prepareRequest() {
		// The id is written in decimal, so id 42 yields <SEQ_NO>42</SEQ_NO>.
		String request =
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<SPML>" +
				"<COMMON>" +
				"<SAML_ASSERSION>" +
				authId +
				"</SAML_ASSERSION>" +
				"</COMMON>" +
				"<OPERATION>1</OPERATION>" +
				"<SEQ_NO>" +
				Long.toString(id) +
				"</SEQ_NO>" +
				"</SPML>";
		// The body, the XFCV and the common timeout are all applied to the shared centerIF before
		// requestXML is called.
		centerIF.addParam(request);

    	centerIF.setXFcv(xfcv);
    	centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
    }
}
