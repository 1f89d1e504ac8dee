/*
 * Extends the common center interface with a settable, readable forest XML parser.
 */
package jp.co.alridor.PocketMIRAI;

public interface IResetForestCenterIF extends ICommonCenterIF {
	public void setParser(ForestDataXMLParser parser);
	public ForestDataXMLParser getParser();
}
