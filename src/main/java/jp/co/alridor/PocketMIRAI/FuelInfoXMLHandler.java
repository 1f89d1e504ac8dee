/*
 * A SAX content handler that turns a fuel-record XML stream into values, one record at a time.
 * startElement picks a state from the element name, characters collects text while a state is set,
 * and endElement converts that text into the matching field and then clears the state. When a
 * FUEL_INFO element closes, the handler passes itself to the delegate, which reads the current
 * record through the getters, and then resets the record fields. The status code and data date
 * live outside the record and survive those resets, so callers read them after parsing ends.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import org.xml.sax.Attributes;

public class FuelInfoXMLHandler extends SimpleXMLHandler implements FuelInfoDatumProvider
{
    /**
     * Which leaf element is open; Empty means text is ignored.
     */
    private static enum Now {
        Empty,
        Code,
        DataDate,
        Year,
        Month,
        Day,
        Hour,
        Minute,
        No,
        ODO,
        Note,
        Amount,
        Payment,
    }
    private Now now = Now.Empty;
    /**
     * Holds the text of the open element; it is emptied after each end tag so values never run
     * together.
     */
    private StringBuilder builder;
    private String statusCode_;
    /**
     * Stays -1 until a DATA_DATE element is parsed; the response handler treats a negative value
     * as failure.
     */
    private long dataDate_ = -1;
    private long no;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    
    /*
     * essential datum
     */
    private double amount;
    private int payment;
    private int ODO;
    private String note;

    /*
     * delegate
     */
    private FuelInfoXMLHandlerDelegate delegate;
    public FuelInfoXMLHandlerDelegate getDelegate() {
        return delegate;
    }
    public void setDelegate(FuelInfoXMLHandlerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The database argument is not stored; the handler only parses and hands records to its
     * delegate.
     */
    public FuelInfoXMLHandler(SQLiteDatabase db) {
        builder = new StringBuilder();
    }    

    public FuelInfoXMLHandler() {
        builder = new StringBuilder();
    }
    
    /**
     * SAX may split one element's text across several calls, so chunks are appended and converted
     * only at the end tag.
     */
    @Override
    public void characters(char[] ch, int start, int length)
    {
        switch (now)
        {
        case Code:
        case DataDate:
        case Year:
        case Month:
        case Day:
        case Hour:
        case Minute:
        case No:
        case ODO:
        case Note:
        case Amount:
        case Payment:
            builder.append(ch, start, length);
            break;
        case Empty:
        default:
            break;
        }
    }

    /**
     * Names not listed leave the state unchanged; after any end tag the state is Empty, so
     * container elements such as FUEL_INFO collect no text.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes)
    {
        if (localName.equals("CODE"))
        {
            now = Now.Code; 
        }
        else if (localName.equals("DATA_DATE"))
        {
            now = Now.DataDate;
        }
        else if (localName.equals("YEAR"))
        {
            now = Now.Year;
        }
        else if (localName.equals("MONTH"))
        {
            now = Now.Month;
        }
        else if (localName.equals("DAY"))
        {
            now = Now.Day;
        }
        else if (localName.equals("HOUR"))
        {
            now = Now.Hour;
        }
        else if (localName.equals("MIN"))
        {
            now = Now.Minute;
        }
        else if (localName.equals("SEQ_NO"))
        {
            now = Now.No;
        }
        else if (localName.equals("ODO"))
        {
            now = Now.ODO;
        }
        else if (localName.equals("NOTE"))
        {
            now = Now.Note;
        }
        else if (localName.equals("AMOUNT"))
        {
            now = Now.Amount;
        }
        else if (localName.equals("PAYMENT"))
        {
            now = Now.Payment;
        }
    }

    /**
     * Integer.parseInt and the other parsers throw NumberFormatException on empty or non-numeric
     * text, for example " 12" with a space; the exception leaves parse() and is caught by the
     * response handler.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
    {
        switch (now)
        {
        case Code:
            statusCode_ = builder.toString();
            break;
        case DataDate:
            dataDate_ = XMLUtil.getUnixTimeFromUTCDate(builder.toString());
            break;
        case Year:
            year = Integer.parseInt(builder.toString());
            break;
        case Month:
            month = Integer.parseInt(builder.toString());
            break;
        case Day:
            day = Integer.parseInt(builder.toString());
            break;
        case Hour:
            hour = Integer.parseInt(builder.toString());
            break;
        case Minute:
            minute = Integer.parseInt(builder.toString());
            break;
        case No:
            no = Long.parseLong(builder.toString());
            break;
        case ODO:
            ODO = Integer.parseInt(builder.toString());
            break;
        case Note:
            note = builder.toString();
            break;
        case Amount:
            amount = Double.parseDouble(builder.toString());
            break;
        case Payment:
            payment = Integer.parseInt(builder.toString());
            break;
        case Empty:
        default:
            break;
        }
        
        // Reset after every end tag so text between elements is not added to the next value.
        now = Now.Empty;
        builder.setLength(0);
        
        // Only after the delegate returns are the fields reset, so it must copy what it needs
        // during processDatum; before the first reset they hold Java defaults (0 and null) rather
        // than -1.
        if (localName.equals("FUEL_INFO")) {
            if (delegate != null) {
                delegate.processDatum(this);
            }
            resetDatum();
        }
    }
    
    public String getCode() {
        return statusCode_;
    }
    
    public long getDataDate() {
        return dataDate_;
    }
    
    @Override
    public long getNo() {
        return no;
    }
    
    @Override
    public int getYear() {
        return year;
    }
    
    @Override
    public int getMonth() {
        return month;
    }
    
    @Override
    public int getDay() {
        return day;
    }
    
    @Override
    public int getHour() {
        return hour;
    }
    
    @Override
    public int getMinute() {
        return minute;
    }
    
    @Override
    public double getAmount() {
        return amount;
    }
    
    @Override
    public int getPayment() {
        return payment;
    }
    
    @Override
    public int getODO() {
        return ODO;
    }
    
    @Override
    public String getNote() {
        return note;
    }
    
    /**
     * -1 and null mark a field not yet seen in the next FUEL_INFO record; the status code and data
     * date are left alone.
     */
    private void resetDatum() {
        no = -1;
        year = -1;
        month = -1;
        day = -1;
        hour = -1;
        minute = -1;

        amount = -1.0;
        payment = -1;
        ODO = -1;
        note = null;
    }
}
