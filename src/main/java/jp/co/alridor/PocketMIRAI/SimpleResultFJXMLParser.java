/*
 * Works as a SAX handler that takes the text of a CODE element from a reply and exposes it through
 * getCode. Text is collected only after a CODE start tag and copied out at the next end tag.
 * handleResponse parses the stream and prints any configuration, parse or IO error. After an
 * error, code stays null or keeps whatever the partial parse set.
 */
package jp.co.alridor.PocketMIRAI;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SimpleResultFJXMLParser extends DefaultHandler implements ResponseHandler {
  private StringBuilder builder = new StringBuilder();
  private String code;
  private Now now = Now.Empty;

  private enum Now {
    Empty,
    Code,
  };

  public String getCode() {
    return code;
  }

  public void characters(final char[] ch, final int start, final int length) throws SAXException {
    switch (now) {
      case Code:
        // Text can arrive in several chunks, so each chunk is appended rather than assigned.
        builder.append(ch, start, length);
        break;
    }
  }

  public void startElement(final String uri, final String localName, final String name, final Attributes atts) throws SAXException {
    if (localName.equals("CODE")) {
      now = Now.Code;
    }
  }

  public void endElement(final String uri, final String localName, final String name) {
    switch (now) {
      case Code:
        // For <CODE>0001</CODE> the builder holds 0001 at this end tag, and that becomes code.
        code = builder.toString();
        break;
    }
    // Cleared on every end tag, so text never carries into the next CODE.
    builder.setLength(0);
    now = Now.Empty;
  }

  public void parse(InputStream stream) throws ParserConfigurationException, SAXException, IOException {
    // The parser is reused, so a reply without CODE must not report the previous reply's code.
    code = null;
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    final SAXParser saxParser = factory.newSAXParser();
    saxParser.parse(stream, this);
  }

  public void handleResponse(InputStream stream) {
    try {
      parse(stream);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
