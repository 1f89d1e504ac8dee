/*
 * Hook through which CenterIF callers add or override request headers.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.URLConnection;

public interface CenterIFDelegate
{
    void setAdditionalRequestProperties( URLConnection conn ) ;
}
