/*
 * Builds, for one account, the vehicle, forest, fuel and fuel station data objects and the center
 * interfaces they request from, then refreshes them from the center and reports each outcome to
 * registered listeners. A full update runs four refresh steps in a fixed order inside one SQLite
 * transaction, stops at the first failure and commits only when all succeed. A limited update
 * refreshes fuel station data only. Adding or deleting a fuel record and resetting forest data
 * each reset the shared result code converter and run on a new thread. Outcomes go to every
 * listener as NOTIFY_ or ERROR_ codes, and are queued while no listener is registered.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class AppData {
    private static final String TAG =
            AppData.class.getCanonicalName();

    /**
     * Holds one error code and its cause string, queued by notifyError while no listener is
     * registered and replayed by registerListener.
     */
    private static class ErrorInfo {
        private ErrorInfo(int what, String cause) {
            this.what = what;
            this.cause = cause;
        }
        private int what;
        private String cause;
    }

    public interface Listener {
        void onUpdate(int what);
        void onError(int what, String cause);
    }

	public interface AddRecordListener {
		void onCompleteAddRecord(boolean isSuccessful, String cause);
	}

	/**
	 * Notification codes are separate bits, so one onUpdate call can carry several OR-ed together,
	 * as update does with NOTIFY_FUEL_STATION_UPDATE | NOTIFY_FOREST_UPDATE | NOTIFY_UPDATE, which
	 * is 0x0007.
	 */
	public static final int NOTIFY_UPDATE = 0x0001;
	public static final int NOTIFY_FUEL_STATION_UPDATE = 0x0002;
	public static final int NOTIFY_FOREST_UPDATE = 0x0004;
    public static final int NOTIFY_FOREST_RESET = 0x0008;
    public static final int NOTIFY_ADD_FUEL_RECORD = 0x0010;

    public static final int NOTIFY_DELETE_FUEL_RECORD = 0x0020;

    public static final int NOTIFY_UPDATE_LIMITED = 0x0040;

    /**
     * Error codes set ERRORBIT above every notification bit, so ERROR_UPDATE is 0x10001 and can
     * never equal a NOTIFY_ value.
     */
    public static final int ERRORBIT = 0x10000;
    public static final int ERROR_UPDATE = ERRORBIT | 0x0001;
    public static final int ERROR_FOREST_RESET = ERRORBIT | 0x0002;
    public static final int ERROR_ADD_FUEL_RECORD = ERRORBIT | 0x0004;

    public static final int ERROR_DELETE_FUEL_RECORD = ERRORBIT | 0x0008;

    private ArrayList<Listener> listenerSet = new ArrayList<>();

    /**
     * Volatile because update writes it on a worker thread while getUpdatingFlg is read from other
     * threads.
     */
    private volatile boolean updatingFlg = false;

	/**
	 * Codes recorded while listenerSet is empty; registerListener replays them to the first
	 * listener and then clears them.
	 */
	private ArrayList<Integer> updateList = new ArrayList<Integer>();
    private ArrayList<ErrorInfo> errorList = new ArrayList<ErrorInfo>();

	private XFCV xfcv;
	
	private GetVehicleInfoCenterIF vehicleInfoCenterIF;
	private GetFuelInfoCenterIF fuelInfoCenterIF;
	private FuelDataDB fuelDataDB;
	private GetFuelStationInfoCenterIF fuelStationInfoCenterIF;
	private FuelStationDataDB fuelStationDataDB;
	/**
	 * One converter shared by every data object and handler, so cancel and reset on it act on all
	 * of them at once.
	 */
	private AbstractResultCodeConverter commonResultCodeConverter;
	
	private GetForestInfoCenterIF getForestCenterIF;
	private ForestDataDB forestDataDB;

	private AddFuelRecordCenterIF addFuelRecordCenterIF;
	private AddFuelRecordHandler addFuelRecordHandler;

	private DeleteFuelRecordCenterIF deleteFuelRecordCenterIF;
	private DeleteFuelRecordHandler deleteFuelRecordHandler;

	private ResetForestCenterIF resetForestCenterIF;
	private ResetForestHandler resetForestHandler;

	private MxxxxDBHelper dbHelper_;
	private DataDateTable dateTable;
	private VehicleDatumStorage vehicleDatumStorage_;
	
	private IVehicleInfo vehicleInfo;
	private IFuelStationData fuelStationData;
	private IForestData forestData;
	private IFuelData fuelData;

    private String authId;
    private String carGeneration;
    private String carIdentifier;

    /**
     * Each CenterIF is built for one Center value and wrapped in its typed interface; handlers
     * receive that interface plus the shared converter. Data objects start on the readable
     * database, and the update methods later point them at the writable one inside a transaction.
     */
    public AppData(Context context, String accountLabel, String pathTokenOfUser, DBFilePath dbFilePath) throws Exception {
	    xfcv = XFCV.getInstance(context);
		
		CenterIF centerIF;
		
		centerIF = new CenterIF(Center.GetVehicleInfo);
		vehicleInfoCenterIF = new GetVehicleInfoCenterIF(centerIF);

		centerIF = new CenterIF(Center.GetFuelInfo);
		fuelInfoCenterIF = new GetFuelInfoCenterIF(centerIF);
		fuelDataDB = new FuelDataDB();

		centerIF = new CenterIF(Center.GetFuelStationInfo);
		fuelStationInfoCenterIF = new GetFuelStationInfoCenterIF(centerIF);
		fuelStationDataDB = new FuelStationDataDB();
		commonResultCodeConverter = new AbstractResultCodeConverter();


		centerIF = new CenterIF(Center.GetForestInfo);
		getForestCenterIF = new GetForestInfoCenterIF(centerIF);
		forestDataDB = new ForestDataDB();

		centerIF = new CenterIF(Center.AddFuelFillingInfo);
		addFuelRecordCenterIF = new AddFuelRecordCenterIF(centerIF);
		addFuelRecordHandler = new AddFuelRecordHandler();
		addFuelRecordHandler.setCenterIF(addFuelRecordCenterIF);
		addFuelRecordHandler.setResultCodeConverter(commonResultCodeConverter);

		centerIF = new CenterIF(Center.DeleteFuelFillingInfo);
		deleteFuelRecordCenterIF = new DeleteFuelRecordCenterIF(centerIF);
		deleteFuelRecordHandler = new DeleteFuelRecordHandler();
		deleteFuelRecordHandler.setCenterIF(deleteFuelRecordCenterIF);
		deleteFuelRecordHandler.setResultCodeConverter(commonResultCodeConverter);

		centerIF = new CenterIF(Center.ResetForestInfo);
		resetForestCenterIF = new ResetForestCenterIF(centerIF);
		resetForestHandler = new ResetForestHandler(resetForestCenterIF,commonResultCodeConverter);

		dateTable = new DataDateTable();
		// The database file path comes from the account label, so each account gets its own
		// database and vehicle storage file.
		dbHelper_ = new MxxxxDBHelper(context,dbFilePath.getPath(accountLabel,"mxxxx"));
		dateTable.setDB(dbHelper_.getReadableDatabase());
		
		fuelStationData = new FuelStationData(dbHelper_);
		fuelStationDataDB.setDB(dbHelper_.getReadableDatabase());
		fuelStationData.setDB(fuelStationDataDB);
		fuelStationData.setCenterIF(fuelStationInfoCenterIF);
		fuelStationData.setDataDate(dateTable);
		fuelStationData.setResultCodeConverter(commonResultCodeConverter);

		forestData = new ForestData(commonResultCodeConverter);
		forestDataDB.setDB(dbHelper_.getReadableDatabase());
		forestData.setDB(forestDataDB);
		forestData.setGetForestInfoIF(getForestCenterIF);
		forestData.setDataDate(dateTable);

		fuelData = new FuelData(dbHelper_,commonResultCodeConverter);
        fuelData.setDB(fuelDataDB);
		fuelDataDB.setDB(dbHelper_.getReadableDatabase());
		fuelData.setCenterIF(fuelInfoCenterIF);
		
		vehicleDatumStorage_ = new VehicleDatumStorage(context,Context.MODE_PRIVATE,dbFilePath.getPath(accountLabel,"vehicle_info"));

		vehicleInfo = new VehicleInfo(commonResultCodeConverter);
		vehicleInfo.setStorage(vehicleDatumStorage_);
		// Stored vehicle state is loaded before any request, so isAvailable can already be true
		// before the first update.
		vehicleInfo.loadFromStorage();
		vehicleInfo.setCenterIF(vehicleInfoCenterIF);

        // The path token serves as the auth ID sent with every request until setAuthId replaces
        // it.
        authId = pathTokenOfUser;

	}

	public MxxxxDBHelper getDBHelper() {
		return dbHelper_;
	}

    /**
     * True once the vehicle info holds a last ACC OFF value, whether loaded from storage or
     * fetched by an update.
     */
    public boolean isAvailable() {
        return vehicleInfo != null && vehicleInfo.getLastACCOFF() != null;
    }

	public void cancel() {
		commonResultCodeConverter.cancel();
	}

	public GetVehicleInfoCenterIF getIFGetVehicleInfo() {
		return vehicleInfoCenterIF;
	}

	public GetFuelInfoCenterIF getIFGetFuelInfo() {
		return fuelInfoCenterIF;
	}

	public GetFuelStationInfoCenterIF getIFGetFuelStationInfo() {
		return fuelStationInfoCenterIF;
	}

	public GetForestInfoCenterIF getIFGetForestInfo() {
		return getForestCenterIF;
	}

	public AddFuelRecordCenterIF getIFAddFuelRecord() {
		return addFuelRecordCenterIF;
	}

	public DeleteFuelRecordCenterIF getIFDeleteFuelRecord() {
		return deleteFuelRecordCenterIF;
	}

	public ResetForestCenterIF getIFResetForest() {
		return resetForestCenterIF;
	}

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setCarGeneration(String carGeneration) {
        this.carGeneration = carGeneration;
    }

    public void setCarIdentifier(String carIdentifier) {
        this.carIdentifier = carIdentifier;
    }

    /**
     * These setters replace objects built by the constructor; only setFuelStationData hands the
     * replacement the shared converter.
     */
    public void setVehicleData(IVehicleInfo vehicleInfo) {
		this.vehicleInfo = vehicleInfo;
	}

	public void setFuelData(IFuelData fuelData) {
		this.fuelData = fuelData;
	}

	public void setFuelStationData(IFuelStationData fuelStationData) {
		this.fuelStationData = fuelStationData;
		this.fuelStationData.setResultCodeConverter(commonResultCodeConverter);
	}

	public void setForestData(IForestData forestData) {
		this.forestData = forestData;
	}
	
	/**
	 * Synchronized on this, like registerListener, so a code is either delivered or queued and
	 * never dropped while a listener is being added. Callbacks run on the calling thread, which
	 * for the threaded jobs is a worker thread.
	 */
	private synchronized void notifyListenerSet(int what) {
		if (listenerSet.size() > 0) {
			for (Listener listener: listenerSet) {
				listener.onUpdate(what);
			}
		} else {
			updateList.add(what);
		}
	}

    private synchronized void notifyError(int what,String cause) {
        if (listenerSet.size() > 0) {
            for (Listener listener : listenerSet) {
                listener.onError(what,cause);
            }
        } else {
            errorList.add(new ErrorInfo(what,cause));
        }
    }

	/**
	 * The argument is ignored. The work runs on a new thread after the converter is reset, so this
	 * returns before it finishes; any exception clears updatingFlg and reports ERROR_UPDATE with a
	 * fixed cause.
	 */
	public void update(int dummy/*未使用*/) {

        Log.i("DATAUPDATE", "update called");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    commonResultCodeConverter.reset();
                    update();
                } catch (Exception e) {
                    Log.i("DATAUPDATE", "update failed unexpected");
                    updatingFlg = false;
                    notifyError(ERROR_UPDATE,"EI-FFFF-0004");
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

        Log.i("DATAUPDATE", "update call done");
	}

	/**
	 * Steps run in the order vehicle, forest, fuel, fuel station, each only if the one before
	 * succeeded. result keeps the last step run, so its second is the failing step's cause: if
	 * forest fails, fuel and fuel station never run, the transaction rolls back and
	 * vehicleInfo.commit gets false.
	 */
	public void update()
			throws Exception {
		boolean error = false;

        BoolStringPair result;

        updatingFlg = true;

        SQLiteDatabase db = dbHelper_.getWritableDatabase();

        db.beginTransaction();
		// The transaction ends, rolled back, also when a step throws.
		try {
			result = updateVehicleInfo();
			if(!result.first) error = true;
			else {
				result = updateForestData(db);
				if(!result.first) error = true;
				else {
					result = updateFuelData(db);
					if(!result.first) error = true;
					else {
						result = updateFuelStationData(db);
						if(!result.first) error = true;
					}
				}
			}
			if(!error)
				db.setTransactionSuccessful();
			// Vehicle info is fetched without the database handle, so its result is kept or
			// discarded through commit rather than by the transaction.
			vehicleInfo.commit(!error);
		} finally {
			db.endTransaction();
		}

        // When a step throws, control never reaches here, so the flag stays set and nothing is
        // notified until the caller's catch handles it.
        updatingFlg = false;

		if(!error) {
			notifyListenerSet(NOTIFY_FUEL_STATION_UPDATE | NOTIFY_FOREST_UPDATE | NOTIFY_UPDATE);
		} else {
            notifyError(ERROR_UPDATE, result.second);
        }
	}

    /**
     * Runs on the caller's thread, unlike update(int), and turns any exception into ERROR_UPDATE
     * the same way.
     */
    public void updateLimited() {
        try {
            updateLimitedImpl();
        } catch (Exception e) {
            Log.i("DATAUPDATE", "update failed unexpected");
            updatingFlg = false;
            notifyError(ERROR_UPDATE, "EI-FFFF-0004");
        }
    }

    /**
     * Leaves updatingFlg untouched, and reports success with NOTIFY_UPDATE_LIMITED in place of
     * NOTIFY_UPDATE.
     */
    public void updateLimitedImpl()
            throws Exception {
        BoolStringPair result;

        commonResultCodeConverter.reset();

        SQLiteDatabase db = dbHelper_.getWritableDatabase();
        db.beginTransaction();
        // The transaction ends, rolled back, also when the request throws.
        try {
            result = updateFuelStationData(db);

            if(result.first)
                db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if(result.first) {
            notifyListenerSet(NOTIFY_FUEL_STATION_UPDATE | NOTIFY_FOREST_UPDATE | NOTIFY_UPDATE_LIMITED);
        } else {
            notifyError(ERROR_UPDATE, result.second);
        }
    }

	/**
	 * Duplicate registrations are ignored. Queued codes go only to the first listener, and both
	 * queues are cleared either way, so a second listener never sees them.
	 */
	public synchronized void registerListener(Listener listener) {
		Log.i("abc","registerListener");
		synchronized (updateList) {
			if (listenerSet.contains(listener)) return;
			listenerSet.add(listener);
			// Example: if an update and a forest reset both finish with no listener, updateList
			// holds 0x0007 then 0x0008, and the first listener gets two onUpdate calls in that
			// order.
			if(listenerSet.size() == 1 && updateList.size() > 0) notifyPendingUpdate(listener);
			updateList.clear();
		}
        synchronized (errorList) {
            if (listenerSet.size() == 1 && errorList.size() > 0) notifyError(listener);
            errorList.clear();
        }
	}

	private void notifyPendingUpdate(Listener listener) {
		for(int i = 0;i<updateList.size();i++) {
			listener.onUpdate(updateList.get(i).intValue());
		}
	}

    private void notifyError(Listener listener) {
        for(int i = 0;i<errorList.size();i++) {
            ErrorInfo errorInfo = errorList.get(i);
            listener.onError(errorInfo.what,errorInfo.cause);
        }
    }

	/**
	 * Removing a listener that was never registered only logs a warning.
	 */
	public synchronized void unregisterListener(Listener listener) {
		Log.i("abc","unregisterListener");
		if (!listenerSet.remove(listener)) {
			Log.w(TAG,"unregisterListener check logic");
		}
	}

    /**
     * The float amount is widened to double, and AddRecordJob clones the Calendar, so changes the
     * caller makes to date after this call do not reach the request.
     */
    public void addFuelRecord(
            Calendar date,
            float amount,
            int kind,
            int ODO,
            String note) {
	    commonResultCodeConverter.reset();
	    Runnable runnable = new AddRecordJob(date,amount,kind,ODO,note);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Calendar months count from zero, hence the +1: a March date gives 2, sent as 3. Only the
     * fields down to the minute are sent.
     */
    public void addFuelRecordProc(
            Calendar date,
            double amount,
            int kind,
            int ODO,
            String note) {

		addFuelRecordCenterIF.setAuthId(authId);
		addFuelRecordCenterIF.setXFcv(xfcv);
		addFuelRecordCenterIF.setParser(new FuelInfoXMLHandler());
		BoolStringPair result = addFuelRecordHandler.addRecord(
				date.get(Calendar.YEAR),
				date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH),
				date.get(Calendar.HOUR_OF_DAY),
				date.get(Calendar.MINUTE),
				amount,
				kind,
				ODO,
				note);
		if(result.first) {
			notifyListenerSet(NOTIFY_ADD_FUEL_RECORD);
		} else {
            notifyError(ERROR_ADD_FUEL_RECORD,result.second);
        }
	}

    /**
     * Resets the converter on the caller's thread, then sends the delete request on a new thread;
     * the outcome arrives through the listeners.
     */
    public void deleteFuelRecord(long id) {
	    commonResultCodeConverter.reset();
	    Runnable runnable = new DeleteFuelJob(id);
	    Thread thread = new Thread(runnable);
	    thread.start();
    }


    public void deleteFuelRecordProc(long id) {
		deleteFuelRecordCenterIF.setAuthId(authId);
		deleteFuelRecordCenterIF.setXFcv(xfcv);
		deleteFuelRecordCenterIF.setParser(new FuelInfoXMLHandler());
		BoolStringPair result = deleteFuelRecordHandler.deleteRecord(id);
		if (result.first) {
			notifyListenerSet(NOTIFY_DELETE_FUEL_RECORD);
		} else {
		    notifyError(ERROR_DELETE_FUEL_RECORD,result.second);
        }
	}


	/**
	 * Same pattern as deleteFuelRecord: reset the converter, then run the reset request on a new
	 * thread.
	 */
	public void resetForestData() {
		commonResultCodeConverter.reset();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				resetForestDataProc();
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	public VehicleDatumStorage getVehicleDatumStorage() {
		return vehicleDatumStorage_;
	}
	
	public IVehicleInfo getVehicleInfo() {
		return vehicleInfo;
	}
	
	public IFuelData getFuelData() {
		return fuelData;
	}
	
	public IFuelStationData getFuelStationInfo() {
		return fuelStationData;
	}
	
	public IForestData getForestData() {
		return forestData;
	}

	public void dispose() {
		dbHelper_.close();
	}

    /**
     * Each refresh helper sets the auth ID and XFCV instance on its interface and gives it a new
     * parser, so no parser state carries over between requests.
     */
    private BoolStringPair updateVehicleInfo()
            throws Exception {
        vehicleInfoCenterIF.setAuthId(authId);
        vehicleInfoCenterIF.setCarGeneration(carGeneration);
        vehicleInfoCenterIF.setCarIdentifier(carIdentifier);
        vehicleInfoCenterIF.setXFcv(xfcv);
        vehicleInfoCenterIF.setParser(new VehicleInfoXMLHandler());

        return vehicleInfo.updateByRequest();
    }

    private BoolStringPair updateFuelData(SQLiteDatabase db)
            throws Exception {
		fuelInfoCenterIF.setAuthId(authId);
		fuelInfoCenterIF.setXFcv(xfcv);
		fuelInfoCenterIF.setParser(new FuelInfoXMLHandler());
		// Pointing the DB wrapper at the transaction's handle makes its writes part of the
		// transaction that update commits or rolls back.
		fuelDataDB.setDB(db);

		return fuelData.updateByRequest();
	}

	private BoolStringPair updateFuelStationData(SQLiteDatabase db)
			throws Exception {
		fuelStationInfoCenterIF.setAuthId(authId);
		fuelStationInfoCenterIF.setXFcv(xfcv);
		fuelStationInfoCenterIF.setParser(new FuelStationDataXMLHandler());
		// dateTable is shared by forest and fuel station refreshes, so each one repoints it at the
		// current transaction handle.
		dateTable.setDB(db);
		fuelStationDataDB.setDB(db);

		return fuelStationData.updateByRequest();
	}

	private BoolStringPair updateForestData(SQLiteDatabase db)
			throws Exception {
		getForestCenterIF.setAuthId(authId);
		getForestCenterIF.setXFcv(xfcv);
		getForestCenterIF.setParser(new ForestDataXMLParser());
		dateTable.setDB(db);
		forestDataDB.setDB(db);

		return forestData.updateByRequest();
	}

	/**
	 * Reports NOTIFY_FOREST_RESET or ERROR_FOREST_RESET with the handler's cause; the forest data
	 * is not refreshed here.
	 */
	private void resetForestDataProc() {
		resetForestCenterIF.setAuthId(authId);
		resetForestCenterIF.setXFcv(xfcv);
		resetForestCenterIF.setParser(new ForestDataXMLParser());
		BoolStringPair result = resetForestHandler.resetForest();
		if(result.first) {
			notifyListenerSet(NOTIFY_FOREST_RESET);
		} else {
            notifyError(ERROR_FOREST_RESET,result.second);
        }
	}

    /**
     * True only while update runs; updateLimited never sets it.
     */
    public boolean getUpdatingFlg() {
        return updatingFlg;
    }

	/**
	 * Captures the record fields so the request can run on a worker thread after addFuelRecord
	 * returns.
	 */
	private class AddRecordJob implements Runnable {
		private Calendar date;
		private double amount;
		private int payment;
		private int ODO;
		private String note;

		public AddRecordJob(
				Calendar date, 
				double amount, 
				int payment, 
				int ODO, 
				String note) {
			// A clone, so the worker reads a date the caller can no longer change.
			this.date = (Calendar)date.clone();
			this.amount = amount;
			this.payment = payment;
			this.ODO = ODO;
			this.note = note;
		}

		@Override
		public void run() {
			addFuelRecordProc(date,amount,payment,ODO,note);
		}
		
	}

	/**
	 * Carries the record id to deleteFuelRecordProc on the worker thread.
	 */
	private class DeleteFuelJob implements Runnable {
		private long id;
		
		public DeleteFuelJob(long id) {
			this.id = id;
		}

		@Override
		public void run() {
			deleteFuelRecordProc(id);
		}
	}

}
