/*
 * Contract for consuming a reply stream; it may throw any exception.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.InputStream;

public interface ResponseHandler {
  void handleResponse(InputStream stream) throws Exception;
}
