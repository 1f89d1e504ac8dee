/*
 * Keeps the database it was built with and returns that same object from every getDB call, without
 * opening or closing it.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

public class DBWrapperImpl implements DBWrapper
{
    private SQLiteDatabase dbImpl;

    public DBWrapperImpl(SQLiteDatabase dbImpl)
    {
        this.dbImpl = dbImpl;
    }

    @Override
    public SQLiteDatabase getDB()
    {
        return dbImpl;
    }
}
