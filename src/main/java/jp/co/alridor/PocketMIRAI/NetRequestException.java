/*
 * Unchecked signal that a center request failed, thrown by ResetForestCenterIF.request.
 */
package jp.co.alridor.PocketMIRAI;

public class NetRequestException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
