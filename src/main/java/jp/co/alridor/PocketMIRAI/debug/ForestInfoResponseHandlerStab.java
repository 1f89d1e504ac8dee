/*
 * Stub of the forest-info response handler: the parent is still built with the database, but
 * didSucceed and getCode return only the values fixed at construction.
 */
package jp.co.alridor.PocketMIRAI.debug;

import android.database.sqlite.SQLiteDatabase;

import jp.co.alridor.PocketMIRAI.ForestInfoResponseHandler;

/**
 * ForestInfoResponseHandlerのスタブクラス
 */
public class ForestInfoResponseHandlerStab extends ForestInfoResponseHandler{

	private boolean successValue_;
	private String cause_;
	
	public ForestInfoResponseHandlerStab(SQLiteDatabase db, boolean successValue, String cause) {
		super(db);
		successValue_ = successValue;
		cause_ = cause;
	}
	
	@Override
	public boolean didSucceed() {
		return successValue_;
	}

	/**
	 * Returns the cause exactly as given to the constructor, null included.
	 */
	@Override
	public String getCode() {
		return cause_;
	}
	
}
