/*
 * Requests events for a spot filtered by category, country and language from a SOAP service, and
 * parses the reply into Event objects that include address, location, coordinates and media links.
 * getEvents hands the envelope to the inherited fetch under GET_EVENT_LANGUAGE and returns true.
 * parseEvents is static, so reply XML can be converted without holding an instance.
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

public class GetEventsLanguageWSControl extends BaseWSControl {
	
	public GetEventsLanguageWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);		
	}	
	
	public boolean getEvents(long theFunspotId, long categoryId, String country, String language) {
		// categoryId is sent as theCategory; the filtering itself is done by the service.
		String content = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetEventLanguage><tem:theFunspotId>"+theFunspotId+"</tem:theFunspotId><tem:theCategory>"+categoryId+"</tem:theCategory><tem:thelangue>"+language+"</tem:thelangue><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetEventLanguage></soapenv:Body></soapenv:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT_LANGUAGE, content);
		return true;
	}
	
	public static ArrayList<Event> parseEvents(String xml) {	    	    
        ArrayList<Event> events = new ArrayList<Event>();
		
		Document doc = getDomElement(xml);
        // Null for an unparseable reply, an empty list when no result elements exist.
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
					// The numeric fields EventId, typeadress, latitude and longitude are parsed
					// without a guard, so any unparsable one throws and the whole list is lost.
					if (node.getNodeName().equals("EventId")) {
						event.setID(Long.parseLong(text));
					} else if (node.getNodeName().equals("EventTitle")) {
						event.setTitle(text);
					} else if (node.getNodeName().equals("EventDescription")) {
						event.setDescription(text);
					} else if (node.getNodeName().equals("LocationDateStart")) {					
						event.setStartDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("LocationDateEnd")) {
						event.setEndDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("EventPhotoUrl")) {
						event.setPhotoUrl(text);
					}  
					else if (node.getNodeName().equals("EventPhoto")) {
						event.setPhoto(text);
					}					
					else if (node.getNodeName().equals("adress")) {
						event.setAddress(text);
					}					
					else if (node.getNodeName().equals("typeadress")) {
						event.setAddressType(Integer.parseInt(text));
					}
					else if (node.getNodeName().equals("city")) {
						event.setCity(text);
					}
					else if (node.getNodeName().equals("zip")) {
						event.setZip(text);
					}
					else if (node.getNodeName().equals("location")) {
						event.setLocation(text);
					}
					else if (node.getNodeName().equals("LocationBillet")) {
						event.setLocationBillet(text);
					}
					else if (node.getNodeName().equals("latitude")) {
						// Double.parseDouble accepts text such as 48.85, while an empty element
						// throws NumberFormatException.
						event.setLatitude(Double.parseDouble(text));
					}
					else if (node.getNodeName().equals("longitude")) {
						event.setLongitude(Double.parseDouble(text));
					}
					else if (node.getNodeName().equals("EventUrl")) {
						event.setUrl(text);
					}
					else if (node.getNodeName().equals("EventVideo")) {
						event.setVideo(text);
					}
					else if (node.getNodeName().equals("EventSound")) {
						event.setSound(text);
					}else if (node.getNodeName().equals("EventId1")) {
					}
				}
				events.add(event);
			}        
        }
		return events;
	}
}
