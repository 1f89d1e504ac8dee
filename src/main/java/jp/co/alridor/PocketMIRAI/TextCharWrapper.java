/*
 * Breaks text into lines no wider than a pixel limit, as measured by an Android Paint, by
 * inserting newlines. wrap splits the input on its own newlines, wraps each piece with
 * wrapSingleLine, then joins the pieces again with newlines.
 */
package jp.co.alridor.PocketMIRAI;

import android.graphics.Paint;

public class TextCharWrapper {
	private Paint paint;
	private float limit;

	/**
	 * Rejects a null paint and any limit below 1e-7, so the width handed to breakText is positive.
	 */
	public TextCharWrapper(Paint paint, float limit) {
		if (paint == null) {
			throw new RuntimeException();
		}
		if (limit < 1.0e-7) {
			throw new RuntimeException();
		}

		this.paint = paint;
		this.limit = limit;
	}

	/**
	 * Trailing newlines in target are lost because split drops trailing empty pieces; an empty
	 * string yields an empty result.
	 */
	public String wrap(String target) {
		StringBuilder buf = new StringBuilder();
		String[] lineList = Util.getLineList(target);
		int i = 0;
		if (lineList.length > 0) {
			buf.append(wrapSingleLine(lineList[0]));
			i++;
		}
		while (i < lineList.length) {
			buf.append("\n");
			buf.append(wrapSingleLine(lineList[i]));
			i++;
		}
		return buf.toString();
	}

	/**
	 * Example: if four characters fit in the limit, 'abcdef' becomes 'abcd', a newline, then 'ef'.
	 */
	private String wrapSingleLine(String line) {
		if (line == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		if (line.length() > 0) {
			// Takes as many characters as fit within the limit, and at least one, so a limit
			// narrower than one character still ends.
			int wrapAt = Math.max(1, paint.breakText(line, true, limit, null));
			buf.append(line.substring(0, wrapAt));
			line = line.substring(wrapAt);
		}
		while (line.length() > 0) {
			buf.append("\n");
			int wrapAt = Math.max(1, paint.breakText(line, true, limit, null));
			buf.append(line.substring(0, wrapAt));
			line = line.substring(wrapAt);
		}
		return buf.toString();
	}
}
