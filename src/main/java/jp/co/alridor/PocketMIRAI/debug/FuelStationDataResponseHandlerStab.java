/*
 * Stub of the fuel-station response handler that answers didSucceed and getCode from values fixed
 * at construction.
 */
package jp.co.alridor.PocketMIRAI.debug;

import android.database.sqlite.SQLiteDatabase;

import jp.co.alridor.PocketMIRAI.FuelStationDataResponseHandler;

public class FuelStationDataResponseHandlerStab extends FuelStationDataResponseHandler {

	private boolean successValue_;
	private String cause_;
	
	/**
	 * The database goes only to the parent constructor; successValue and cause are stored
	 * unchanged for the two overrides.
	 */
	public FuelStationDataResponseHandlerStab(SQLiteDatabase db, boolean successValue,
			String cause) {
		super(db);
		successValue_ = successValue;
		cause_ = cause;
	}
	
	@Override
	public boolean didSucceed() {
		return successValue_;
	}
	
	@Override
	public String getCode() {
		return cause_;
	}

}
