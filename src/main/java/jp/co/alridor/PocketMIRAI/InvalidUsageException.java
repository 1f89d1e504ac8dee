/*
 * Unchecked exception carrying only a message; IVehicleInfo.commit declares it.
 */
package jp.co.alridor.PocketMIRAI;

public class InvalidUsageException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidUsageException(String msg) {
		super(msg);
	}
}
