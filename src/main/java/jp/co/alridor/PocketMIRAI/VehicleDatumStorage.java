/*
 * Persists one vehicle snapshot in a SharedPreferences file named at construction. Setters only
 * fill fields; commit writes all seven fields in one edit, while getters read the stored file, so
 * a set value is not returned until commit has run. Missing keys give -1, or 361.0 for longitude
 * and latitude.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.content.SharedPreferences;

public class VehicleDatumStorage {
	private SharedPreferences preference;
	private String fileName;

	public VehicleDatumStorage(Context context, int mode, String fileName) {
		this.fileName = fileName;
		preference = context.getSharedPreferences(fileName, mode);
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Editor.commit writes synchronously on the calling thread and stores every key of this edit
	 * at once.
	 */
	public void commit() {
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong("lastAccOffTime", lastAccOffTime);
		putDoubleOf(editor, "longitude", longitude);
		putDoubleOf(editor, "latitude", latitude);
		editor.putInt("fuel", fuel);
		putDoubleOf(editor, "suppliableMaxTime", suppliableMaxTime);
		putDoubleOf(editor, "suppliableTime", suppliableTime);
		editor.putInt("drivableDistance", drivableDistance);
		editor.commit();
	}

	/**
	 * Clears every key in the file, so each getter then returns its default.
	 */
	public void reset() {
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();
	}

	public long getLastAccOffTime() {
		return preference.getLong("lastAccOffTime", -1);
	}

	public double getLongitude() {
		return getDoubleOf("longitude", 361.0);
	}

	public double getLatitude() {
		return getDoubleOf("latitude", 361.0);
	}

	public int getFuel() {
		return preference.getInt("fuel", -1);
	}

	public double getSuppliableMaxTime() {
		return getDoubleOf("suppliableMaxTime", -1.0);
	}

	public double getSuppliableTime() {
		return getDoubleOf("suppliableTime", -1.0);
	}

	public int getDrivableDistance() {
		return preference.getInt("drivableDistance", -1);
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
	}

	public void setLastAccOffTime(long lastAccOffTime) {
		this.lastAccOffTime = lastAccOffTime;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setDrivableDistance(int drivableDistance) {
		this.drivableDistance = drivableDistance;
	}

	public void setSuppliableMaxTime(double suppliableMaxTime) {
		this.suppliableMaxTime = suppliableMaxTime;
	}

	public void setSuppliableTime(double suppliableTime) {
		this.suppliableTime = suppliableTime;
	}

	// private members
	private long lastAccOffTime;
	private double longitude;
	private double latitude;
	private int fuel;
	private double suppliableMaxTime;
	private double suppliableTime;
	private int drivableDistance;

	/**
	 * preferenceから取得したlong型の値をdouble型に変換して返却する
	 * 
	 * @param key
	 *            double型の項目名
	 * @return preferenceから取得した情報のdouble型の値
	 */
	private double getDoubleOf(String key, double defaultValue) {
		// SharedPreferences has no double type, so the default is encoded to the same bit pattern
		// and the stored long is decoded back; 2.5 round-trips exactly.
		long longVal = Double.doubleToLongBits(defaultValue);
		return Double.longBitsToDouble(
				preference.getLong(key, longVal));
	}

	/**
	 * プリファレンス情報のlong型で値を保存する。
	 * 
	 */
	private void putDoubleOf(
			SharedPreferences.Editor editor, String key, double value) {
		// Stores the exact IEEE 754 bits, with none of the precision loss putFloat would bring.
		editor.putLong(key, Double.doubleToLongBits(value));
	}
}
