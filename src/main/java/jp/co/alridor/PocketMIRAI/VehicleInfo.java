/*
 * Holds the latest vehicle state: last ACC-off time, position, fuel, drivable distance and two
 * supply durations. updateByRequest fills it from a center request through GetVehicleInfoCenterIF,
 * and commit copies it to or from a VehicleDatumStorage given earlier with setStorage. Times go to
 * storage as Unix seconds, with -1 meaning no ACC-off time.
 */
package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;
import java.util.Date;

public class VehicleInfo implements IVehicleInfo {
	/**
	 * null means no ACC-off time is known; getLastACCOFF and getLastACCOFFCalendar then return
	 * null.
	 */
	private Calendar lastACCOFF_;
	private double longitude_;
	private double latitude_;
	private int fuel_;
	/**
	 * Sent to the center before each request; stays -1.0 until setPowerConsumptionSetting is
	 * called.
	 */
	private double powerConsumption_ = -1.0;
	private double suppliableDuration_;
	private double suppliableDurationSafe_;
	private int drivableDistance_;

	public static final int MAX_SUPPLIABLE_DURATION = 72;

	private VehicleDatumStorage storage_;
	private GetVehicleInfoCenterIF centerIF;
	private ResultCodeConverter codeConverter;

	/**
	 * コンストラクタ
	 * 
	 * @param codeConverter
	 *            ResultCodeConverter
	 */
	public VehicleInfo(ResultCodeConverter codeConverter) {
		this.codeConverter = codeConverter;
	}

	@Override
	public Date getLastACCOFF() {
		Calendar calendar = getLastACCOFFCalendar();
		if (calendar != null) {
			return calendar.getTime();
		}
		return null;
	}

	@Override
	public Calendar getLastACCOFFCalendar() {
		if (lastACCOFF_ == null) {
			return null;
		}
		return (Calendar)(lastACCOFF_.clone());
	}

	@Override
	public double getLocationLon() {
		return longitude_;
	}

	@Override
	public double getLocationLat() {
		return latitude_;
	}

	@Override
	public int getFuelRemaining() {
		return fuel_;
	}

	@Override
	public int getDrivableDistance() {
		return drivableDistance_;
	}

	@Override
	public int getDrivableDistanceOuhuku() {
		// Halves and truncates: 75 gives 37.
		return (int)(getDrivableDistance() / 2.0);
	}

	@Override
	public double getSuppliableDuration() {
		return suppliableDuration_;
	}

	@Override
	public double getSuppliableDurationSafe() {
		return suppliableDurationSafe_;
	}

	@Override
	public void setLastACCOFF(Calendar date) {
		// date must not be null; clone() on null throws NullPointerException.
		lastACCOFF_ = (Calendar)(date.clone());
	}

	@Override
	public void setLocationLon(double lon) {
		longitude_ = lon;
	}

	@Override
	public void setLocationLat(double lat) {
		latitude_ = lat;
	}

	@Override
	public void setFuel(int fuel) {
		fuel_ = fuel;
	}

	@Override
	public void setDrivableDistance(int drivableDistance)
	{
		drivableDistance_ = drivableDistance;
	}

	@Override
	public void setSuppliableDuration(double suppliableDuration) {
		suppliableDuration_ = suppliableDuration;
	}

	@Override
	public void setSuppliableDurationSafe(double suppliableDurationSafe) {
		suppliableDurationSafe_ = suppliableDurationSafe;
	}

	// 設定画面で設定した蓄電消費量
	@Override
	public double getPowerConsumptionSetting() {
		return powerConsumption_;
	}

	@Override
	public void setPowerConsumptionSetting(double consumption) {
		powerConsumption_ = consumption;
	}

	@Override
	public void setStorage(VehicleDatumStorage storage) {
		storage_ = storage;
	}

