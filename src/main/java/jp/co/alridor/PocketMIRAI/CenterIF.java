/*
 * Sends one HTTP POST to a fixed URL each time requestXML is called, and hands a 2xx response body
 * to a ResponseHandler. A caller builds an instance with a URL, optionally sets the body, headers,
 * timeout, X-fcv data and a delegate, then calls requestXML. That call builds the connection,
 * writes the body, reads the status and records an error code that getLastError returns. A static
 * block replaces the process-wide HTTPS socket factory and prepares a hostname verifier. The
 * constructor and setURL clear every other setting, so they must come first.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CenterIF implements ICenterIF
{
    private URL               url ;
    private String            param ;
    private XFCV              xfcv = null ;
    private String            contentType ;
    private String            accept ;
    /**
     * Milliseconds used for both the connect and read timeouts. Zero or negative, the value after
     * reset, leaves the connection's own defaults in place.
     */
    private int               timeout ;
    /**
     * Outcome of the last requestXML call: 0 for success, -1 for a timeout or refused connection,
     * -2 for a non-2xx status or any other failure.
     */
    private int               error ;
    private CenterIFDelegate  delegate ;

    /**
     * Shared by all instances, and assigned only if trustAll completes without throwing.
     */
    static private HostnameVerifier verifier;
    
    /**
     * Runs once when the class loads. trustAll changes the default socket factory for every later
     * HttpsURLConnection, including connections opened outside this class. Any exception is
     * discarded, leaving the platform defaults in place.
     */
    static
    {
    	try
    	{
    		trustAll() ;
            verifier = new CenterIF.Verifier();
    	}
    	catch( Exception e )
    	{
    	}
    }
    
    /**
     * Fetches the default verifier on every call instead of storing it, so a later change to the
     * default is picked up.
     */
    private static class Verifier implements HostnameVerifier
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public CenterIF( String url ) throws MalformedURLException
    {
        reset() ;
        this.url = new URL( url ) ;
    }

    /**
     * reset runs before the URL is parsed. On a malformed URL the old URL stays, but the timeout,
     * body, headers, X-fcv data and delegate have already been cleared.
     */
    public void setURL( String url )  throws MalformedURLException
    {
        reset() ;
        this.url = new URL( url ) ;
    }

    public String getUrl()
    {
        return url.toString() ;
    }

    public CenterIFDelegate getDelegate()
    {
        return delegate ;
    }

    /**
     * Replaces rather than appends, so only the last body given is sent.
     */
    public void addParam( String param )
    {
        this.param = param ;
    }

    public String getParam()
    {
        return param ;
    }

    public int getLastError()
    {
        return error ;
    }

    public XFCV getXFcv()
    {
        return xfcv ;
    }

    public void setXFcv( XFCV xfcv )
    {
        this.xfcv = xfcv ;
    }

    public void setDelegate( CenterIFDelegate delegate )
    {
        this.delegate = delegate ;
    }

    /**
     * Returns 0 on success and -1 on any failure, with the reason stored in error. A 2xx status
     * with a null handler still counts as success, and the body is never read. Exceptions from the
     * handler land in the IOException or Exception branches and become -2.
     */
    public int requestXML( ResponseHandler handler )
    {
        error = 0 ;
        HttpURLConnection conn = null ;

        InputStream is = null ;
        try
        {
            conn = createConnection() ;
            writeParam( conn ) ;

            // getResponseCode turns an IOException into -1, which falls outside 200 to 299 and so
            // yields error -2.
            int responseCode = getResponseCode( conn ) ;
            if( handler != null && responseCode >= 200 && responseCode < 300  )
            {
                is = conn.getInputStream() ;
                handler.handleResponse( is ) ;
            }
            if(responseCode < 200 || responseCode >= 300)
            {
                error = -2;
            	return -1 ;
            }
        }
        catch( SocketTimeoutException e )
        {
            // Timeouts and refused connections share -1, while server and protocol errors get -2,
            // so callers can tell the two groups apart.
            error = -1 ;
            return -1 ;
        }
        catch( ConnectException e )
        {
            error = -1 ;
            return -1 ;
        }
        catch (IOException e)
        {
            if( conn != null  )
            {
                // Reads the error body to its end before disconnect in the finally block.
                eatAllErrorStream( conn ) ;
            }
            error = -2 ;
            return -1 ;
        }
        catch ( Exception e )
        {
            e.printStackTrace() ;
            error = -2 ;
            return -1 ;
        }
        finally
        {
            // Runs on every path, including the early returns above, so the stream and the
            // connection are released after each call.
            if( is != null )
            {
                closeStream( is ) ;
            }
            if( conn != null )
            {
                conn.disconnect() ;
            }
        }
        return 0 ;
    }

    public void resetParam()
    {
        param = null  ;
    }

    public String getAccept()
    {
        return accept ;
    }

    public void setAccept( String accept )
    {
        this.accept = accept ;
    }

    public String getContentType()
    {
        return contentType ;
    }

    public void setContentType( String contentType )
    {
        this.contentType = contentType ;
    }

    public int getTimeout()
    {
        return timeout ;
    }

    public void setTimeout( int timeout )
    {
        this.timeout = timeout ;
    }

    /**
     * Prepares the request but does not send it. Default headers are set first and the delegate
     * last, so setAdditionalRequestProperties can overwrite Content-Type, Accept, X-fcv or
     * Content-Length.
     */
    private HttpURLConnection createConnection() throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        if( conn instanceof HttpsURLConnection ) 
        {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn ;
            // The verifier is set per connection, while certificate checks come from the default
            // socket factory installed by trustAll.
            httpsConn.setHostnameVerifier( verifier );
        }

        if( timeout > 0 )
        {
            conn.setConnectTimeout( timeout );
            conn.setReadTimeout( timeout );
        }

        conn.setRequestMethod( "POST" ) ;

        if( contentType != null )
        {
            conn.setRequestProperty( "Content-Type", contentType ) ;
        }
        conn.setRequestProperty( "Accept", accept ) ;
        conn.setRequestProperty( "Accept-Encoding", "" ) ;
        if( xfcv != null )
        {
            conn.setRequestProperty( "X-fcv", generateXFCV() ) ;
        }
        // Content-Length is computed from the body held now, which is the same body writeParam
        // sends later.
        setContentLength( conn ) ;

        if( delegate != null )
        {
            delegate.setAdditionalRequestProperties( conn ) ;
        }

        // Output is enabled even when there is no body; in that case Content-Length is 0.
        conn.setDoOutput( true ) ;
        conn.setDoInput( true ) ;

        return  conn ;
    }

    private void reset()
    {
        timeout = -1 ;
        xfcv = null ;
        param = null ;
        contentType = "application/xml; charset=utf-8" ;
        accept = "text/xml; charset=utf-8" ;
        error = 0 ;
        delegate = null ;
    }

    private void writeParam( HttpURLConnection conn ) throws UnsupportedEncodingException, IOException
    {
        // With no body nothing is written, matching the zero Content-Length.
        if( param == null )
        {
            return ;
        }

        PrintWriter out = null ;
        try
        {
            out = new PrintWriter( new OutputStreamWriter(
                    conn.getOutputStream(), "UTF-8" ), true ) ;
            out.print( param ) ;
            out.flush() ;
        }
        finally
        {
            if( out != null )
            {
                closeStream( out );
            }
        }
    }

    private int getResponseCode( HttpURLConnection conn )
    {
        try
        {
            return conn.getResponseCode() ;
        }
        catch (IOException e)
        {
            return -1 ;
        }
    }

    /**
     * Reads and discards the error body in 4096-byte chunks until the end of the stream, ignoring
     * every failure. If getErrorStream returns null, the first read throws, the inner catch ends
     * the loop, and nothing needs closing.
     */
    private static void eatAllErrorStream( HttpURLConnection conn )
    {
        InputStream es = null ;
        try
        {
            es = conn.getErrorStream() ;
            byte[] buff = new byte[ 4096 ] ;
            while( true  )
            {
                try
                {
                    int res = es.read( buff ) ;
                    if( res == -1 )
                    {
                        break ;
                    }
                }
                catch( Exception e )
                {
                    break ;
                }
            }
        }
        catch( Exception e )
        {
        }
        finally
        {
            if( es != null )
            {
                try
                {
                    es.close() ;
                }
                catch( Exception e )
                {
                }
            }
        }
    }

    /**
     * Rethrows a failed close as an unchecked RuntimeException. When this happens in requestXML's
     * finally block, the exception reaches the caller instead of setting error.
     */
    private static void closeStream( Closeable stream )
    {
        try
        {
            stream.close() ;
        }
        catch( IOException e )
        {
            throw new RuntimeException() ;
        }
    }

    /**
     * createConnection calls this only when xfcv is set, so the empty branch is not reached from
     * there. Example: values a, b, 1.0, ja, 1 and 2.0 give
     * DVC_TYP=a;DVC_ID=b;DVC_OS_VER=1.0;DVC_LNG_CD=ja;APL_OS_TYP=1;APL_VER=2.0. APL_OS_TYP goes
     * through %d, so a non-integral value makes format throw.
     */
    private String generateXFCV()
    {
        if( xfcv == null )
        {
            return "" ;
        }
        else
        {
            return String.format(
                    "DVC_TYP=%s;DVC_ID=%s;DVC_OS_VER=%s;DVC_LNG_CD=%s;APL_OS_TYP=%d;APL_VER=%s",
                    xfcv.DVC_TYP, xfcv.DVC_ID, xfcv.DVC_OS_VER, xfcv.DVC_LNG_CD, xfcv.APL_OS_TYP, xfcv.APL_VER ) ;
        }
    }

    /**
     * Counts UTF-8 bytes, not characters, matching what writeParam sends. For the body <a>é</a>
     * the length is 9, because é takes two bytes.
     */
    private void setContentLength( HttpURLConnection conn ) throws UnsupportedEncodingException
    {
        conn.setRequestProperty( "Content-Length",
                Integer.toString( param != null ? param.getBytes( "UTF-8" ).length : 0  ) ) ;
    }
    
    /**
     * Builds the platform default trust manager from the default key store (the null KeyStore
     * argument) and wraps it. It then installs a TLS context using the wrapper as the default
     * socket factory for HttpsURLConnection.
     */
    private static void trustAll() throws Exception 
    {
        // 既定のTrustManager(サーバ証明書の検証に使用)
        TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() ) ;
        factory.init( (KeyStore) null ) ;
        // Only the factory's first trust manager is used, and the cast requires it to be an
        // X509TrustManager.
        final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0] ;

        // 証明書情報を出力し、既定のTrustManagerで検証するTrustManager
        TrustManager[ ] trustAllCerts = new TrustManager[] { new X509TrustManager() {

			@Override
			public void checkClientTrusted(
					X509Certificate[] certs, String authType)
					throws CertificateException 
			{
				try 
				{
					// 証明書から各情報を取得
					for (X509Certificate certificate : certs) 
					{
						// 相手方の情報
						System.out.println("Client certificate information:");
						// 相手方のX.500
						System.out.println("  Subject DN: "
								+ certificate.getSubjectDN());
						// Issuer「発行者」の略
						System.out
								.println("  Issuer DN: "
										+ certificate.getIssuerDN());
						// 相手方公開鍵のシリアル番号
						System.out.println("  Serial number: "
								+ certificate.getSerialNumber());
						System.out.println("");
					}
				} catch (Exception e) 
				{
					throw new CertificateException(
							"Certificate not valid or trusted.");
				}
			}

			@Override
			public void checkServerTrusted(
					X509Certificate[] certs, String authType)
					throws CertificateException 
			{
				try 
				{
					// 証明書から各情報を取得
					for (X509Certificate certificate : certs) 
					{
						// 相手方の情報
						System.out.println("Server certificate information:");
						// 相手方のX.500
						System.out.println("  Subject DN: "
								+ certificate.getSubjectDN());
						// Issuer「発行者」の略
						System.out
								.println("  Issuer DN: "
										+ certificate.getIssuerDN());
						// 相手方公開鍵のシリアル番号
						System.out.println("  Serial number: "
								+ certificate.getSerialNumber());
						System.out.println("");
					}
					// The trust decision for the server comes from the default manager. Any
					// failure here or while printing is rethrown as a CertificateException with a
					// fixed message, so the original reason is not passed on.
					defaultTrustManager.checkServerTrusted(certs, authType);
				} catch (Exception e) 
				{
					throw new CertificateException(
							"Certificate not valid or trusted.");
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() 
			{
				// 既定のTrustManagerが信頼する発行者を返す
				return defaultTrustManager.getAcceptedIssuers();
			}
		}} ;
 
        SSLContext sslcontext = SSLContext.getInstance( "TLS" ) ;
        sslcontext.init( null, trustAllCerts, new SecureRandom() );

        HttpsURLConnection.setDefaultSSLSocketFactory( sslcontext.getSocketFactory() );
    }
}
