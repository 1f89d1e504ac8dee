/*
 * Rejects inserted text that contains surrogate characters, non-spacing marks, other-symbol
 * characters or any of four listed code points. Returning "" drops the whole insertion, and
 * returning null keeps it unchanged.
 */
package jp.co.alridor.PocketMIRAI;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiFilter implements InputFilter
{

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// One matching character rejects the whole inserted range, not just that character; for
		// example, pasting "ab" followed by a surrogate pair inserts nothing.
		for (int index = start; index < end; index++)
		{
			int type = Character.getType(source.charAt(index));

			if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL
				|| source.charAt(index) == '\u20E3'
				|| source.charAt(index) == '\u2139' || source.charAt(index) == '\u25FE' || source.charAt(index) == '\u25FD')
			{
				return "";
			}
		}
		return null;
	}
}
