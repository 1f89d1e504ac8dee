/*
 * SAX handler that pulls three text values out of a login response, from the ResultCode, Assersion
 * and VIN elements; the getters return them after parsing, or null if the element never appeared.
 */
package jp.co.alridor.PocketMIRAI;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LoginResponseXMLParser extends DefaultHandler {

    // フィールド //
    private String resultCode;
    private String assersion;
    private String carIdentifier;
    
    /**
     * Which tracked element is open; characters() appends text only while this is not Empty.
     */
    private Now now = Now.Empty;
    /**
     * characters() may deliver one text node in several chunks, so the pieces collect here until
     * endElement.
     */
    private StringBuilder builder = new StringBuilder();

    // 列挙型 //
    public enum Now {
        Empty,
        ResultCode,
        Assersion,
        Identifier
    }
    
    // アクセッサ //
    public String getAssersion() {
        return assersion;
    }
    public String getResultCode() {
        return resultCode;
    }
    public String getCarIdentifier() {
        return carIdentifier;
    }

    // DefaultHandler のメソッドをオーバライド

    @Override
    public void characters(char[] ch, int start, int length) {
        switch(now){
        case ResultCode:
        case Assersion:
        case Identifier:
            builder.append(ch, start, length);
            break;
        default:
            break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch(now){
        case ResultCode:
            resultCode = builder.toString();
            break;
        case Assersion:
            assersion = builder.toString();
            break;
        case Identifier:
            carIdentifier = builder.toString();
            break;
        default:
            break;
        }
        
        // Every closing tag resets the state, untracked ones included, so text that follows a
        // child element inside a tracked element is dropped.
        now = Now.Empty;
        builder.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // Matches localName, which SAX fills in only when the parser is namespace-aware; an
        // element that matches none of the three leaves the state unchanged.
        if(localName.equals("ResultCode")){
            now = Now.ResultCode;
        }
        else if(localName.equals("Assersion")){
            now = Now.Assersion;
        }
        else if(localName.equals("VIN")){
            now = Now.Identifier;
        }
    }
	
}
