/*
 * Runs one reset request and pairs success with a code. For a normal reply, the code it carries
 * decides resultOK through codeConverter. A timeout or request failure leaves resultOK false and
 * uses a translated fixed code, and other runtime exceptions propagate.
 */
package jp.co.alridor.PocketMIRAI;

public class ResetForestHandler implements IResetForestHandler {

	private IResetForestCenterIF centerIF;
	private ResultCodeConverter codeConverter;

	public ResetForestHandler(IResetForestCenterIF centerIF, ResultCodeConverter codeConverter) {
		this.centerIF = centerIF;
		this.codeConverter = codeConverter;
	}

	@Override
	public BoolStringPair resetForest() {
		String code = null;
		boolean resultOK = false;
		try {
			centerIF.request();
			code = centerIF.getCode();
			resultOK = codeConverter.convert(code);
		} catch (NetTimeoutException e) {
			code = codeConverter.translateCode("EI-0001-0003");
		} catch (NetRequestException e) {
			code = codeConverter.translateCode("EI-FFFF-0003");
		}
		return new BoolStringPair(resultOK, code);
	}

}
