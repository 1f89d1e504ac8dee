/*
 * Feeds a reply stream to a namespace-aware SAX parser that reports its events to the
 * DefaultHandler given at construction. The constructor rejects a null handler with
 * InvalidUsageException.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class SAXResponseHandler implements ResponseHandler {
  private DefaultHandler parser;

  public SAXResponseHandler(DefaultHandler parser) {
    this.parser = parser;
    if (parser == null) {
      throw new InvalidUsageException(getClass().getName());
    }
  }

  public void handleResponse(InputStream stream) throws java.lang.Exception {
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    // With namespace awareness on, the parser fills localName, which SAX handlers compare against
    // element names.
    factory.setNamespaceAware(true);
    final SAXParser saxParser = factory.newSAXParser();
    saxParser.parse(stream, parser);
  }
}
