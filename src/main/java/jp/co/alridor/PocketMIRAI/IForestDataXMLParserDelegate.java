/*
 * Declares a callback that takes one forest datum provider and an integer kind.
 */
package jp.co.alridor.PocketMIRAI;

public interface IForestDataXMLParserDelegate {
	public void processDatum(IForestDatumProvider provider, int kind);
}
