package jp.co.alridor.PocketMIRAI;

/**
 * provides properties of fuel record at the most basic form, that is,
 * independent from its representation in different forms
 * 
 * classes which implement this interface are supposed to provide
 * the main properties of one fuel record
 */
public interface FuelRecordDatumBasicProvider {
    /**
     * Date and time come as separate fields, so callers assemble the timestamp themselves.
     */
    int getYear();
    
    int getMonth();
    
    int getDay();
    
    int getHour();
    
    int getMinute();
    
    int getODO();
    
    int getPayment();
    
    double getAmount();

    String getNote();
}
