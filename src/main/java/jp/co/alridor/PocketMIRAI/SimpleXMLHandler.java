/*
 * DefaultHandler base with static helpers that turn one characters() chunk into a String or a
 * number. parseInt and parseLong throw NumberFormatException on padded text, while parseDouble
 * trims whitespace.
 */
package jp.co.alridor.PocketMIRAI;

import org.xml.sax.helpers.DefaultHandler;

public class SimpleXMLHandler extends DefaultHandler {
  public static String parseString(final char[] ch, final int start, final int length) {
    return new String(ch, start, length);
  }

  public static double parseDouble(final char[] ch, final int start, final int length) {
    return Double.parseDouble(parseString(ch, start, length));
  }

  public static int parseInt(final char[] ch, final int start, final int length) {
    return Integer.parseInt(parseString(ch, start, length));
  }

  public static long parseLong(final char[] ch, final int start, final int length) {
    return Long.parseLong(parseString(ch, start, length));
  }
}
