/*
 * Opens the account database as a DBWrapper, or clears it.
 */
package jp.co.alridor.PocketMIRAI;

public interface DBFilePathDBHelper
{
    DBWrapper getDB();
    void clear();
}
