/*
 * Asks a SOAP service which languages are available for a code and country, and parses the reply
 * into Language objects holding an ID and a title. getLanguage sends the envelope through the
 * inherited fetch under GET_LANGUAGE; the static parseLanguages converts the reply XML separately.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Language;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetLanguageDeviceWSControl extends BaseWSControl {
	
	public GetLanguageDeviceWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);		
	}	
	
	public boolean getLanguage(String code, String country) {
	    String content = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetLangue><tem:thecode>"+code+"</tem:thecode><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetLangue></soapenv:Body></soapenv:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE, content);
		return true;
	}
	
	public static ArrayList<Language> parseLanguages(String xml) {	    	    
        ArrayList<Language> languages = new ArrayList<Language>();
		
		Document doc = getDomElement(xml); 
        // Null for an unparseable reply, an empty list when there are no result elements.
        if (doc == null)
        	languages = null;
        else
        {
			NodeList results = doc.getElementsByTagName("result");		
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Language language = new Language();		
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("langueid")) {
						// The language ID is kept as text, unlike the numeric IDs in the other
						// parsers, so this field cannot raise a parse error.
						language.setID(text);
					} else if (node.getNodeName().equals("langue_nom")) {
						language.setTitle(text);
					}
				}
				// One Language per result element, even when neither child was found.
				languages.add(language);
			}        
        }
		return languages;
	}
}
