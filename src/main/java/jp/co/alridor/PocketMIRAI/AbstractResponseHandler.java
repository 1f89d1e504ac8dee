/*
 * Base for response handlers that builds a namespace-aware SAX parser; any factory or
 * configuration failure is printed and rethrown as a bare RuntimeException.
 */
package jp.co.alridor.PocketMIRAI;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public abstract class AbstractResponseHandler implements ResponseHandler {

	protected static SAXParser createParser() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newSAXParser();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}
}
