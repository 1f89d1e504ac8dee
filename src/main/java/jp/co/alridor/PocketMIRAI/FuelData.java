/*
 * Builds fuel-record lists from FuelDataDB and derives per-refill distance, average fuel price and
 * cost per distance before handing them to callers. setDB must be called before any read, and
 * setCenterIF as well before updateByRequest, which clears the table and refills it from the
 * parsed server response through processDatum. Reads go through db_.getDatum with a receiver that
 * appends each row, oldest first, into a holder object made for that call; the holder is dropped
 * when the call ends or fails. getMonthlyFuelInfo turns consecutive record pairs into a list that
 * starts five months before the latest record.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FuelData implements IFuelData, FuelInfoXMLHandlerDelegate {
	
	/**
	 * Only the helper and the converter are set here; the database and the center interface arrive
	 * later through setDB and setCenterIF.
	 */
	public FuelData( SQLiteOpenHelper dbHelper, ResultCodeConverter codeConverter ){
		dbHelper_ = dbHelper;
		centerIF_ = null; 
		db_ = null;
		getDatumInfo_ = null;
		codeConverter_ = codeConverter;
	}
	
	public void getFuelInfo( IFuelData.ResultReceiver receiver ) throws FuelInfoException {
		// The holder must exist before getDatum runs, because DatumReceiver appends into
		// getDatumInfo_ through the outer instance.
		getDatumInfo_ = new GetDatumInfo();
		getDatumInfo_.receiver = receiver;
		
		db_.getDatum( new DatumReceiver() );
		
		//燃費・給油コスト計算
		try{
			// Order matters: distances must be set before updateEfficiencyYen, since
			// setAverageCostPerAmount throws while a record's distance is still -1.0. On any
			// failure the receiver gets no record and no onComplete.
			checkAmount( getDatumInfo_.datumList );
			updateDistance( getDatumInfo_.datumList );
			updateEfficiencyYen( getDatumInfo_.datumList );
		}
		catch( FuelInfoException e ){
			//念のため参照を解放
			getDatumInfo_ = null;
			throw e;
		}
		
		
		for( int i = 0; i < getDatumInfo_.datumList.size(); ++i ){
			FuelInfo info = getDatumInfo_.datumList.get( i );
			getDatumInfo_.receiver.onGetFuelDatum( info );
			// The first record never gets a distance, so its efficiency getters would throw; -1.0
			// is logged in their place.
			Log.i( "calc result", String.format( "%f,%d,%d,%f,%f,%f",
							info.getAmount(),
							info.getPayment(),
							info.getODO(),
							i > 0 ? info.getEfficiencyYen() : -1.0,
							i > 0 ? info.getEfficiencyKm() : -1.0,
							info.getDistance() ));
		}
		
		getDatumInfo_.receiver.onComplete();
		getDatumInfo_ = null;
	}
	
	/**
	 * Same delivery as getFuelInfo but without checks or derived values, so distance and
	 * efficiencyYen keep their -1.0 defaults.
	 */
	public void getRawFuelInfo( IFuelData.ResultReceiver receiver ){
		getDatumInfo_ = new GetDatumInfo();
		getDatumInfo_.receiver = receiver;
		
		db_.getDatum( new DatumReceiver() );
		
		for( int i = 0; i < getDatumInfo_.datumList.size(); ++i ){
			FuelInfo info = getDatumInfo_.datumList.get( i );
			getDatumInfo_.receiver.onGetFuelDatum( info );
		}
			
		getDatumInfo_.receiver.onComplete();
		getDatumInfo_ = null;
	}

	public FuelInfo getRecentDatum() throws FuelInfoException {
		return db_.getRecentDatum();
	}
	
	public MonthlyFuelInfoList getMonthlyFuelInfo() throws FuelInfoException {
		
		getMonthlyDatumInfo_ = new GetMonthlyDatumInfo();
		
		FuelInfo recentDatum = db_.getRecentDatum();
		if( recentDatum == null ){
			return null;
		}
		
		int year = recentDatum.getYear();
		int month = recentDatum.getMonth();
		
		// The window begins five months before the latest record's month, so together with that
		// month it spans six months.
		int startYear = DateUtil.getYearMonthsBefore( year, month, 5 );
		int startMonth = DateUtil.getMonthMonthsBefore( year, month, 5 );

		MonthlyFuelInfoList list = new MonthlyFuelInfoList( startYear, startMonth );
		db_.getDatum( new DatumReceiverForList( getMonthlyDatumInfo_.datumList ));
		
	
		ArrayList<Double> costPerAmounts = new ArrayList<Double>();
		
		try{
			updateDistance( getMonthlyDatumInfo_.datumList );
			costPerAmountListGenerator.getCostPerAmountList( getMonthlyDatumInfo_.datumList, 0, costPerAmounts );
		}
		catch( FuelInfoException e ){
			//念のため参照を解放
			getMonthlyDatumInfo_ = null;
			throw e;
		}
		
		// With fewer than two records there is no pair to add, and the list is returned as
		// constructed.
		int datumCount = getMonthlyDatumInfo_.datumList.size();
		if( datumCount < 2 ){
			getMonthlyDatumInfo_ = null;
			return list;
		}
		
		// The first pair has no earlier average and gets the invalid marker; each later pair (i,
		// i+1) gets entry i of costPerAmounts, the running average through record i.
		list.add( getMonthlyDatumInfo_.datumList.get( 0 ), getMonthlyDatumInfo_.datumList.get( 1 ), 
				FuelInfo.INVALID_COST_PER_AMOUNT);
		
		for( int i = 1; i < datumCount - 1; ++i ){
			FuelInfo info = getMonthlyDatumInfo_.datumList.get( i );
			FuelInfo nextinfo = getMonthlyDatumInfo_.datumList.get( i + 1 );
			list.add( info, nextinfo, costPerAmounts.get( i ).doubleValue());
		}
		
		getMonthlyDatumInfo_ = null;
		return list;
	}
	
	public void getMonthlyFuelInfo( MonthlyResultReceiver receiver, int monthsBefore ){
		// Always throws InvalidUsageException.
		throw new InvalidUsageException( getClass().getName() );
	}
	
	public void setCenterIF( GetFuelInfoCenterIF centerIF ){
		centerIF_ = centerIF;
	}
	
	public void setDB( FuelDataDB db ){
		db_ = db;
	}
	
	public BoolStringPair updateByRequest(){
		
		// Both collaborators must be set, and the table is cleared only after this check passes.
		if( centerIF_ == null || db_ == null ){
			throw new InvalidUsageException( getClass().getName() );
		}
		
		// The table is emptied before the request, so a failed or timed-out request leaves it
		// empty.
		db_.deleteAll();
		centerIF_.getParser().setDelegate( this );
		
		
		boolean result = false;
		String code = null;
		try{
			centerIF_.request();
			code = centerIF_.getParser().getCode();
			// result is true only if the converter accepts the parsed code; after a request error
			// or timeout it stays false and code holds the translated text for that case.
			result = codeConverter_.convert( code );
			
		}
		catch( NetRequestException e ){
			code = codeConverter_.translateCode( "EI-FFFF-0003" );
		}
		catch( NetTimeoutException e ){
			code = codeConverter_.translateCode( "EI-0001-0003" );
		}
		
		return new BoolStringPair( result, code );
	}
	
	/**
	 * Called by the parser once per parsed record while centerIF_.request() runs, and stores the
	 * record straight into the table.
	 */
	public void processDatum( FuelInfoDatumProvider provider ){
		db_.addDatum( 
				provider.getNo(),
				provider.getYear(),
				provider.getMonth(), 
				provider.getDay(),
				provider.getHour(),
				provider.getMinute(),
				provider.getAmount(), 
				provider.getPayment(),
				provider.getODO(), 
				provider.getNote());
	}
	
	/**
	 * 
	 * @param datumList
	 * @param headIdx
	 *            使用しない。常に先頭から計算する。
	 * @param costPerAmounts
	 *            引数は空のArrayList<Double>。計算結果は格納されて返される。
	 * @return costPerAmounts
	 * @throws FuelInfoException
	 */
	public static ArrayList<Double> getCostPerAmountList( List<FuelInfo> datumList, int headIdx,
			ArrayList<Double> costPerAmounts ) throws FuelInfoException {
		
		// An empty list returns costPerAmounts unchanged.
		if( datumList.size() == 0 )
			return costPerAmounts;
		
		// Entry 0 is the first record's payment over amount; each later entry blends the previous
		// entry with that refill through getCostPerAmount. Example: payment 2400 over amount 2.0
		// gives 1200.0, and a next refill of 2.0 for 2600 with tank 4.6 gives (2.6*1200+2600)/4.6
		// ≈ 1243.5.
		costPerAmounts.add( datumList.get( 0 ).getCostPerAmount( FuelInfo.INVALID_COST_PER_AMOUNT ));
		for( int i = 1; i < datumList.size(); ++i ){
			costPerAmounts.add( datumList.get( i ).getCostPerAmount( costPerAmounts.get( i - 1 ).doubleValue()));
		}
		
		return costPerAmounts;
	}
	
	public static interface ICostPerAmountListGenerator {
		/**
		 * 
		 * @param datumList
		 * @param headIdx
		 *            先頭インデックス。
		 * @param costPerAmounts
		 *            引数は空のArrayList<Double>。計算結果は格納されて返される。
		 * @return costPerAmounts
		 * @throws FuelInfoException
		 */
		public ArrayList<Double> getCostPerAmountList( List<FuelInfo> datumList, int headIdx,
				ArrayList<Double> costPerAmounts ) throws FuelInfoException;
		}
	
	public interface MonthlyResultReceiver {
		public void onComplete();
		public void onGetMonthlyFuel( FuelInfoMonth info );
	}
	
	/**
	 * Public and replaceable; getFuelInfo and getMonthlyFuelInfo both compute their averages
	 * through this field.
	 */
	public ICostPerAmountListGenerator costPerAmountListGenerator = new CostPerAmountListGenerator();
	public static class CostPerAmountListGenerator implements ICostPerAmountListGenerator{
		
		@Override
		public ArrayList<Double> getCostPerAmountList( List<FuelInfo> datumList, int headIdx,
				ArrayList<Double> costPerAmounts ) throws FuelInfoException {
			return FuelData.getCostPerAmountList( datumList, headIdx, costPerAmounts );
		}
	};
	
	/**
	 * A single record with an amount below 1e-07 fails the whole list.
	 */
	private void checkAmount( ArrayList<FuelInfo> datumList ) throws FuelInfoException {
		for( int i = 0; i < datumList.size(); ++i ){
			if( !datumList.get( i ).hasValidAmount() ){
				throw new FuelInfoException();
			}
		}
	}
	
	/**
	 * Each record from index 1 on takes its distance from the one before it;
	 * updateDistanceWithPrevInfo throws unless date and odometer both strictly increase, and
	 * record 0 keeps -1.0.
	 */
	private void updateDistance( ArrayList<FuelInfo> datumList ) throws FuelInfoException {
		for( int i = 0; i < datumList.size() - 1; ++i ){
			FuelInfo preInfo = datumList.get( i );
			FuelInfo info = datumList.get( i + 1 );
			info.updateDistanceWithPrevInfo( preInfo );
		}
	}
	
	/**
	 * Record i uses the running average through record i-1; record 0 keeps efficiencyYen at -1.0.
	 */
	private void updateEfficiencyYen( ArrayList<FuelInfo> datumList ) throws FuelInfoException {

		ArrayList<Double> costPerAmounts = new ArrayList<Double>();
		costPerAmountListGenerator.getCostPerAmountList( datumList, 0, costPerAmounts );
		for( int i = 1; i < datumList.size(); ++i ){
			datumList.get( i ).setAverageCostPerAmount( costPerAmounts.get( i - 1 ));
		}
	}
	
	private SQLiteOpenHelper dbHelper_;
	private GetFuelInfoCenterIF centerIF_;
	private FuelDataDB db_;
	private static class GetDatumInfo {
		public IFuelData.ResultReceiver receiver = null;
		public ArrayList<FuelInfo> datumList = new ArrayList<FuelInfo>(); 
	}
	private GetDatumInfo getDatumInfo_;
	private static class GetMonthlyDatumInfo {
		public ArrayList<FuelInfo> datumList = new ArrayList<FuelInfo>(); 	
	}
	private GetMonthlyDatumInfo getMonthlyDatumInfo_;
	private ResultCodeConverter codeConverter_;
	
	private void onGetFuelInfoDatum( FuelInfo info ){
		getDatumInfo_.datumList.add( info );
	}
	
	private void onCompleteGetFuelInfoDatum(){
		//dummy
	}
	
	private class DatumReceiver implements FuelDatumReceiver {
		public void onGetDatum( FuelInfo info ){
			FuelData.this.onGetFuelInfoDatum( info );
		}
		public void onComplete(){
			FuelData.this.onCompleteGetFuelInfoDatum();
		}
	}
	/**
	 * Appends into a list the caller supplies instead of going through getDatumInfo_, so
	 * getMonthlyFuelInfo leaves the getFuelInfo holder alone.
	 */
	private static class DatumReceiverForList implements FuelDatumReceiver {
		
		public DatumReceiverForList( ArrayList<FuelInfo> listRef ){
			listRef_ = listRef;
		}
		public void onGetDatum( FuelInfo info ){
			listRef_.add( info );
		}
		public void onComplete(){
			//dummy
		}
		private ArrayList<FuelInfo> listRef_;
	}
}
