/*
 * Unchecked signal that a center request timed out; ResetForestHandler catches it.
 */
package jp.co.alridor.PocketMIRAI;

public class NetTimeoutException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
