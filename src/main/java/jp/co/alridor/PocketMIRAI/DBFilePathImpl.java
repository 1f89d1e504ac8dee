/*
 * Builds the name from the base name, an underscore and the account's row id, and registers the
 * account first when it has no id yet; for example, base name data for a user stored at id 2 gives
 * data_2.
 */
package jp.co.alridor.PocketMIRAI;

public class DBFilePathImpl implements DBFilePath
{
    private DBFilePathDB db;

    public DBFilePathImpl(DBFilePathDB db)
    {
        this.db = db;
    }

    @Override
    public String getPath(String user, String name)
    {
        long id = db.getIdForAccount(user);

        // ユーザ未登録の場合は登録
        if(id < 0) {
            db.add(user);
            id = db.getIdForAccount(user);
        }

        return String.format("%s_%d", name, id);
    }
}
