/*
 * Performs a fuel-record delete through DeleteFuelRecordCenterIF and reports the outcome as a
 * BoolStringPair. Both setters must be called before deleteRecord.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * 燃費記録削除時のリクエストハンドラ。
 * このクラスはリクエストの実行を担当し、実行結果はリターン値として返す。
 */
public class DeleteFuelRecordHandler {
    private DeleteFuelRecordCenterIF centerIF;
    private ResultCodeConverter codeConverter;

    public void setCenterIF(DeleteFuelRecordCenterIF centerIF) {
        this.centerIF = centerIF;
    }



    public void setResultCodeConverter(ResultCodeConverter converter) {
        codeConverter = converter;
    }



    /**
     * @param id 削除する燃費記録のID
     * @return ペア<削除されたならtrue, 詳細メッセージ>
     */
    public BoolStringPair deleteRecord(long id) {
    	// A negative id makes request throw InvalidUsageException, which is not caught here.
    	centerIF.setId(id);
    	boolean success = false;
        String message;
    	try {
    		centerIF.request();

            // On a response, the converter decides success from the parser's code, and the raw
            // code becomes the message.
            String code = centerIF.getParser().getCode();
            success = codeConverter.convert(code);
            message = code;
        } catch (NetRequestException ex) {
            // Network failures leave success false. The message is the converter's translation of
            // a fixed error code for each failure type.
            message = codeConverter.translateCode("EI-FFFF-0003");
        } catch (NetTimeoutException ex) {
            message = codeConverter.translateCode("EI-0001-0003");
        }

        return new BoolStringPair(success, message);
    }
}
