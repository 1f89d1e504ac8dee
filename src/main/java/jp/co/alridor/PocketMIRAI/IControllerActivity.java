package jp.co.alridor.PocketMIRAI;

/**
 * パースペクティブとなるActivityのインターフェース
 *
 */
public interface IControllerActivity {

	/**
	 * Forestのリセットを行う。
	 * 
	 * @param listener 応答を受け取るIResponseListener
	 */
	public void resetForest(IResponseListener listener);

}
