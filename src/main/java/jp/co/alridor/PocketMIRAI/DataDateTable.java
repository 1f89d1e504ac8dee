/*
 * Stores one long date per integer id in the data_date table of a database supplied by the caller,
 * which must already have id and date columns. Each public method first calls throwIfNoDB, so an
 * instance made with the no-argument constructor throws InvalidUsageException until setDB is
 * called. setDataDate is the upsert path: it counts the rows for the id with hasDataDate, then
 * updates or inserts, because updateDate on its own throws when no row exists.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataDateTable implements DataDate
{
    private SQLiteDatabase db_;

    public DataDateTable() {
        db_ = null;
    }

    public DataDateTable(SQLiteDatabase db) {
        db_ = db;
    }

    public SQLiteDatabase getDB() { return db_; }
    public void setDB(SQLiteDatabase db) { db_ = db; }

    @Override
    public void setDataDate(int id, long date) {
        throwIfNoDB();

        if (hasDataDate(id)) {
            updateDate(id, date);
        } else {
            insertDate(id, date);
        }
    }

    @Override
    public boolean hasDataDate(int id) {
        throwIfNoDB();

        String[] selectionArgs = { Integer.toString(id) };
        String sql = "SELECT COUNT(*) AS count FROM data_date WHERE id = ?";
        Cursor cursor = db_.rawQuery(sql, selectionArgs);
        // COUNT(*) returns one row even when nothing matches, so having no row at all is treated
        // as an error, not as zero.
        if (cursor.moveToFirst() != true) {
            cursor.close();
            throw new RuntimeException("hasDataDate()");
        }
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();

        return (count > 0);
    }

    @Override
    public void insertDate(int id, long date) {
        throwIfNoDB();

        ContentValues values = new ContentValues();
        values.put("id", Integer.toString(id));
        values.put("date", date);

        db_.insert("data_date", null, values);
    }

    @Override
    public void updateDate(int id, long date) {
        throwIfNoDB();

        // update data_date set date where id
        ContentValues values = new ContentValues();
        String where = "id = ?";
        String strId = Integer.toString(id);
        values.put("date", date);
        String whereArgs[] = {strId};
        int count = db_.update("data_date", values, where, whereArgs);
        // Exactly one row must change; for example, an id with no row gives a count of 0 and
        // throws.
        if (count != 1) {
            throw new RuntimeException("updateDate");
        }
    }

    @Override
    public long getDate(int id) {
        throwIfNoDB();

        String columns[] = {"date"};
        String selection = "id = ?";
        String selectionArgs[] = {Integer.toString(id)};
        Cursor cursor = db_.query("data_date",
                columns, selection, selectionArgs, null, null, null);

        // An id with no row returns -1 instead of throwing.
        if (cursor.moveToFirst() != true) {
            cursor.close();
            return -1;
        }
        int index = cursor.getColumnIndex("date");
        long date = cursor.getLong(index);
        cursor.close();
        return date;
    }

    private void throwIfNoDB() {
        if (db_ == null) {
            throw new InvalidUsageException(getClass().getName());
        }
    }
}
