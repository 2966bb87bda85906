/*
 * Requests event categories for a spot in a given country and language from a SOAP service, and
 * parses the reply into EventCategory objects with ID, title and logo. The request method only
 * hands the envelope to the inherited fetch under GET_EVENT_CATEGORY and returns true; parsing is
 * a separate call on the reply XML.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.EventCategory;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetEventCategoriesWSControl extends BaseWSControl {

	public GetEventCategoriesWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	public boolean getEventCategories(long theFunspotId, String country, String language) {
		String content = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetEventCategory><tem:theFunspotId>"+theFunspotId+"</tem:theFunspotId><tem:thelangue>"+language+"</tem:thelangue><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetEventCategory></soapenv:Body></soapenv:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_CATEGORY, content);
		return true;
	}
	
	public ArrayList<EventCategory> parseEventCategories(String xml) {	    	    
        ArrayList<EventCategory> categories = new ArrayList<EventCategory>();
		
		Document doc = getDomElement(xml);
        // Null signals an unparseable reply, while a reply with no result elements gives an empty
        // list.
        if (doc == null)
        	categories = null;
        else
        {
			NodeList results = doc.getElementsByTagName("result");		
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				EventCategory category = new EventCategory();		
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("CategoryId")) {
						// A non-numeric CategoryId throws and discards every category parsed so
						// far.
						category.setId(Long.parseLong(text));
					} else if (node.getNodeName().equals("CategoryNom")) {
						category.setTitle(text);
					} else if (node.getNodeName().equals("CategoryLogo")) {
						// The logo text is stored exactly as received, with no conversion.
						category.setLogo(text);
					}  
				}
				categories.add(category);
			}        
        }
		return categories;
	}
}
