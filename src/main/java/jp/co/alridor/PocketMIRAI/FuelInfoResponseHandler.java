/*
 * Feeds one fuel-record XML response through a FuelInfoXMLHandler and judges from the parsed
 * status code and data date whether the request succeeded. handleResponse has to run first; before
 * it, didSucceed is false and getCode returns whatever the handler holds, which is null before any
 * CODE element.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class FuelInfoResponseHandler extends AbstractResponseHandler {
    private FuelInfoXMLHandler handler_;
    private SQLiteDatabase db_;
    /** Set only when the whole response was parsed. */
    private boolean parsed_ = false;

    /**
     * Succeeds only when parsing finished, CODE was exactly EI-0000-0000 and DATA_DATE gave a
     * value of zero or more; the handler starts the date at -1, so a response without DATA_DATE
     * fails.
     */
    public boolean didSucceed(){
        if (!parsed_) {
            return false;
        }
        final String code = getCode();
        if (code == null) {
            return false;
        }
        if ( !code.equals("EI-0000-0000")){
            return false;
        }
        return handler_.getDataDate() >= 0;
    }

    
    public FuelInfoResponseHandler(SQLiteDatabase db) {
        super();
        db_ = db;
        handler_ = new FuelInfoXMLHandler(db_);
    }

    @Override
    public void handleResponse(InputStream response) {
        // Parse errors, non-numeric values included, are logged and make didSucceed false.
        try {
            final SAXParser parser = createParser();
            parser.parse(response, handler_);
            parsed_ = true;
        } catch (NumberFormatException | SAXException exception) {
            Log.i("XMLPARSE", exception.getMessage());
            exception.printStackTrace();
        } catch (IOException exception) {
            Log.i("XMLPARSE", exception.getMessage());
            exception.printStackTrace();
        }
    }
    
    public String getCode() {
        return handler_.getCode();
    }
}