	/**
	 * save true writes this object to storage; false overwrites it from storage.
	 */
	@Override
	public void commit(boolean save) throws InvalidUsageException {
		if (storage_ == null) {
			throw new InvalidUsageException("storage not set");
		}

		if (save) {
			saveToStorage();
		} else {
			loadFromStorage();
		}
	}
 
	/**
	 * Needs setStorage first. Storage keeps Unix seconds, so 90 becomes 90000 ms; -1 leaves
	 * lastACCOFF_ null.
	 */
	@Override
	public void loadFromStorage() {
		if (storage_.getLastAccOffTime() != -1) {
			Calendar newDate = Calendar.getInstance();
			newDate.setTimeInMillis(storage_.getLastAccOffTime() * 1000);
			lastACCOFF_ = newDate;
		} else {
			lastACCOFF_ = null;
		}
		longitude_ = storage_.getLongitude();
		latitude_ = storage_.getLatitude();
		fuel_ = storage_.getFuel();
		drivableDistance_ = storage_.getDrivableDistance();
		// Storage's max time holds suppliableDuration_ and its plain time holds
		// suppliableDurationSafe_; saveToStorage uses the same pairing.
		suppliableDuration_ = storage_.getSuppliableMaxTime();
		suppliableDurationSafe_ = storage_.getSuppliableTime();
	}

	private void saveToStorage() {
		long newTime = -1;
		if (lastACCOFF_ != null) {
			// Integer division drops sub-second milliseconds, so 90999 ms is saved as 90.
			newTime = (lastACCOFF_.getTime().getTime() / 1000);
		}
		storage_.setLastAccOffTime(newTime);
		storage_.setLongitude(longitude_);
		storage_.setLatitude(latitude_);
		storage_.setFuel(fuel_);
		storage_.setDrivableDistance(drivableDistance_);
		storage_.setSuppliableMaxTime(suppliableDuration_);
		storage_.setSuppliableTime(suppliableDurationSafe_);
		storage_.commit();
	}

	@Override
	public void setCenterIF(GetVehicleInfoCenterIF centerIF) {
		this.centerIF = centerIF;
	}

	/**
	 * Sends the power setting first, then requests. Only code 000000 copies the parsed values into
	 * this object; the converter decides the flag for any code. A network or timeout exception
	 * skips both and returns false with a translated fixed error code.
	 */
	@Override
	public BoolStringPair updateByRequest() {
		centerIF.setPowerConsumptionSetting(powerConsumption_);
		String response_code;
		boolean is_ok_result = false;
		try {
			centerIF.request();
			response_code = centerIF.getParser().getCode();
			if (response_code.equals("000000")) {
				updateToRequestResult();
			}
			is_ok_result = codeConverter.convert(response_code);
		}
		catch (NetRequestException e) {
				response_code = codeConverter.translateCode("EI-FFFF-0003");
		}
		catch (NetTimeoutException e) {
				response_code = codeConverter.translateCode("EI-0001-0003");
		}
		return new BoolStringPair(is_ok_result, response_code);
	}

	private void updateToRequestResult() {
		VehicleInfoXMLHandler parser = centerIF.getParser();

		longitude_ = parser.getLongitude();
		latitude_ = parser.getLatitude();
		fuel_ = parser.getFuel();
		suppliableDuration_ = parser.getSuppliableMaxTime();
		suppliableDurationSafe_ = parser.getSuppliableTime();
		drivableDistance_ = parser.getDrivableArea();
		if (lastACCOFF_ == null) {
			// lastACCOFF_ is only ever handed out as a clone, so updating it in place does not change
			// any caller's copy.
			lastACCOFF_ = Calendar.getInstance();
		}
		// Casts to long before multiplying so the milliseconds are computed in long arithmetic; a
		// -1 stamp is set here and then discarded below.
		lastACCOFF_.setTimeInMillis((long)parser.getAccOffTime() * 1000);
		if (parser.getAccOffTime() == -1) {
			// 停止時刻が無い、または読めない時は未設定とする
			lastACCOFF_ = null;
		}
	}
}
