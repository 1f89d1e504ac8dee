/*
 * Login request object that sends credentials through an ICenterIF and reads the reply with a
 * LoginResponseXMLParser. Callers set the center interface, parser, account and password before
 * calling request. request configures the interface, attaches a delegate that adds the
 * X-Authentication header to each connection, parses the XML into the parser and turns failures
 * into exceptions. The getters for code, auth id and car data then read that parser, and they
 * return null while no parser is set.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;
import java.net.URLConnection;

public class LoginCenterIF implements ILoginCenterIF
{
    private ICenterIF centerIF;
    private LoginResponseXMLParser parser;
    private String account;
    private String password;

    @Override
    public String getCode() {
        if (parser == null) return null;
        return parser.getResultCode();
    }

    @Override
    public String getAuthId() {
        if (parser == null) return null;
        return parser.getAssersion();
    }

    @Override
    public String getCarGeneration() {
        if (parser == null) return null;
        // The generation is the fixed value 19DCM whenever the reply has a car identifier, and
        // null otherwise.
        if( parser.getCarIdentifier() == null)
            return null;

        return "19DCM";
    }

    @Override
    public String getCarIdentifier() {
        if (parser == null) return null;
        return parser.getCarIdentifier();
    }

    public ICenterIF getCenterIF()
    {
        return ( centerIF );
    }

    public LoginResponseXMLParser getParser() {
        return ( parser );
    }

    @Override
    public String getAccount ( )
    {
        return ( account );
    }

    @Override
    public String getPassword ( )
    {
        return ( password );
    }

    public String getXAuthenticationString ( )
    {
        // Header value built from the stored fields. For example, account a and password b give
        // ID=a;PASS=b, and a null field appears as the text null.
        return ( String.format (
                "ID=%s;PASS=%s",
                this.account,
                this.password ) );
    }

    @Override
    public void setCenterIF(ICenterIF centerIF) {
        this.centerIF = centerIF;
    }

    @Override
    public void setParser(LoginResponseXMLParser parser) {
        this.parser = parser;
    }

    @Override
    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public void setURL(String urlString) throws MalformedURLException {
        // Needs setCenterIF first; without it, this call throws a NullPointerException.
        this.centerIF.setURL(urlString);
    }

    @Override
    public void request () {
        prepareCenterIF ( );

        SAXResponseHandler responseHandler = new SAXResponseHandler ( this.parser );
        int ret = this.centerIF.requestXML ( responseHandler );

        // A nonzero return is read through getLastError: -2 becomes NetRequestException, -1
        // becomes NetTimeoutException, and any other code becomes a RuntimeException that carries
        // this class name.
        if ( ret != 0 )
        {
            int errorReason = this.centerIF.getLastError ( );
            switch ( errorReason )
            {
                // 通信エラー
                case -2: {
                    throw ( new NetRequestException ( ) );
                }
                // タイムアウト
                case -1: {
                    throw ( new NetTimeoutException ( ) );
                }
                default: {
                    throw ( new RuntimeException ( this.getClass ( ).getName ( ) ) );
                }
            }

        }

        return;
    }

    private void prepareCenterIF ( )
    {
        // Applied on every request, so any content type, delegate or timeout set on the ICenterIF
        // before the call is replaced.
        this.centerIF.setContentType ( null );
        this.centerIF.setDelegate ( new Delegate ( ) );
        this.centerIF.setTimeout ( CommonConfig.LOGIN_TIMEOUT_DURATION );
        return;
    }

    private void onSetXAuthentication ( URLConnection connection )
    {
        connection.setRequestProperty ( "X-Authentication",this.getXAuthenticationString ( ) );
    }

    private class Delegate implements CenterIFDelegate {
        @Override
        public void setAdditionalRequestProperties(URLConnection connection) {
            onSetXAuthentication(connection);
        }
    }
}
