package jp.co.alridor.PocketMIRAI;

/**
 * Called synchronously during parsing. The provider's values are reset right after each call.
 */
public interface FuelInfoXMLHandlerDelegate {
    /**
     * called when one fuel efficiency datum is parsed
     */
    void processDatum(FuelInfoDatumProvider provider);
}
