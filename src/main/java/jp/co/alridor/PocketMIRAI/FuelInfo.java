/*
 * Holds one refill record and the values derived from it against the previous record. distance and
 * efficiencyYen start at -1.0 as an unset marker; updateDistanceWithPrevInfo sets distance, and
 * the efficiency getters and setAverageCostPerAmount throw until it has. getCostPerAmount computes
 * the running average fuel price that FuelData chains from one record to the next.
 */
package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FuelInfo  {

	/**
	 * Marker for a missing previous average; getCostPerAmount treats any negative value within
	 * 1e-07 of it as missing.
	 */
	public static double INVALID_COST_PER_AMOUNT = -10000000.0;
	public static final double MAX_TANK = 4.6;
	public static final double MAX_TANK_19 = 5.6;
	
	public FuelInfo( long id, long date, double amount, int payment, int odo, String note ){
		
		id_ = id;
		this.date = Util.getCalendarDateFromUnixTime(date);
		// The date fields are read in the device's default zone, so getYear through getMinute give
		// local time.
		this.date.setTimeZone(TimeZone.getDefault());
		this.amount = amount;
		this.payment = payment;
		ODO = odo;
		this.note = note;
		
		distance = -1.0;
		efficiencyYen = -1.0;
	}
	
	public boolean hasValidAmount(){
		// Amounts below 1e-07, zero and negatives included, are rejected, which keeps the later
		// divisions by amount away from zero.
		if( amount < 1e-07 )
			return false;
		return true;
	}
	
	public long getNo(){
		return id_;
	}
	
	public int getYear(){
		return date.get(Calendar.YEAR);
	}
	
	public int getMonth(){
		return date.get(Calendar.MONTH) + 1;
	}
	
	public int getDay(){
		return date.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getHour(){
		return date.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute(){
		return date.get(Calendar.MINUTE);
	}
	
	public double getAmount(){
		return amount;
	}
	
	public int getPayment(){
		return payment;
	}
	
	public int getODO(){
		return ODO;
	}
	
	public String getNote(){
		return note;
	}

	public void setNo( long id ){
		id_ = id;
	}
	
	public void setId( long id ){
		id_ = id;
	}
	
	public void updateDistanceWithPrevInfo( FuelInfo prevInfo ) throws FuelInfoException {
		// Rejects equal or earlier dates and equal or lower odometer readings and leaves distance
		// as it was. Example: previous ODO 1200 and this ODO 1500 give distance 300.
		if( prevInfo.getDate().getTime() >= date.getTimeInMillis() ){
			throw new FuelInfoException();
		}
		if( prevInfo.getODO() >= ODO ){
			throw new FuelInfoException();
		}
		
		distance = ODO - prevInfo.ODO;
	}
	
	public void setAmount( double amount ){
		this.amount = amount;
	}
	
	public void setPayment( int payment ){
		this.payment = payment;
	}
	
	public void setODO( int ODO ){
		this.ODO = ODO;
	}
	
	public void setNote( String note ){
		this.note = note;
	}
	
	public Date getDate(){
		return date.getTime();
	}
	
	public double getEfficiencyYen(){
		// A distance still at -1.0 means no previous record has been applied.
		if( Math.abs( distance + 1.0 ) < 1e-07 ){
			throw new InvalidUsageException( getClass().getName() );
		}
		return efficiencyYen;
	}
	
	public double getEfficiencyKm(){
		if( Math.abs( distance + 1.0 ) < 1e-07 ){
			throw new InvalidUsageException( getClass().getName() );
		}
		return distance / amount;
	}
	
	public double getDistance(){
		return distance;
	}
	
	public void setDate( Calendar date ){
		this.date = (Calendar)date.clone();
	}
	
	public void setDistance( double distance ){
		this.distance = distance;
	}
	
	public double getCostPerAmount( double preAverageCostPerAmount ) throws FuelInfoException {
		//preAverageCostPerAmountが無効な値かチェック
		if( Math.abs( preAverageCostPerAmount - FuelInfo.INVALID_COST_PER_AMOUNT ) < 1e-07 && preAverageCostPerAmount < 0.0 ){
			
			// With no previous average the price is this refill alone, e.g. payment 2400 over
			// amount 2.0 gives 1200.0.
			return payment / amount;
		}
	
		double tank =MAX_TANK;
		
		// MAX_TANK_19 is used when the stored identifier's first element equals the 19DCM value;
		// MAX_TANK is used otherwise or when nothing is stored.
		String[] car = App.app.getSecureStorage().getCarGenerationAndIdentifier();
		if ((car != null) && (car[0].equals("19DCM"))){
			tank = MAX_TANK_19;
		}
		
		// Weights the previous average by tank minus this amount and adds this payment: tank 4.6,
		// amount 2.0, previous 1200.0 and payment 2600 give (2.6*1200+2600)/4.6 ≈ 1243.5.
		return ( ( tank - amount ) * preAverageCostPerAmount + payment ) / tank;
	}
	
	public void setAverageCostPerAmount( double preAverageCostPerAmount ){
		if( Math.abs( distance + 1.0 ) < 1e-07 ){
			throw new InvalidUsageException( getClass().getName() );
		}
		// Cost per distance: a previous average of 1200.0 times amount 2.0 over distance 300 gives
		// 8.0.
		efficiencyYen = preAverageCostPerAmount * amount / distance;
	}
	
	private long id_;
	private Calendar date;
	private double amount;
	private int payment;
	private int ODO;
	private String note;
	
	private double distance;
	private double efficiencyYen;
}
