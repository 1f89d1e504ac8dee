package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * interprets response message from the server, which
 * tells the list of fuel stations
 */
public class FuelStationDataResponseHandler extends AbstractResponseHandler {
    private FuelStationDataXMLHandler handler_;
    private SQLiteDatabase db_;
    /** Set only when the whole response was parsed. */
    private boolean parsed_ = false;
    
    public FuelStationDataResponseHandler(SQLiteDatabase db) {
        super();
        db_ = db;
        handler_ = new FuelStationDataXMLHandler(db_);
    }
    
    /**
     * Checks that the whole response was parsed and the status code. Unlike the fuel info
     * handler, no data date is required. A response without CODE gives null and fails.
     */
    public boolean didSucceed() {
        if (!parsed_) {
            return false;
        }
        final String code = getCode();
        if (code == null) {
            return false;
        }
        if ( !code.equals("EI-0000-0000")) {
            return false;
        }
        return true;
    }
    
    public String getCode() {
        return handler_.getCode();
    }

    @Override
    public void handleResponse(InputStream stream) {
        // Created outside the try, so an exception from createParser reaches the caller. Parse
        // errors, non-numeric values included, are logged and make didSucceed false.
        final SAXParser parser = createParser();
        try {
            parser.parse(stream, handler_);
            parsed_ = true;
        } catch (NumberFormatException | SAXException e) {
            e.printStackTrace();
            Log.i("XMLPARSE", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("XMLPARSE", e.getMessage());
        }
    }
}
