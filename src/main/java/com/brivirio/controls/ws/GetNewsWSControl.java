/*
 * Sends one of two news SOAP requests through the base fetch, and the results are delivered to the
 * listener, which hands the XML to parseNews. getNews and getNewsHome differ in the service
 * operation, the flag the response is tagged with and the fields sent. parseNews builds one News
 * per result element and maps the known child element names onto its setters.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.News;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the news of one article (all, or the home-screen top ones) and parses them into News
 * objects.
 */
public class GetNewsWSControl extends BaseWSControl {
	
	public GetNewsWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	public boolean getNews(String articleId, String country, String language) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetNews xmlns=\"http://tempuri.org/\"><theFunspotId>"+articleId+"</theFunspotId><country>"+country+"</country><thelangue>"+language+"</thelangue></PlaceApplicationGetNews></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS, content);
		// Returns true whenever it is called; the success or failure of the request reaches only
		// the listener.
		return true;
	}
	
	public boolean getNewsHome(String articleId, String language, int top) {
		// top limits the count. The request carries no country.
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetNewsHomeHome xmlns=\"http://tempuri.org/\"><theFunspotId>"+articleId+"</theFunspotId><thelangue>"+language+"</thelangue><top>"+top+"</top></PlaceApplicationGetNewsHomeHome></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME, content);
		return true;
	}
	
	public ArrayList<News> parseNews(String xml) {
		ArrayList<News> items = new ArrayList<News>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				// A News is added for every result, even when none of its children match, so
				// fields without a matching child keep their defaults.
				News item = new News();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Child names are compared exactly; unknown names and whitespace text nodes
					// match no branch and are ignored.
					if (node.getNodeName().equals("NewsId")) {
						try {
							// A non-numeric or empty id is dropped silently and the id keeps its
							// default.
							item.setID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("NewsTitle")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("NewsDate")) {
						// Expects the yyyy-MM-dd'T'HH:mm:ss form read in the device time zone;
						// text that does not parse becomes 0.
						item.setDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("NewsDescription")) {
						item.setDescription(text);
					} else if (node.getNodeName().equals("NewsUrl")) {
						item.setUrl(text);
					} else if (node.getNodeName().equals("NewsPhoto")) {
						item.setPhoto(text);
					} else if (node.getNodeName().equals("NewsVideo")) {
						item.setVideo(text);
					}
				}
				items.add(item);
			}
		}
		return items;
	}
}
