package jp.co.alridor.PocketMIRAI;

/**
 * Text placed inside an XML element of a request.
 */
public class XMLContentText {

	/**
	 * XMLの特殊文字をエスケープする。"&" goes first, so the "&" of "&lt;" is not escaped again.
	 */
	public static String convertEntities(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
