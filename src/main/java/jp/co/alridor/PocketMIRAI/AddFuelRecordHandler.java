/*
 * Registers one fuel record. The arguments are copied into fields, exposed through an inner
 * Provider to the AddFuelRecordCenterIF, and sent as a request. The result code from the reply's
 * parser decides success through the ResultCodeConverter. A network failure instead yields a fixed
 * error code, which the converter rewrites once it has been canceled. Both collaborators must be
 * set before addRecord.
 */
package jp.co.alridor.PocketMIRAI;

public class AddFuelRecordHandler {

	public AddFuelRecordCenterIF getCenterIF() { return centerIF; }
	public ResultCodeConverter getResultCodeConverter() {return codeConverter;}
	public void setCenterIF(AddFuelRecordCenterIF ctrl) { centerIF = ctrl; }
	public void setResultCodeConverter(ResultCodeConverter codeConverter) {this.codeConverter = codeConverter;}

	/**
	 * Reads the handler's fields at call time, so a later addRecord on the same handler changes
	 * what an earlier Provider returns.
	 */
	private class Provider implements FuelRecordDatumBasicProvider {
		public int getYear() { return datumYear; }
		public int getMonth() { return datumMonth; }
		public int getDay() { return datumDay; }
		public int getHour() { return datumHour; }
		public int getMinute() { return datumMinute; }
		public double getAmount() { return datumAmount; }
		public int getPayment() { return datumPayment; }
		public int getODO() { return datumODO; }
		public String getNote() { return datumNote; }
	}

	public BoolStringPair addRecord(int year,
			 				 int month,
			 				 int day,
			 				 int hour,
			 				 int minute,
			 				 double amount,
			 				 int payment,
			 				 int odo,
			 				 String note) {

		if (centerIF == null || codeConverter == null)
			throw new InvalidUsageException(getClass().getName());

		datumYear    = year;
		datumMonth   = month;
		datumDay     = day;
		datumHour    = hour;
		datumMinute  = minute;
		datumAmount  = amount;
		datumPayment = payment;
		datumODO     = odo;
		datumNote    = note;
		centerIF.setProvider(new Provider());
		// On either network exception, result stays false and only the code is replaced.
		boolean result = false;
		String code = "";
		try {
			centerIF.request();
			code = centerIF.getParser().getCode();
			result = codeConverter.convert(code);
		} catch (NetRequestException e) {
			code = codeConverter.translateCode("EI-FFFF-0003");
		} catch (NetTimeoutException e) {
			code = codeConverter.translateCode("EI-0001-0003");
		}
		return new BoolStringPair(result, code);
	}

	// 給油情報登録管理コンポーネントとの通信で使用
	private int datumYear;
	private int datumMonth; // 1を1月とする。java.util.Calendarとこれだけ違うから注意
	private int datumDay;
	private int datumHour;
	private int datumMinute;
	private double datumAmount;
	private int datumPayment;
	private int datumODO;
	private String datumNote;
	private AddFuelRecordCenterIF centerIF;
	private ResultCodeConverter codeConverter;
}
