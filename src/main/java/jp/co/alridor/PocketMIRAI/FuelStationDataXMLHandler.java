/*
 * Parses station XML through SAX callbacks, one station at a time. startElement records in now
 * which known element is open. characters gathers that element's text in builder. endElement
 * converts the text into the matching datum field, or into code and dataDate for feed-level
 * values. When a STATION element closes, the delegate, if set, gets a Provider that reads the
 * handler's current datum fields, and the optional fields are then reset for the next station. All
 * three callbacks share this state through instance fields.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FuelStationDataXMLHandler extends DefaultHandler {
	/**
	 * Receives each finished station; when null, stations are still parsed but then dropped.
	 */
	private FuelStationDataXMLHandlerDelegate delegate;
	
	/**
	 * Tells which element's text is being collected; Empty means none, so characters ignores text
	 * outside the known elements.
	 */
	private enum Now {
		Empty,
		Code,
		DataDate,
		Id,
		Longitude,
		Latitude,
		Name,
		NameKana,
		NameEng,
		PostalCode,
		Address,
		AddressKana,
		Tel,
		FillablePressure,
		Type,
		Status,
		OpeningDate,
		OpeningHours,
		Payment,
		Url,
		Note,
		Supply,
		Fee,
		UpdateDate
	};
	
	/**
	 * Set by startElement and returned to Empty at every end tag.
	 */
	private Now now = Now.Empty;
	
	public FuelStationDataXMLHandler() {
		super();
		builder = new StringBuilder();
		resetDatum();
	}

	/**
	 * The database argument is not stored; the handler is built the same way as with the
	 * no-argument constructor.
	 */
	public FuelStationDataXMLHandler(SQLiteDatabase aDatabase) {
		this();
	}
	

	public FuelStationDataXMLHandlerDelegate getDelegate() {
		return delegate;
	}

	/**
	 * code and dataDate describe the whole feed rather than one station; code stays null and
	 * dataDate -1 until their elements are parsed.
	 */
	private String code;
	private long dataDate = -1;
	
	public String getCode() {
		return code;
	}

	public long getDataDate() {
		return dataDate;
	}
	
	public void setDelegate(FuelStationDataXMLHandlerDelegate delegate) {
		this.delegate = delegate;
	}

	// data area
	private class Provider implements FuelStationDatumProvider {
		
		/**
		 * Each getter reads the handler's fields at call time, not a copy, so a Provider gives one
		 * station's values only while processStationInfo runs; once resetDatum and later elements
		 * overwrite the fields, the same Provider returns the next station's data.
		 */
		@Override
		public long getId() {
			return FuelStationDataXMLHandler.this.datumId;
		}

		@Override
		public double getLongitude() {
			return FuelStationDataXMLHandler.this.datumLongitude;
		}

		@Override
		public double getLatitude() {
			return FuelStationDataXMLHandler.this.datumLatitude;
		}

		@Override
		public String getName() {
			return FuelStationDataXMLHandler.this.datumName;
		}

		@Override
		public String getNameKana() {
			return FuelStationDataXMLHandler.this.datumNameKana;
		}

		@Override
		public String getNameEng() {
			return FuelStationDataXMLHandler.this.datumNameEng;
		}

		@Override
		public String getPostalCode() {
			return FuelStationDataXMLHandler.this.datumPostalCode;
		}

		@Override
		public String getAddress() {
			return FuelStationDataXMLHandler.this.datumAddress;
		}

		@Override
		public String getAddressKana() {
			return FuelStationDataXMLHandler.this.datumAddressKana;
		}

		@Override
		public String getTel() {
			return FuelStationDataXMLHandler.this.datumTel;
		}

		@Override
		public String getFillablePressure() {
			return FuelStationDataXMLHandler.this.datumFillablePressure;
		}

		@Override
		public String getType() {
			return FuelStationDataXMLHandler.this.datumType;
		}

		@Override
		public int getStatus() {
			return FuelStationDataXMLHandler.this.datumStatus;
		}

		@Override
		public String getOpeningDate() {
			return FuelStationDataXMLHandler.this.datumOpeningDate;
		}

		@Override
		public String getOpeningHours() {
			return FuelStationDataXMLHandler.this.datumOpeningHours;
		}

		@Override
		public String getPayment() {
			return FuelStationDataXMLHandler.this.datumPayment;
		}

		@Override
		public String getUrl() {
			return FuelStationDataXMLHandler.this.datumUrl;
		}

		@Override
		public String getNote() {
			return FuelStationDataXMLHandler.this.datumNote;
		}

		@Override
		public String getSupply() {
			return FuelStationDataXMLHandler.this.datumSupply;
		}

		@Override
		public String getFee() {
			return FuelStationDataXMLHandler.this.datumFee;
		}

		@Override
		public long getUpdateDate() {
			return FuelStationDataXMLHandler.this.datumUpdateDate;
		}

	}
	
	/**
	 * Joins text across characters calls, since a SAX parser may split one element's text into
	 * chunks, e.g. "139." and "7" become "139.7" before parseDouble sees it.
	 */
	private StringBuilder builder;
	
	/**
	 * Fields of the station being parsed; endElement fills them and Provider reads them.
	 */
	private long datumId;
	private double datumLongitude;
	private double datumLatitude;
	private String datumName;
	private String datumNameKana;
	private String datumNameEng;
	private String datumPostalCode;
	private String datumAddress;
	private String datumAddressKana;
	private String datumTel;
	private String datumFillablePressure;
	private String datumType;
	private int datumStatus;
	private String datumOpeningDate;
	private String datumOpeningHours;
	private String datumPayment;
	private String datumUrl;
	private String datumNote;
	private String datumSupply;
	private String datumFee;
	private long datumUpdateDate;
	
	/**
	 * Only the optional fields are reset, to "" or -1; the other fields keep the previous
	 * station's values until their elements overwrite them.
	 */
	private void resetDatum() {
		datumFee = "";				// optional
		datumSupply = "";			// optional
		datumNote = "";				// optional
		datumUrl = "";				// optional
		datumPostalCode = "";		// optional
		datumNameEng = "";			// optional
		datumUpdateDate = -1;			// optional
	}
	
	// for processing data
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Appends text only while a known element is open; text read while now is Empty, such as
		// whitespace between tags, is dropped.
		switch(now) {
	    case Code:
	    case DataDate:
	    case Id:
	    case Longitude:
	    case Latitude:
	    case Name:
	    case NameKana:
	    case NameEng:
	    case PostalCode:
	    case Address:
	    case AddressKana:
	    case Tel:
	    case FillablePressure:
	    case Type:
	    case Status:
	    case OpeningDate:
	    case OpeningHours:
	    case Payment:
	    case Url:
	    case Note:
	    case Supply:
	    case Fee:
	    case UpdateDate:
	    	builder.append(ch, start, length);
	    	break;
	    default:
	    	break;
		}		
	}

	// elements
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	    // Matching is on localName, exact and case-sensitive; an unknown name, STATION included,
	    // leaves now unchanged.
	    if (localName.equals("CODE")) {
	    	now = Now.Code;
	    } else if (localName.equals("DATA_DATE")) {
	    	now = Now.DataDate;
	    } else if (localName.equals("STATION_ID")) {
	    	now = Now.Id;
    	} else if (localName.equals("LONGITUDE")) {
    		now = Now.Longitude;
    	} else if (localName.equals("LATITUDE")) {
    		now = Now.Latitude;
    	} else if (localName.equals("STATION_NAME")) {
    		now = Now.Name;
    	} else if (localName.equals("STATION_NAME_KANA")) {
    		now = Now.NameKana;
    	} else if (localName.equals("STATION_NAME_ENG")) {
    		now = Now.NameEng;
    	} else if (localName.equals("POSTAL_CODE")) {
    		now = Now.PostalCode;
    	} else if (localName.equals("ADDRESS")) {
    		now = Now.Address;
    	} else if (localName.equals("ADDRESS_KANA")) {
    		now = Now.AddressKana;
    	} else if (localName.equals("TEL")) {
    		now = Now.Tel;
    	} else if (localName.equals("FILLABLE_PRESSURE")) {
    		now = Now.FillablePressure;
    	} else if (localName.equals("TYPE")) {
    		now = Now.Type;
    	} else if (localName.equals("STATUS")) {
    		now = Now.Status;
    	} else if (localName.equals("OPENING_DATE")) {
    		now = Now.OpeningDate;
    	} else if (localName.equals("OPENING_HOURS")) {
    		now = Now.OpeningHours;
    	} else if (localName.equals("PAYMENT")) {
    		now = Now.Payment;
    	} else if (localName.equals("URL")) {
    		now = Now.Url;
    	} else if (localName.equals("NOTE")) {
    		now = Now.Note;
    	} else if (localName.equals("SUPPLY")) {
    		now = Now.Supply;
    	} else if (localName.equals("FEE")) {
    		now = Now.Fee;
    	} else if (localName.equals("UPDATE_DATE")) {
    		now = Now.UpdateDate;
    	}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
	    // Converts the collected text according to the open element. Numeric fields use
	    // Long.parseLong, Double.parseDouble or Integer.parseInt, which throw
	    // NumberFormatException on empty or non-numeric text, and that exception propagates out of
	    // endElement.
	    switch(now) {
	    case Code:
	    	code = builder.toString();
	    	break;
	    case DataDate:
	    	// Both date elements are converted to a long by XMLUtil.getUnixTimeFromUTCDate.
	    	dataDate = XMLUtil.getUnixTimeFromUTCDate(builder.toString());
	    	break;
	    case Id:
	    	datumId = Long.parseLong(builder.toString());
	    	break;
    	case Longitude:
    		datumLongitude = Double.parseDouble(builder.toString());
    		break;
    	case Latitude:
    		datumLatitude = Double.parseDouble(builder.toString());
    		break;
    	case Name:
    		datumName = builder.toString();
    		break;
    	case NameKana:
    		datumNameKana = builder.toString();
    		break;
    	case NameEng:
    		datumNameEng = builder.toString();
    		break;
    	case PostalCode:
    		datumPostalCode = builder.toString();
    		break;
    	case Address:
    		datumAddress = builder.toString();
    		break;
    	case AddressKana:
    		datumAddressKana = builder.toString();
    		break;
    	case Tel:
    		datumTel = builder.toString();
    		break;
    	case FillablePressure:
    		datumFillablePressure = builder.toString();
    		break;
    	case Type:
    		datumType = builder.toString();
    		break;
    	case Status:
    		datumStatus = Integer.parseInt(builder.toString());
    		break;
    	case OpeningDate:
    		datumOpeningDate = builder.toString();
    		break;
    	case OpeningHours:
    		datumOpeningHours = builder.toString();
    		break;
    	case Payment:
    		datumPayment = builder.toString();
    		break;
    	case Url:
    		datumUrl = builder.toString();
    		break;
    	case Note:
    		datumNote = builder.toString();
    		break;
    	case Supply:
    		datumSupply = builder.toString();
    		break;
    	case Fee:
    		datumFee = builder.toString();
    		break;
    	case UpdateDate:
    		datumUpdateDate = XMLUtil.getUnixTimeFromUTCDate(builder.toString());
    		break;
    	default:
    		break;
    	}
	    
	    // Cleared on every end tag, so the next element starts with empty text.
	    builder.setLength(0);
	    
    	// end of single element (not unique)
	    if (localName.equals("STATION")) {
	    	// At a STATION end tag the switch above falls to default, because the last child
	    	// already set now to Empty; the delegate gets a fresh Provider and must copy what it
	    	// needs before returning.
	    	if (delegate != null) {
	    		delegate.processStationInfo(new Provider());
	    	}
	    	
	        // Runs after the callback, so the delegate still sees this station's optional values.
	        resetDatum();
	    }

	    // Any end tag closes the tracked element, so text after it is ignored until the next known
	    // start tag.
	    now = Now.Empty;
	}



}
