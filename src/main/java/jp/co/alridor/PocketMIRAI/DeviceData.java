/*
 * Static device screen metrics shared app-wide; DateView scales text by scaledDensity.
 */
package jp.co.alridor.PocketMIRAI;

public class DeviceData {
	static int widthPixels;
	static int heightPixels;//デバイスの画面高さ(ピクセル)
	static float scaledDensity;//デバイスの画面密度(ピクセル単位)
}
