/*
 * Static helpers for copying arrays, converting Unix times to UTC, and parsing, splitting,
 * truncating and formatting numeric text.
 */
package jp.co.alridor.PocketMIRAI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
	/**
	 * dest must be at least as long as src; each slot receives src[i].newInstance().
	 */
	static public <T extends IClonable<T>> void deepCopyArray(
			T[] dest, T[] src) {
		for (int i = 0; i < src.length; ++i) {
			dest[i] = src[i].newInstance();
		}
	}

	// unix timeから，UTC時刻のカレンダーを生成する
	static public Calendar getCalendarDateFromUnixTime(long unixTime) {
		TimeZone tz = TimeZone.getTimeZone("UTC");
		Calendar date = Calendar.getInstance(tz);
		date.clear();
		// unixTime is in seconds; multiplying by 1000 gives the milliseconds Calendar expects.
		date.setTimeInMillis(unixTime * 1000);
		return date;
	}

	// unix timeから，UTC時刻の文字列を生成する
	static public String convertUnixTimeToUTCString(long unixTime) {
		Calendar date = getCalendarDateFromUnixTime(unixTime);

		String dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(tz);

		// Example: 0 formats as 1970-01-01T00:00:00Z.
		return sdf.format(date.getTime());
	}

	static public int getIntFromDoubleString(String str) {
		double doubleValue = Double.parseDouble(str);
		// Adds 0.5 then truncates toward zero, so '2.5' gives 3 but '-1.7' gives -1.
		return (int)(doubleValue + 0.5);
	}

	static public String[] getLineList(String str) {
		// split drops trailing empty strings, so 'a\n\n' gives one element, while an empty string
		// gives one empty element.
		return str.split("\n");
	}

	/**
	 * Truncates without rounding to len digits after the point: ('3.14159', 2) gives '3.14', and
	 * len 0 keeps the point, giving '3.'.
	 */
	static public String floorDoubleString(String str, int len) {
		int pointPos = str.indexOf(".");
		if (pointPos < 0) {
			return str;
		}
		pointPos += 1;  // 小数点の次から
		int to = pointPos + len;
		to = Math.min(to, str.length());
		to = Math.max(0, to);
		return str.substring(0, to);
	}

	static public boolean isDoubleNearlyInteger(double d, double threshold) {
		return Math.abs(Math.round(d) - d) < threshold;
	}

	static public String toLimitedLengthString(double d, int len) {
		// Rounds to len places, always with a decimal point whatever the device's locale, since
		// the text goes into requests.
		return String.format(Locale.US, "%." + Integer.toString(len) + "f", d);
	}
}
