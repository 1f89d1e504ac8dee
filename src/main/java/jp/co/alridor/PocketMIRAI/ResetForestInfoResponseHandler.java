/*
 * Parses an XML reply with the SAX parser from createParser into a ResetForestInfoResponseParser.
 * Only when the reply checks out does it store the reply's date as the FOREST data date through
 * DataDateTable. A reply checks out when its root element closed, its status code is EI-0000-0000
 * and a date was read. Any exception is printed and logged as a warning, never thrown.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;

public class ResetForestInfoResponseHandler extends AbstractResponseHandler {
  private SQLiteDatabase db_;
  private ResetForestInfoResponseParser responseParser_;

  public ResetForestInfoResponseHandler(SQLiteDatabase db) {
    db_ = db;
    responseParser_ = new ResetForestInfoResponseParser();
  }

  public void handleResponse(InputStream stream) {
    final SAXParser parser = createParser();
    try {
      parser.parse(stream, responseParser_);
      // Runs only after a parse that threw nothing, so a failed parse writes no date.
      processResult();
    } catch (Exception e) {
      e.printStackTrace();
      Log.w("XMLPARSE", e.getMessage());
    }
  }

  public boolean didSucceed() {
    if (!responseParser_.didSucceed()) return false;
    if (!responseParser_.getCode().equals("EI-0000-0000")) return false;
    if (responseParser_.getDate() < 0L) return false;
    return true;
  }

  public String getCode() {
    return responseParser_.getCode();
  }

  public long getDate() {
    return responseParser_.getDate();
  }

  private void processResult() {
    if (!didSucceed()) return;
    final DataDateTable table = new DataDateTable(db_);
    table.setDataDate(DataDate.FOREST, getDate());
  }
}
