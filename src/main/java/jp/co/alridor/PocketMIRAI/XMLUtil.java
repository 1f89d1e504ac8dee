/*
 * Static helpers for XML handling: a UTF-8 XML declaration, converters from a char[] slice to a
 * String or number, and conversion of a UTC timestamp to Unix seconds.
 */
package jp.co.alridor.PocketMIRAI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class XMLUtil {

	public static final String XMLDECL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/** char[] から String を作成する。 */
	public static String parseString(char[] ch, int start, int len)
	{
		return new String(ch, start, len);
	}

	/** char[] から double を作成する。 */
	public static double parseDouble(char[] ch, int start, int len)
	{
		return Double.parseDouble(parseString(ch, start, len));
	}

	/** char[] から int を作成する。 */
	public static int parseInt(char[] ch, int start, int len)
	{
		// Like parseDouble and parseLong, throws NumberFormatException when the slice is not a
		// number.
		return Integer.parseInt(parseString(ch, start, len));
	}

	/** char[] から long を作成する。 */
	public static long parseLong(char[] ch, int start, int len)
	{
		return Long.parseLong(parseString(ch, start, len));
	}

	/** UTCのyyyy-MM-ddTHH:mm:ssZ形式からUnixTime(秒)を求める。失敗時は-1。 */
	public static long getUnixTimeFromUTCDate(String date) {
		// The trailing Z is matched as a literal and the zone is set to UTC, so e.g.
		// "1970-01-01T00:01:40Z" parses to 100000 ms and returns 100.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// Integer division drops the milliseconds.
			return sdf.parse(date).getTime() / 1000;
		} catch (ParseException e) {
			return -1;
		}
	}
}
