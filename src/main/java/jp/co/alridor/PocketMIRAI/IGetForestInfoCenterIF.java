/*
 * Extends the common center interface with a forest XML parser and a settable last-update
 * timestamp held as a long.
 */
package jp.co.alridor.PocketMIRAI;

public interface IGetForestInfoCenterIF extends ICommonCenterIF {
	public void setParser(ForestDataXMLParser parser);
	public ForestDataXMLParser getParser();
	public long getLastUpdateDate();
	public void setLastUpdateDate(long date);
}
