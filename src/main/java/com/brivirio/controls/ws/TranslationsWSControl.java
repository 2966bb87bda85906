/*
 * Requests the translation file for one language and country, and parses it into Translation
 * objects that hold an id, a key and a value. getTranslation sends the request with the
 * GET_TRANSLATION flag. parseTranslations then reads the reply.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Translation;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the translation file for a language and parses it into Translation objects.
 */
public class TranslationsWSControl extends BaseWSControl {
	
	public TranslationsWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The language and the country are pasted into the envelope unchanged, and the method returns
	 * true.
	 */
	public boolean getTranslation(String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetTraductionFile xmlns=\"http://tempuri.org/\"><thelangue>"+language+"</thelangue><country>"+country+"</country></PlaceApplicationGetTraductionFile></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_TRANSLATION, content);
		return true;
	}
	
	/**
	 * Gives an empty list when getDomElement returns null. Otherwise there is one Translation per
	 * "result" element.
	 */
	public ArrayList<Translation> parseTranslations(String xml) {
		ArrayList<Translation> items = new ArrayList<Translation>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Translation item = new Translation();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// All three fields are stored as raw text, so this parser has no number
					// parsing and no try block. A missing child leaves that field null.
					if (node.getNodeName().equals("TraductionId")) {
						item.setID(text);
					} else if (node.getNodeName().equals("TraductionKey")) {
						item.setName(text);
					} else if (node.getNodeName().equals("TraductionValue")) {
						item.setValue(text);
					}
				}
				items.add(item);
			}
		}
		return items;
	}
}
