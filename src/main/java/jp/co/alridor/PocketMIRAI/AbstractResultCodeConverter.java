/*
 * Judges center result codes, and between cancel() and reset() rewrites the two network-failure
 * codes to a single cancellation code; the constructor calls reset(), so a new converter starts
 * uncanceled.
 */
package jp.co.alridor.PocketMIRAI;

public class AbstractResultCodeConverter implements ResultCodeConverter {

	private boolean canceled;
	public AbstractResultCodeConverter() {
		reset();
	}

	@Override
	public boolean convert(String code) {
		// Only these two codes count as success; any other code gives false.
		if (code.equals("000000")) {
			return true;
		} else if (code.equals("100001")) {
			return true;
		}
		return false;
	}

	@Override
	public void cancel() {
		Log.i("RESULTCODECONVERTER", "cancel() called");
		canceled = true;
	}

	@Override
	public void reset() {
		Log.i("RESULTCODECONVERTER", "reset() called.");
		canceled=false;
	}

	@Override
	public String translateCode(String code) {
		if (!canceled) return code;
		// キャンセル後は、これらのコードを EI-0001-0009 に置き換える
		if (code.equals("EI-FFFF-0003"))
			return "EI-0001-0009";
		if (code.equals("EI-0001-0003"))
			return "EI-0001-0009";
		return code;
	}

}
