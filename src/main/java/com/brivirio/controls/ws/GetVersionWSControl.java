/*
 * Asks the server for the content versions of an app and turns the reply into a map from child
 * element name to integer. getVersions sends the request with the GET_VERSION flag.
 * parseStoreVersion then reads the returned XML.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the content versions of the app and parses them into a name-to-version map.
 */
public class GetVersionWSControl extends BaseWSControl {
	
	public GetVersionWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The app code and the country are pasted in unchanged, and the method returns true whatever
	 * happens.
	 */
	public boolean getVersions(String appCode, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationIsUpdate xmlns=\"http://tempuri.org/\"><thecode>"+appCode+"</thecode><country>"+country+"</country></PlaceApplicationIsUpdate></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_VERSION, content);
		return true;
	}
	
	/**
	 * Flattens the children of every "result" into name-to-integer pairs. Children whose text is
	 * not an integer are dropped.
	 */
	public HashMap<String, Integer> parseStoreVersion(String xml) {
		// The 4 is only the starting capacity, and the map grows as needed. A name found in
		// several "result" elements keeps the value of the last one read.
		HashMap<String, Integer> result = new HashMap<String, Integer>(4);
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList nl = results.item(i).getChildNodes();
				for (int j = 0; j < nl.getLength(); j++) {
					Node node = nl.item(j);
					try {
						// Whitespace text nodes fail Integer.valueOf and are skipped by the catch.
						// For example, a child named "news" with text "12" puts news→12.
						result.put(node.getNodeName(), Integer.valueOf(node.getTextContent()));
					} catch (Exception e) {}
				}
			}
		}
		return result;
	}
}
