/*
 * Maps a user and a base name to a name string specific to that user.
 */
package jp.co.alridor.PocketMIRAI;

public interface DBFilePath
{
    String getPath(String user, String name);
}
