/*
 * Coordinates fuel-station data among a FuelStationDataDB, a server interface, a DataDate and a
 * result-code converter, each supplied by its setter after construction. Reading passes each
 * stored row to a ResultReceiver through an inner callback. updateByRequest clears the table,
 * registers this object as the parser's delegate, and sends the request; each station the parser
 * reports is written to the database through processStationInfo, and the server's code is
 * converted into a success flag.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * manages access to fuel station data stored in the database
 */
public class FuelStationData implements IFuelStationData, FuelStationDataXMLHandlerDelegate {
    private ResultCodeConverter resultCodeConverter;
    private ResultReceiver resultReceiver;
    private DataDate dataDate;
    private FuelStationDataDB db;
    private GetFuelStationInfoCenterIF centerIF;

    /**
     * The helper argument is ignored; every collaborator starts null and must be set before use.
     */
    public FuelStationData(MxxxxDBHelper dbHelper) {
        dataDate = null;
        db = null;
        centerIF = null;
        resultCodeConverter = null;
        resultReceiver = null;
    }

    @Override
    public void setCenterIF(GetFuelStationInfoCenterIF centerIF_) {
        centerIF = centerIF_;
    }

    @Override
    public void setDB(FuelStationDataDB db_) {
        db = db_;
    }

    @Override
    public void setDataDate(DataDate dataDate_) {
        dataDate = dataDate_;
    }

    @Override
    public void setResultCodeConverter(ResultCodeConverter converter_) {
        resultCodeConverter = converter_;
    }

    @Override
    public long getFuelStationDate() {
        /* get the time when fuel station data is updated */
        return dataDate.getDate(DataDate.FUEL_STATION);
    }

    /**
     * Runs synchronously: each row reaches receiver.onGetFuelStationDatum through the inner
     * Receiver before onComplete is called. The receiver is kept in a field, so overlapping calls
     * would share it.
     */
    @Override
    public void getFuelStationSet(ResultReceiver receiver) {
        resultReceiver = receiver;
        db.getDatum(new Receiver());
        resultReceiver.onComplete();
    }

    @Override
    public FuelStationDatum getFuelStationById(long id_) {
        return db.getDatumById(id_);
    }

    @Override
    public BoolStringPair updateByRequest() {
        // All four setters must have been called; otherwise InvalidUsageException is thrown before
        // anything changes.
        if (! isAbleToUpdate()) {
            throw new InvalidUsageException(getClass().getName());
        }
        String resultCode;
        boolean succeeded = false;
        
        // Old rows are deleted before the request, so they are gone even when the request throws.
        prepareUpdate();
        
        try {
            centerIF.request();
            /* station data is passed on through the delegate while parsing */
            final String serverResultCode = centerIF.getParser().getCode();
            resultCode = serverResultCode;
            succeeded = resultCodeConverter.convert(serverResultCode);
        }
        catch (NetRequestException e) {
            resultCode = resultCodeConverter.translateCode("EI-FFFF-0003");
        }
        catch (NetTimeoutException e) {
            resultCode = resultCodeConverter.translateCode("EI-0001-0003");
        }
        return new BoolStringPair(succeeded, resultCode);
    }
    
    /**
     * callback function called from {@link FuelStationDataXMLHandler}
     */
    @Override
    public void processStationInfo(FuelStationDatumProvider provider) {
        db.addDatum(provider);
    }
    
    private boolean isAbleToUpdate() {
        return ( (dataDate != null) && (db != null) && (centerIF != null)
                && (resultCodeConverter != null) );
    }

    private void prepareUpdate() {
        // A base date of 0 asks for the whole set rather than changes since a date, matching the
        // table having just been cleared.
        centerIF.setBaseDate(0L);
        /* notification of server's data will be made through the delegate */
        centerIF.getParser().setDelegate(this);
        db.deleteAll();
    }
    
    private void onGetFromDB(FuelStationDatum datum) {
        resultReceiver.onGetFuelStationDatum(datum);
    }

    /**
     * class which implements receiver to be given to |FuelStationDataDB#getDatum(FuelStationDatumReceiver)|
     */
    private class Receiver implements FuelStationDatumReceiver {
        @Override
        public void onGetDatum(FuelStationDatum datum) {
            FuelStationData.this.onGetFromDB(datum);
        }
    }
}
