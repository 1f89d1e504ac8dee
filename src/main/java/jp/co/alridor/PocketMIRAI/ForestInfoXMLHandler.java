/*
 * Parses a SAX stream of forest records and applies them to the forest_info table, then stores the
 * response's data date and reset date through DataDateTable. startElement picks a target field
 * through now and clears text_, characters() parses the text gathered so far into that field, and
 * endElement acts on the closing tag and resets now. Each closing forest tag inserts, updates or
 * deletes one row according to its kind, and the closing response tag writes both dates and sets
 * completed_. A status code other than the success code puts the handler into a mode that ignores
 * everything until response closes.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ForestInfoXMLHandler extends DefaultHandler{
	/**
	 * Selects the field that characters() fills; NOW_EMPTY matches no case, so text outside a
	 * known leaf element, such as whitespace between tags, is dropped.
	 */
	private static final int NOW_EMPTY = 0;
	private static final int NOW_CODE = 1;
	private static final int NOW_DATADATE = 2;
	private static final int NOW_KIND = 3;
	private static final int NOW_ID = 4;
	private static final int NOW_GROWTH = 5;
	private static final int NOW_ICONID = 6;
	private static final int NOW_DISPLAY_LEVEL = 7;
	private static final int NOW_LONGITUDE = 8;
	private static final int NOW_LATITUDE = 9;
	private static final int NOW_RESET_DATE = 10;
	/**
	 * Values of the kind element that choose insert, update or delete in processNewForestInfo; any
	 * other kind writes nothing.
	 */
	public static final int KIND_NEW = 1;
	public static final int KIND_UPDATE = 2;
	public static final int KIND_DELETE = 3;
	private static class ForestInfo {
		public int kind;
		public long id;
		public int growth;
		public int iconId;
		public int displayLevel;
		public double longitude;
		public double latitude;
	};
	private boolean completed_ = false;
	/**
	 * Set once status_code closes with a code other than the success code; from then on every
	 * callback returns early except for the closing response tag.
	 */
	private boolean withErrorCode_ = false;
	private int now; 
	private String statusCode_;
	/**
	 * Both stay -1 when the response has no data_date or last_reset_date element, and -1 is then
	 * what processDataDate stores.
	 */
	private long dataDate_ = -1;
	private long resetDate_ = -1;
	private ForestInfo forestInfo;
	private SQLiteDatabase db;
	/**
	 * True when forest_info already held rows at construction; forest records are then still
	 * parsed but none is written.
	 */
	private boolean fullOfData = false;
	/**
	 * Text of the open element so far; SAX may deliver it in several characters() calls.
	 */
	private StringBuilder text_ = new StringBuilder();
	
	public ForestInfoXMLHandler( SQLiteDatabase db ){
		super();
		
		this.db = db;
		
		//データの保存数をチェック
		Cursor c = db.query("forest_info", new String[]{"count(*)"}, null, null, null, null, null);
		
		if(c.moveToFirst()){
			
			//既にデータを保存していれば、これ以上は保存しない
			//この為、更新されたデータがあっても反映されない
			if(c.getInt( 0 ) > 0 ){
				fullOfData = true;
			}
		}
		 
		c.close();
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		if (withErrorCode_)
			return;
		
		// Each call parses all the element's text so far, so the last call leaves the whole value.
		String text = text_.append(ch, start, length).toString();
		switch(now){	
		case NOW_CODE:
			statusCode_ = text;
			break;
		case NOW_DATADATE:
			dataDate_ = Long.parseLong(text);
			break;
		case NOW_KIND:
			forestInfo.kind = Integer.parseInt( text );
			break;
		case NOW_ID:
			forestInfo.id = Long.parseLong( text );
			break;
		case NOW_GROWTH:
			forestInfo.growth = Integer.parseInt( text );
			break;
		case NOW_ICONID:
			forestInfo.iconId = Integer.parseInt( text );
			break;
		case NOW_DISPLAY_LEVEL:
			forestInfo.displayLevel = Integer.parseInt( text );
			break;
		case NOW_LONGITUDE:
			forestInfo.longitude = Double.parseDouble( text );
			break;
		case NOW_LATITUDE:
			forestInfo.latitude = Double.parseDouble( text );
			break;	
			
		case NOW_RESET_DATE:
			resetDate_ = Long.parseLong(text);
			break;
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (withErrorCode_) 
			return;
		
		// Each element starts with empty text, so characters() never mixes in the previous
		// element's value.
		text_.setLength(0);
		if( localName.equals( "forest" )){
			// The forest tag sets no field; now stays NOW_EMPTY from the previous end tag until a
			// child element opens.
			forestInfo = new ForestInfo();
		}
		else if( localName.equals("status_code")){
			now = NOW_CODE;
		}
		else if( localName.equals("data_date")){
			now = NOW_DATADATE;
		}
		else if( localName.equals("kind")){
			now = NOW_KIND;
		}
		else if( localName.equals("id")){
			now = NOW_ID;
		}
		else if( localName.equals("growth")){
			now = NOW_GROWTH;
		}
		else if( localName.equals("icon")){
			now = NOW_ICONID;
		}
		else if( localName.equals("display_level")){
			now = NOW_DISPLAY_LEVEL;
		}
		else if( localName.equals("longitude")){
			now = NOW_LONGITUDE;
		}
		else if( localName.equals("latitude")){
			now = NOW_LATITUDE;
		}
		else if( localName.equals("last_reset_date")){
			now = NOW_RESET_DATE;
		}
	}
	
	public void endElement(String namespaceURI, String localName, String qName){
		
		// In error mode only the closing response tag is acted on, so didComplete() still returns
		// true for an error response.
		if (withErrorCode_ ){
			if (localName.equals("response")){
				completed_ = true;
				now = NOW_EMPTY;
			} 
			
			return;
		}
		
		if( localName.equals( "forest" )){
			processNewForestInfo( forestInfo );
			// Resets the written record to -1 values; a kind of -1 matches none of the cases in
			// processNewForestInfo.
			invalidateForestInfoBuffer( forestInfo );
		}
		else if( localName.equals("status_code")){
			processStatusCode();
		}
		else if( localName.equals("response")){
			processDataDate();
			completed_ = true;
		}
		// Reset after every closing tag so text that follows, before the next start tag, cannot
		// overwrite the value just read.
		now = NOW_EMPTY;
		
	}
	
	public boolean didComplete(){
		return completed_;
	}
	
	public String getCode(){
		return statusCode_;
	}
	
	public long getDataDate(){
		return dataDate_;
	}

	private void invalidateForestInfoBuffer( ForestInfo f ){
		f.kind = -1;
		f.id = -1;
		f.iconId = -1;
		f.growth = -1;
		f.displayLevel = -1;
		f.longitude = -1.0;
		f.latitude = -1.0;
	}
	
	private void processStatusCode(){
		// Exact string match; any other value turns on error mode, which also makes
		// processDataDate skip its writes at the end of the response.
		if( !statusCode_.equals( "EI-0000-0000" ) ){
			withErrorCode_ = true;
		}
	}

	/**
	 * Kind 1 inserts a new row, kind 2 overwrites the row whose id matches, and kind 3 deletes it;
	 * update and delete change nothing when no row has that id.
	 */
	private void processNewForestInfo( ForestInfo f ){
		if( withErrorCode_ ) return;
		if( fullOfData ) return;
		
		switch( f.kind ){
		case KIND_NEW:
		{
			ContentValues cv = new ContentValues();
			cv.put( "id", f.id );
			cv.put( "growth", f.growth );
			cv.put( "icon", f.iconId );
			cv.put( "display_level", f.displayLevel );
			cv.put( "longitude", f.longitude );
			cv.put( "latitude", f.latitude );
			db.insert( "forest_info", null, cv );
		}
			break;
		case KIND_UPDATE:
		{
			ContentValues cv = new ContentValues();
			cv.put( "id", f.id );
			cv.put( "growth", f.growth );
			cv.put( "icon", f.iconId );
			cv.put( "display_level", f.displayLevel );
			cv.put( "longitude", f.longitude );
			cv.put( "latitude", f.latitude );
			db.update( "forest_info", cv, "id = ?", new String[]{ String.valueOf( f.id ) } );
		}
			break;
		case KIND_DELETE:
			db.delete( "forest_info", "id = ?", new String[]{ String.valueOf( f.id ) } );
			break;
		}
	}
	
	private void processDataDate(){
		if (withErrorCode_)
			return;
		
		// Runs only on the closing response tag, after every forest record before it has been
		// applied.
		DataDateTable dataDateTable = new DataDateTable(db);
		
	
		//処理種別1の前回有効データ時発生日時セット
		dataDateTable.setDataDate(DataDate.FOREST, dataDate_ );
		//処理種別4のサーバデータリセット時発生日時セット
		dataDateTable.setDataDate(DataDate.FOREST_RESET, resetDate_ );

	}
}
