/*
 * Holds the names of the account table and its create statement, which expands to CREATE TABLE
 * db_file_path ( id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, UNIQUE(account)); so SQLite
 * assigns increasing ids from 1 and each account appears at most once.
 */
package jp.co.alridor.PocketMIRAI;

/*
+----+--------------------------+
| id | account                  |
+====+==========================+
|  1 | SampleUserId             |
|----+--------------------------|
|  2 | SampleUserId2            |
|----+--------------------------|
|  3 | SampleUserId3            |
|----+--------------------------|
|  4 | SampleUserId4            |
+----+--------------------------+
*/

public class DBFilePathTable
{
    public static final String COL_ACCOUNT = "account";
    public static final String COL_ID = "id";
    public static final String TABLE_NAME = "db_file_path";
    public static final String CREATE_STATEMENT
            = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, UNIQUE(%s));",
            TABLE_NAME,
            COL_ID,  COL_ACCOUNT, COL_ACCOUNT);
}
