/*
 * Parses a forest-info XML response stream with a ForestInfoXMLHandler built around the given
 * database. It then reports success from the handler's state, because parse errors are only
 * logged.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ForestInfoResponseHandler extends AbstractResponseHandler {
	private ForestInfoXMLHandler xmlHandler_;
	private SQLiteDatabase db_;
	
	public ForestInfoResponseHandler(SQLiteDatabase db) {
		super();
		db_ = db;
		xmlHandler_ = new ForestInfoXMLHandler(db_);
	}

	@Override
	public void handleResponse(InputStream is) {
        // createParser comes from AbstractResponseHandler; one xmlHandler_ is reused, so each
        // instance should handle a single response.
        SAXParser parser = createParser();				
		try {
	    	parser.parse(is, xmlHandler_);
	    } catch (NumberFormatException | SAXException e) {
	    	// A non-numeric value ends the parse before the response closes, so didSucceed is false.
	    	Log.i("XMLPARSE", e.getMessage());
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	Log.i("XMLPARSE", e.getMessage());
	    	e.printStackTrace();
	    }		
	}
	
	/**
	 * Success needs all three: the handler reached the end of the document, a code was read, and
	 * the data date is not negative.
	 */
	public boolean didSucceed() {
		if (!xmlHandler_.didComplete()) return false;
		if (xmlHandler_.getCode() == null) return false;
		if (xmlHandler_.getDataDate() < 0) return false;
		return true;			
	}
	
	public String getCode() {
		return xmlHandler_.getCode();
	}
}
