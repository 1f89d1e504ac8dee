/*
 * Reads and writes the account table through a DBWrapper: getIdForAccount queries for the row
 * whose account matches, and add inserts an account row. Because account is UNIQUE, each account
 * has at most one row, so the first row read is the only one.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class DBFilePathDBImpl implements DBFilePathDB
{
    private long id;
    private String tmp;
    private DBWrapper wrapper;


    public DBFilePathDBImpl(DBWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public long getIdForAccount(String user)
    {
        Cursor cursor = wrapper.getDB().query(
                DBFilePathTable.TABLE_NAME, getGetColumns(),
                getGetSelection(), getGetSelectionArgs(user), null, null, null);
        // Only column 0, the id, is read; an account with no row yields -1, which DBFilePathImpl
        // takes as its cue to register the user.
        cursor.moveToFirst();
        long ret = -1;
        if(cursor.isAfterLast() != true) {
            ret = cursor.getLong(0);
        }
        cursor.close();
        cursor = null;
        return ret;
    }

    @Override
    public void add(String user)
    {
        SQLiteDatabase db = wrapper.getDB();
        ContentValues values = new ContentValues();
        values.put(DBFilePathTable.COL_ACCOUNT, user);
        try {
            // A second insert of the same account breaks the UNIQUE constraint, and catching that
            // exception makes add a no-op for an account that is already stored.
            db.insertOrThrow(DBFilePathTable.TABLE_NAME, null, values);
        } catch (SQLiteConstraintException e) {
            // do nothing.
        }
    }

    private static String getGetSelection()
    {
        return String.format("%s = ?", DBFilePathTable.COL_ACCOUNT);
    }
    private static String[] getGetColumns()
    {
        return new String[]{ DBFilePathTable.COL_ID, DBFilePathTable.COL_ACCOUNT };
    }
    private static String[] getGetSelectionArgs(String user)
    {
        return new String[]{ user };
    }
}
