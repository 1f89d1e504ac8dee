package jp.co.alridor.PocketMIRAI;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that picks out the status_code and data_date text of a reset reply.
 */
class ResetForestInfoResponseParser extends SimpleXMLHandler {
  private static final int NOW_EMPTY = 0;
  private static final int NOW_CODE = 1;
  private static final int NOW_DATE = 2;
  /**
   * Which element's text characters() is reading; any end tag resets it, so text outside the two
   * elements is ignored.
   */
  private int now_ = NOW_EMPTY;
  private boolean completed_ = false;
  private boolean dateSet_ = false;
  private String statusCode_ = null;
  /**
   * Stays -1 until a data_date is read; dateSet_ records whether it was read.
   */
  private long date_ = -1L;
  /**
   * Text of the open element so far; SAX may deliver it in several characters() calls.
   */
  private StringBuilder text_ = new StringBuilder();

  public void characters(final char[] ch, final int start, final int length) throws SAXException {
    // Each call parses all the element's text so far, so the last call leaves the whole value.
    final String text = text_.append(ch, start, length).toString();
    switch (now_) {
      case NOW_CODE:
        statusCode_ = text;
        break;
      case NOW_DATE:
        // Non-numeric text throws NumberFormatException, which aborts the whole parse.
        date_ = Long.parseLong(text);
        dateSet_ = true;
        break;
    }
  }

  public void startElement(final String uri, final String localName, final String name, final Attributes atts) throws SAXException {
    text_.setLength(0);
    if (localName.equals("status_code")) {
      now_ = NOW_CODE;
    } else if (localName.equals("data_date")) {
      now_ = NOW_DATE;
    }
  }

  public void endElement(final String uri, final String localName, final String name) {
    now_ = NOW_EMPTY;
    // The reply is complete only when its root element closes.
    if (localName.equals("response")) {
      completed_ = true;
    }
  }

  public boolean didSucceed() {
    return completed_;
  }

  public String getCode() {
    return statusCode_;
  }

  /**
   * Returns -1 when no data_date was seen, which callers treat as failure.
   */
  public long getDate() {
    if (!dateSet_) return -1L;
    return date_;
  }
}
