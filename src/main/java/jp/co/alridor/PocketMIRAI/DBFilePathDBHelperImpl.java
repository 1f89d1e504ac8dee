/*
 * Backs DBFilePathDBHelper with an SQLite database named filePathDB at schema version 1, and
 * creates the account table the first time the database is opened.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBFilePathDBHelperImpl extends SQLiteOpenHelper implements DBFilePathDBHelper
{
    public static final String DBNAME = "filePathDB";

    public DBFilePathDBHelperImpl(Context context)
    {
        super(context, DBNAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(DBFilePathTable.CREATE_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 更新処理は行わない。
    }

    @Override
    public DBWrapper getDB()
    {
        return new DBWrapperImpl(getWritableDatabase());
    }

    @Override
    public void clear()
    {
        // Opening the database is how the path is found, and closing it first releases the handle
        // before the delete; the next getDB call reopens an empty file, which runs onCreate again.
        String path = getWritableDatabase().getPath();
        close();

        File file = new File(path);
        file.delete();
    }
}
