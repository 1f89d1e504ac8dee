package jp.co.alridor.PocketMIRAI;

/**
 * Interface for creating a copy instance.
 *
 * @param <T> other classes 
 */
public interface IClonable<T> {
	/**
	 * @return new instance of T.
	 */
	public T newInstance();
}
