package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

/**
 * 水素ステーションと給電器の情報を管理するDBクラス機能のインターフェース。
 *
 */
public interface IForestDataDB {
	/**
	 * getForestWithDisplayLevel takes IForestData.ResultReceiver, so results from this DB and the
	 * virtual DB reach the same callback type.
	 */
	public void setDB(SQLiteDatabase mDB);
	public boolean add(IForestDatumProvider datum);
	public void remove(long id);
	public void update(IForestDatumProvider datum);
	/**
	 * 表示レベルに応じたデータを取得する。
	 * 
	 * @param westLongitude
	 * @param eastLongitude
	 * @param southLatitude
	 * @param northLatitude
	 * @param displayLevel
	 * @param receiver
	 */
	public void getForestWithDisplayLevel(double westLongitude, double eastLongitude, double southLatitude, double northLatitude, int displayLevel, IForestData.ResultReceiver receiver);
}
