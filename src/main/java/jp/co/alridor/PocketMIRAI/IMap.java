/*
 * Receives an auth id string and a car position given as latitude and longitude doubles.
 */
package jp.co.alridor.PocketMIRAI;

public interface IMap {
	public void setAuthId(String authId);
	public void setCarLocation(double lat, double lon);
}
