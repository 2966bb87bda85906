/*
 * Used in two steps. getConfigs posts a SOAP request through the base fetch, and the response XML
 * that reaches the listener is then passed to parseConfigs. Parsing goes through getDomElement, so
 * XML that cannot be parsed gives an empty list rather than an exception.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.IPair;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the app's configs in a given language and parses them into (name, value) pairs.
 */
public class ConfigsWSControl extends BaseWSControl {
	
	public ConfigsWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	public boolean getConfigs(String appCode, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetMainDatasLangue xmlns=\"http://tempuri.org/\"><thecode>"+appCode+"</thecode><thelangue>"+language+"</thelangue><country>"+country+"</country></PlaceApplicationGetMainDatasLangue></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_CONFIG_LANGUAGE, content);
		// Always true: the call only starts the request, and its outcome reaches the listener, not
		// this return value.
		return true;
	}
	
	public ArrayList<IPair> parseConfigs(String xml) {
		ArrayList<IPair> items = new ArrayList<IPair>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				// Text and whitespace children are skipped by the element check below. For
				// example, <result><color_nav>FF0000</color_nav></result> gives the pair
				// (color_nav, FF0000). All result elements add to one list, so a name may appear
				// twice.
				NodeList result = results.item(i).getChildNodes();
				// Every child element is one config: its name is the key, its text the value.
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE)
						items.add(new IPair(node.getNodeName(), node.getTextContent()));
				}
			}
		}
		return items;
	}
}
