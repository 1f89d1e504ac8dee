/*
 * Collects vehicle status values from an XML response as a SAX handler. startElement picks a field
 * from the element's local name, characters appends that element's text into one shared buffer,
 * and endElement converts the buffered text into the matching field, then clears both buffer and
 * state. Each field keeps its reset value (-1, null or INVALID_LOCATION) until its element ends,
 * so after parsing the getters show which values were absent. reset restores those values and
 * clears the buffer, and must run before one handler parses another document.
 */
package jp.co.alridor.PocketMIRAI;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VehicleInfoXMLHandler extends SimpleXMLHandler{

	// 位置情報が無効であることを示す値
	public static final double INVALID_LOCATION = 361.0;

	// XML解析状態保持
	private static final int NOW_EMPTY					= 0;
	private static final int NOW_STATUSCODE				= 1;
	private static final int NOW_ACCOFFTIME				= 2;
	private static final int NOW_LONGITUDE				= 3;
	private static final int NOW_LATITUDE				= 4;
	private static final int NOW_FUEL					= 5;
	private static final int NOW_DISTANCE				= 6;
	private static final int NOW_SUPPLIABLE_MAX_TIME	= 7;
	private static final int NOW_SUPPLIABLE_TIME		= 8;
	private static final int NOW_TOTAL_POWER			= 9;
	
	private int now_;

	// 解析バッファ
	private boolean				error_;			// 解析エラーが発生したかどうか
	private String				statusCode_;	// サーバーが返してきたステータスコード
	private long				accOffTime;
	private double				longitude;
	private double				latitude;
	private int					fuel;
	private double				suppliableMaxTime;
	private double				suppliableTime;
	private int					totalPower;
	/**
	 * Filled from the DRIVABLE_AREA element, which startElement maps to NOW_DISTANCE.
	 */
	private int					drivableArea;	// XMLからは小数で送られるが、整数値が返ってくることしか想定しないのでint

	private VehicleInfo			buffer_;

	/**
	 * SAX may deliver one element's text in several characters calls, so chunks are appended here
	 * and only converted when the element ends.
	 */
	private StringBuilder stringBuilder;
	
	public VehicleInfoXMLHandler(VehicleInfo vehicleInfo) {
		// Runs the no-argument constructor first, so the buffer exists and every field holds its
		// reset value before the VehicleInfo is stored.
		this();
		buffer_ = vehicleInfo;
	}
	
	public VehicleInfoXMLHandler(){
		// Must be created before reset, which calls setLength on it.
		stringBuilder = new StringBuilder();
		reset();
	}
	public String getCode() {
		return statusCode_;
	}
	public long getAccOffTime()		{ return accOffTime;}
	public double getLongitude()	{ return longitude;}
	public double getLatitude()		{ return latitude;}
	public int getFuel()		{ return fuel;}
	public double getSuppliableMaxTime() { return suppliableMaxTime; }
	public double getSuppliableTime() { return suppliableTime; }
	public int getTotalPower() { return totalPower; }
	public int getDrivableArea() { return drivableArea;}
	
	public String getStatusCode() { return statusCode_; }
	
	public boolean parseOK() {
		return !error_;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is kept only inside a recognised element; otherwise now_ is NOW_EMPTY and no case
		// matches.
		switch (now_) {
		case NOW_STATUSCODE:
		case NOW_ACCOFFTIME:
		case NOW_LONGITUDE:
		case NOW_LATITUDE:
		case NOW_FUEL:
		case NOW_DISTANCE:
		case NOW_SUPPLIABLE_MAX_TIME:
		case NOW_SUPPLIABLE_TIME:
		case NOW_TOTAL_POWER:
			stringBuilder.append(ch, start, length);
			break;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// An unlisted element name leaves now_ unchanged.
		if (localName.equals("CODE")) {
			now_ = NOW_STATUSCODE;
		} else if( localName.equals("ACC_OFF_TIME")) {
			now_ = NOW_ACCOFFTIME;
		} else if( localName.equals("LONGITUDE")) {
			now_ = NOW_LONGITUDE;
		} else if( localName.equals("LATITUDE")) {
			now_ = NOW_LATITUDE;
		} else if( localName.equals("FUEL")) {
			now_ = NOW_FUEL;
		} else if( localName.equals("POWER_SUPPLIABLE_MAX_TIME")) {
			now_ = NOW_SUPPLIABLE_MAX_TIME;
		} else if( localName.equals("POWER_SUPPLIABLE_TIME")) {
			now_ = NOW_SUPPLIABLE_TIME;
		} else if( localName.equals("TORTAL_POWER")) {
			now_ = NOW_TOTAL_POWER;
		} else if( localName.equals("DRIVABLE_AREA")) {
			now_ = NOW_DISTANCE;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		// For an empty element the numeric fields become 0 instead of their reset value:
		// <FUEL></FUEL> gives fuel 0, while a missing FUEL element leaves -1. Non-numeric text
		// makes parseInt or parseDouble throw NumberFormatException out of this handler.
		switch (now_) {
		case NOW_STATUSCODE:
			statusCode_ = stringBuilder.toString();
			break;
		case NOW_ACCOFFTIME:
			// getUnixTimeFromUTCDate returns -1 on a parse failure, the same value reset uses.
			accOffTime = XMLUtil.getUnixTimeFromUTCDate(stringBuilder.toString());
			break;
		case NOW_LONGITUDE:
			longitude = !stringBuilder.toString().isEmpty() ? Double.parseDouble(stringBuilder.toString()) : 0.0;
			break;
		case NOW_LATITUDE:
			latitude = !stringBuilder.toString().isEmpty() ? Double.parseDouble(stringBuilder.toString()) : 0.0;
			break;
		case NOW_FUEL:
			fuel = !stringBuilder.toString().isEmpty() ? Integer.parseInt(stringBuilder.toString()) : 0;
			break;
		case NOW_SUPPLIABLE_MAX_TIME:
			suppliableMaxTime = !stringBuilder.toString().isEmpty() ? Double.parseDouble(stringBuilder.toString()) : 0.0;
			break;
		case NOW_SUPPLIABLE_TIME:
			suppliableTime = !stringBuilder.toString().isEmpty() ? Double.parseDouble(stringBuilder.toString()) : 0.0;
			break;
		case NOW_TOTAL_POWER:
			totalPower = !stringBuilder.toString().isEmpty() ? Integer.parseInt(stringBuilder.toString()) : 0;
			break;
		case NOW_DISTANCE:
			drivableArea = !(stringBuilder.toString().isEmpty()) ? Util.getIntFromDoubleString(stringBuilder.toString()) : 0;
			break;
		}
		// Clearing on every end tag, recognised or not, keeps one element's text out of the next.
		stringBuilder.setLength(0);
		now_ = NOW_EMPTY;
	}

	public void reset() {
		now_ = NOW_EMPTY;
		error_ = false;
		statusCode_ = null;
		accOffTime = -1;
		longitude = INVALID_LOCATION;
		latitude = INVALID_LOCATION;
		fuel = -1;
		suppliableMaxTime = -1;
		suppliableTime = -1;
		totalPower = -1;
		drivableArea = -1; 
		stringBuilder.setLength(0);
	}

	

}
