/*
 * Hands out an SQLiteDatabase, so table code can take the database through an interface.
 */
package jp.co.alridor.PocketMIRAI;

import android.database.sqlite.SQLiteDatabase;

public interface DBWrapper
{
    SQLiteDatabase getDB();
}
