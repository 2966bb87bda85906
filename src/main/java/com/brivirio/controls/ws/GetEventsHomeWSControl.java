/*
 * Fetches up to a given number of home-screen events for a spot in one language and parses the
 * SOAP reply into Event objects. getEvents sends the envelope through the inherited fetch under
 * GET_EVENT_HOME and returns immediately; parseEvents reads each result element's children into
 * one Event.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Event;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetEventsHomeWSControl extends BaseWSControl {
	
	public GetEventsHomeWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);		
	}	
	
	/**
	 * limit is sent as the top element; how many events come back is decided by the service and is
	 * not checked here.
	 */
	public boolean getEvents(long theFunspotId, String language, int limit) {
	    String content =
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetEventHomeLangueHomev2 xmlns=\"http://tempuri.org/\"><theFunspotId>" + theFunspotId + "</theFunspotId><thelangue>" + language + "</thelangue><top>" + limit + "</top></PlaceApplicationGetEventHomeLangueHomev2></soap:Body></soap:Envelope>";

		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_HOME, content);
		return true;
	}
	
	public ArrayList<Event> parseEvents(String xml) {	    	    
        ArrayList<Event> events = new ArrayList<Event>();
		
		Document doc = getDomElement(xml);
        // Null for an unparseable reply, an empty list when there are no result elements.
        if (doc == null)
        	events = null;
        else
        {
			NodeList results = doc.getElementsByTagName("result");		
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Event event = new Event();		
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("EventId")) {
						// A non-numeric EventId throws NumberFormatException and the whole list is
						// lost.
						event.setID(Long.parseLong(text));
					} else if (node.getNodeName().equals("EventTitle")) {
						event.setTitle(text);
					} else if (node.getNodeName().equals("EventDescription")) {
						event.setDescription(text);
					} else if (node.getNodeName().equals("LocationDateStart")) {					
						event.setStartDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("LocationDateEnd")) {
						event.setEndDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("EventPhoto")) {
						event.setPhoto(text);
					}					
				}
				events.add(event);
			}        
        }
		return events;
	}
}
