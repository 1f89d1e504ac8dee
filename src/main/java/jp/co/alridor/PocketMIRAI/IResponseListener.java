/*
 * The single callback carries a success flag together with a message string.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * 何らかのリクエストの結果を受け取る為のインターフェース。
 * 
 *
 */
public interface IResponseListener {
    public void onComplete(boolean success, String message);
}
