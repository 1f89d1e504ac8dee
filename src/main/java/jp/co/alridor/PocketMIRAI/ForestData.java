/*
 * Keeps forest point data current. updateByRequest asks a center interface for changes since the
 * stored forest date. Its XML parser passes each record through Delegate into the forest DB as an
 * add, update or delete, and then the data and reset dates are saved in DataDate. Viewport queries
 * go straight to the DB. setDB, setDataDate and setGetForestInfoIF must be called before use,
 * because the fields they fill start null.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class ForestData implements IForestData {
	private IForestDataDB forestDB;
	private MxxxxDBHelper dbHelper_;
	private SQLiteDatabase db;
	private DataDate dataDate;
	private IGetForestInfoCenterIF getCenterIF;
	private ResultCodeConverter codeConverter;
	
	public ForestData(ResultCodeConverter codeConverter) {
		this.codeConverter = codeConverter;
	}

	public ForestData(MxxxxDBHelper dbHelper_) {
		this(new AbstractResultCodeConverter());
		this.dbHelper_ = dbHelper_;
	}

	@Override
	public IForestDataDB getDB() {
		return null;
	}

	@Override
	public void setDataDate(DataDate dataDate) {
		this.dataDate = dataDate;
	}
	
	@Override
	public DataDate getDataDate() {
		return null;
	}

	@Override
	public void setDB(IForestDataDB forestDB) {
		this.forestDB = forestDB;
	}
	
	@Override
	public IGetForestInfoCenterIF getGetForestInfoIF() {
		return null;
	}

	@Override
	public void setGetForestInfoIF(IGetForestInfoCenterIF getCenterIF) {
		this.getCenterIF = getCenterIF;
	}

	@Override
	public Calendar getLastUpdateDate() {
		// Returns null when no forest date has been stored yet; otherwise it converts the stored
		// Unix time to a Calendar.
		if (dataDate.hasDataDate(DataDate.FOREST)) {
			return Util.getCalendarDateFromUnixTime(dataDate.getDate(DataDate.FOREST));
		} else {
			return null;
		}
	}

	@Override
	public Calendar getLastResetDate() {
		if (dataDate.hasDataDate(DataDate.FOREST_RESET)) {
			return Util.getCalendarDateFromUnixTime(dataDate.getDate(DataDate.FOREST_RESET));
		} else {
			return null;
		}
	}

	@Override
	public void getForestWithDisplayLevel(double westLongitude, double eastLongitude, double southLatitude, double northLatitude, int displayLevel, IForestData.ResultReceiver receiver) {
		forestDB.getForestWithDisplayLevel(westLongitude, eastLongitude, southLatitude, northLatitude, displayLevel, receiver);
	}
	
	// 最新データの取得
	@Override
	public BoolStringPair updateByRequest() {
		// Must come first so the request carries a new parser with its delegate and the last
		// update time.
		prepareGetRequest();

		try {
			getCenterIF.request();
			String errorCode = getCenterIF.getParser().getCode();
			boolean isSuccess = codeConverter.convert(errorCode);
			// Another accepted code still returns success, but leaves both stored dates unchanged.
			if (isSuccess && errorCode.equals(Errors.E000000)) {
				processGetResponse();
			}
			return new BoolStringPair(isSuccess, errorCode);
		} catch (NetRequestException e) {
			// Transport failures return false with a translated internal code instead of the
			// server code.
			return new BoolStringPair(false, codeConverter.translateCode(Errors.EI_FFFF_0003));
		} catch (NetTimeoutException e) {
			return new BoolStringPair(false, codeConverter.translateCode(Errors.EI_0001_0003));
		}
	}

	private void processParseDatum(IForestDatumProvider provider, int kind) {
		switch (kind) {
		case IFConfig.FOREST_KIND_ADD:
		case IFConfig.FOREST_KIND_UPDATE:
			// Both add and update kinds try an insert first and fall back to an update when the
			// insert reports failure. Any other kind value is ignored.
			if (!forestDB.add(provider)) {
				forestDB.update(provider);
			}
			break;
		case IFConfig.FOREST_KIND_DELETE:
			forestDB.remove(provider.getId());
			break;
		}
	}

	private void prepareGetRequest() {
		ForestDataXMLParser parser = new ForestDataXMLParser();
		Delegate delegate = new Delegate();
		parser.setDelegate(delegate);
		getCenterIF.setParser(parser);
		long lastUpdateDate = getLastUpdateDateToRequest();
		getCenterIF.setLastUpdateDate(lastUpdateDate);
	}

	private void processGetResponse() {
		ForestDataXMLParser parser = getCenterIF.getParser();
		long dataDate = parser.getDataDate();
		this.dataDate.setDataDate(DataDate.FOREST, dataDate);
		long baseDate = parser.getBaseDate();
		this.dataDate.setDataDate(DataDate.FOREST_RESET, baseDate);
	}

	private long getLastUpdateDateToRequest() {
		if (dataDate.hasDataDate(DataDate.FOREST)) {
			return dataDate.getDate(DataDate.FOREST);
		} else {
			// Sends 0 when no forest date has been stored, for example on first launch.
			return 0;
		}
	}

	/**
	 * Inner (non-static) class, so each parsed record reaches this instance's forestDB while the
	 * parse is still running.
	 */
	private class Delegate implements IForestDataXMLParserDelegate {
		@Override
		public void processDatum(IForestDatumProvider provider, int kind) {
			processParseDatum(provider, kind);
		}
	}
}
