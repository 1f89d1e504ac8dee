package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;

/**
 * 水素ステーションと給電器の情報を管理するDBとセンターで構成される仮想DBを制御するためのインターフェースクラス。
 * 具象クラスとして
 * 水素ステーションと給電器の情報のDBを設定することで実装する。
 */
public interface IForestData {
	/**
	 * @return GetForestInfoCenterIF
	 */
	public IGetForestInfoCenterIF getGetForestInfoIF();
	/**
	 * @return DB
	 */
	public IForestDataDB getDB();
	/**
	 * @return year and month of DB
	 */
	public DataDate getDataDate();
	/**
	 * @return date of at last update.
	 */
	public Calendar getLastUpdateDate();
	/**
	 * @return date of at last reset.
	 */
	public Calendar getLastResetDate();
	/**
	 * @param db is set for DB
	 */
	public void setDB(IForestDataDB db);
	/**
	 * @param getForestInfoIf is set for GetForestInfoCenterIF. 
	 */
	public void setGetForestInfoIF(IGetForestInfoCenterIF getForestInfoIf);
	/**
	 * @param dataDate is set for year and month of data
	 */
	public void setDataDate(DataDate dataDate);
	/**
	 * @param westLongitude .
	 * @param eastLongitude .
	 * @param southLatitude .
	 * @param northLatitude .
	 * @param displayLevel .
	 * @param receiver of ForestDatum.
	 */
	public void getForestWithDisplayLevel(double westLongitude, double eastLongitude, double southLatitude, double northLatitude, int displayLevel, ResultReceiver receiver);
	
	/**
	 * use this data for return of calling update.
	 */
	public BoolStringPair updateByRequest();
	
	/**
	 * Receiver used by getForestWithDisplayLevel here and in IForestDataDB. onGetForestDatum takes
	 * one ForestDatum per call, while onComplete carries no data, so the end of the results is
	 * only signalled there.
	 */
	public interface ResultReceiver {
		public void onGetForestDatum(ForestDatum datum);
		public void onComplete();
	}

}
