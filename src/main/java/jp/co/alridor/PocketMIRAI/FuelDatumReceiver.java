/*
 * Callback pair for FuelDataDB.getDatum: one onGetDatum per row in date order, then a single
 * onComplete.
 */
package jp.co.alridor.PocketMIRAI;

public interface FuelDatumReceiver {
	public void onGetDatum( FuelInfo info );
	public void onComplete();
}
