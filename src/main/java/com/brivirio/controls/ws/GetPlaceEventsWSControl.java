package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Event;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

/**
 * Fetches the agenda of one place; the reply has the same rows as the events by language.
 */
public class GetPlaceEventsWSControl extends BaseWSControl {
	
	public GetPlaceEventsWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	public boolean getEvents(long articleId, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetPlaceEvent xmlns=\"http://tempuri.org/\"><theFunspotId>"+articleId+"</theFunspotId><country>"+country+"</country></PlaceApplicationGetPlaceEvent></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_EVENT, content);
		return true;
	}
	
	public ArrayList<Event> parseEvents(String xml) {
		ArrayList<Event> events = GetEventsLanguageWSControl.parseEvents(xml);
		// That parser gives null when no document can be built.
		if (events == null)
			events = new ArrayList<Event>();
		return events;
	}
}
