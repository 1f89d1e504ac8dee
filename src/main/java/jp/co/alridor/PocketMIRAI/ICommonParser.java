package jp.co.alridor.PocketMIRAI;

/**
 * <p>
 * 情報センター通信共通インターフェース
 * </p>
 * 
 *
 */
public interface ICommonParser {
	/** 
	 * 個体識別名
	 * 
	 * @return 個体識別名
	 */
	public String getCode();

}
