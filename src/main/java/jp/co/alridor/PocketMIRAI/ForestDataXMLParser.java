/*
 * SAX handler for a forest-data XML response. startElement records which known element is open,
 * characters buffers its text, and endElement converts that text into the result code, a date, or
 * a field of the current record. When FOREST_INFO closes, a Provider over those fields goes to the
 * delegate together with the kind. Record fields are not cleared between records, so a field
 * missing from one record keeps the previous value, or -1 if it was never seen.
 */
package jp.co.alridor.PocketMIRAI;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ForestDataXMLParser extends DefaultHandler {
	/**
	 * Tracks which element's text is being collected; None means any text is ignored.
	 */
	private enum Now {None, Code, DataDate, BaseDate, Kind, Id, DisplayLevel, Icon, Longitude, Latitude}

	private Now now = Now.None;
	private String code;
	/**
	 * Like the other numeric fields, this holds -1 until its element has been read.
	 */
	private long dataDate = -1;
	private long baseDate = -1;
	private IForestDataXMLParserDelegate delegate;
	private int kind = -1;
	private long datumId = -1;
	private int datumDisplayLevel = -1;
	private int datumIcon = -1;
	private double datumLongitude = -1;
	private double datumLatitude = -1;
	private StringBuilder builder = new StringBuilder();

	public String getCode() {
		return this.code;
	}

	public long getDataDate() {
		return this.dataDate;
	}
	
	public long getBaseDate() {
		return this.baseDate;
	}

	public IForestDataXMLParserDelegate getDelegate() {
		return this.delegate;
	}

	public void setDelegate(IForestDataXMLParserDelegate delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("CODE")) {
			this.now = Now.Code;
		} else if (localName.equals("DATA_DATE")) {
			this.now = Now.DataDate;
		} else if (localName.equals("BASE_DATE")) {
			this.now = Now.BaseDate;
		} else if (localName.equals("KIND")) {
			this.now = Now.Kind;
		} else if (localName.equals("FOREST_ID")) {
			this.now = Now.Id;
		} else if (localName.equals("DISPLAY_LEVEL")) {
			this.now = Now.DisplayLevel;
		} else if (localName.equals("ICON_ID")) {
			this.now = Now.Icon;
		} else if (localName.equals("LONGITUDE")) {
			this.now = Now.Longitude;
		} else if (localName.equals("LATITUDE")) {
			this.now = Now.Latitude;
		}
	}
	
	@Override
	public void endElement (String uri, String localName, String qName) throws SAXException {
		// Conversion runs when the element closes, so text delivered in several characters calls
		// has been joined by then. A non-numeric value throws NumberFormatException out of the
		// parse.
		switch (this.now) {
		case Code:
			this.code = builder.toString();
			break;
		case DataDate:
			this.dataDate = XMLUtil.getUnixTimeFromUTCDate(builder.toString());
			break;
		case BaseDate:
			this.baseDate = XMLUtil.getUnixTimeFromUTCDate(builder.toString());
			break;
		case Kind:
			this.kind = Integer.parseInt(builder.toString());
			break;
		case Id:
			this.datumId = Long.parseLong(builder.toString());
			break;
		case DisplayLevel:
			this.datumDisplayLevel = Integer.parseInt(builder.toString());
			break;
		case Icon:
			this.datumIcon = Integer.parseInt(builder.toString());
			break;
		case Longitude:
			this.datumLongitude = Double.parseDouble(builder.toString());
			break;
		case Latitude:
			this.datumLatitude = Double.parseDouble(builder.toString());
			break;
		default:
			break;
		}
		// Each child's endElement has already stored its value by now, so the Provider sees the
		// complete record.
		if (localName.equals("FOREST_INFO")) {
			processInfo();
		}
		this.now = Now.None;
		// Reset here so whitespace and text between elements do not leak into the next value.
		this.builder.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.now == Now.None) {
			return;
		}
		this.builder.append(ch, start, length);
	}

	private void processInfo() {
		if (this.delegate != null) {
			Provider provider = new Provider();
			delegate.processDatum(provider, kind);
		}
	}

	/**
	 * Reads the parser's current fields live rather than copying them, so the delegate must use
	 * them before the next record's elements overwrite them.
	 */
	private class Provider implements IForestDatumProvider {
		@Override
		public long getId() {
			return ForestDataXMLParser.this.datumId;
		}

		@Override
		public int getDisplayLevel() {
			return ForestDataXMLParser.this.datumDisplayLevel;
		}

		@Override
		public int getIcon() {
			return ForestDataXMLParser.this.datumIcon;
		}

		@Override
		public double getLongitude() {
			return ForestDataXMLParser.this.datumLongitude;
		}

		@Override
		public double getLatitude() {
			return ForestDataXMLParser.this.datumLatitude;
		}
	}
}
