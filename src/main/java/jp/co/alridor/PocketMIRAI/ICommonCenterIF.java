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
	 * @param authId 認証ID
	 */
	public void setAuthId(String authId);

	/** 
	 * プロトコルバージョンの設定
	 * 
	 * @param xfcv プロトコルバージョン
	 */
	public void setXFcv(XFCV xfcv);

}
