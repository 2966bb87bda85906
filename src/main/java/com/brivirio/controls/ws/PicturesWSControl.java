/*
 * Requests the gallery pictures of one article and parses them into Picture objects. getPictures
 * sends the envelope with the GET_PICTURE flag. parsePictures maps each "result" element to one
 * Picture and numbers it by its position.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Picture;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the gallery pictures of one article and parses them into Picture objects.
 */
public class PicturesWSControl extends BaseWSControl {
	
	public PicturesWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The article id and the country are pasted into the envelope as given, and the method always
	 * returns true.
	 */
	public boolean getPictures(String articleId, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetPictures xmlns=\"http://tempuri.org/\"><theFunspotId>"+articleId+"</theFunspotId><country>"+country+"</country></PlaceApplicationGetPictures></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_PICTURE, content);
		return true;
	}
	
	/**
	 * Returns an empty list when no document can be built. Otherwise there is one Picture per
	 * "result" element.
	 */
	public ArrayList<Picture> parsePictures(String xml) {
		ArrayList<Picture> items = new ArrayList<Picture>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				// Because the order comes from the loop index i, the first picture gets 0, the
				// second 1, and so on. A Picture parsed from a later reply starts again at 0.
				Picture item = new Picture();
				// The order is the row's position in the reply.
				item.setOrder(i);
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Only the two ids are parsed, each in its own try block. A non-numeric
					// PictureId leaves the id at 0 but keeps the URL and the city fields.
					if (node.getNodeName().equals("PictureId")) {
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("PictureTitle")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("articleid")) {
						try {
							item.setArticleID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("PictureUrl")) {
						item.setUrl(text);
					} else if (node.getNodeName().equals("ville_nom")) {
						item.setCity(text);
					} else if (node.getNodeName().equals("ville_cp")) {
						item.setCityCP(text);
					}
				}
				items.add(item);
			}
		}
		return items;
	}
}
