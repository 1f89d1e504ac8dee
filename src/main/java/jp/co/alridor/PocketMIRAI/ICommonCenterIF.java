package jp.co.alridor.PocketMIRAI;

/**
 * <p>
 * 情報センター通信共通インターフェース
 * </p>
 * 
 *
 */
public interface ICommonCenterIF {
	
	/**
	 * データ取得
	 */
	public void request();
	
	/** 
	 * 個体識別名
	 * 
	 * @return 個体識別名
	 */
	public String getCode();

	/** 
	 * 認証IDの設定
	 * 
	 * @param a 認証ID
	 */
	public void setAuthId(String a);

	/** 
	 * プロトコルバージョンの設定
	 * 
	 * @param a プロトコルバージョン
	 */
	public void setXFcv(XFCV a);

}
