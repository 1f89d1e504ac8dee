/*
 * Looks up an account's numeric id in the account table, or adds the account.
 */
package jp.co.alridor.PocketMIRAI;

public interface DBFilePathDB
{
    long getIdForAccount(String account);
    void add(String account);
}
