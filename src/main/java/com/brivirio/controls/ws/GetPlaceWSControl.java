/*
 * Builds the SOAP request that asks for the places of one app, and turns the XML reply into Place
 * objects. A caller first calls getPlace, which hands the envelope to the inherited fetch with the
 * GET_PLACE flag. The caller then passes the returned XML to parsePlaces, which reads each
 * "result" element into one Place, including its group and category ids.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Place;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the places of an app, with their groups, and parses them into Place objects.
 */
public class GetPlaceWSControl extends BaseWSControl {
	
	public GetPlaceWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The code, language and country strings are pasted into the envelope exactly as given. The
	 * method returns true no matter how the fetch goes.
	 */
	public boolean getPlace(String appCode, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetPlacesPlace xmlns=\"http://tempuri.org/\"><thecode>"+appCode+"</thecode><thelangue>"+language+"</thelangue><country>"+country+"</country></PlaceApplicationGetPlacesPlace></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_PLACE, content);
		return true;
	}
	
	/**
	 * getElementsByTagName finds "result" elements at any depth, in document order, and each one
	 * becomes exactly one Place. Children whose names match no branch are skipped, such as
	 * whitespace text nodes, whose name is "#text".
	 */
	public ArrayList<Place> parsePlaces(String xml) {
		ArrayList<Place> items = new ArrayList<Place>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Place item = new Place();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Bad numbers are swallowed and the field keeps its default.
					try {
						// One try block covers every branch, so a failing parse skips only that
						// child, and the loop goes on to the next one. For example, articleid
						// "abc" leaves the id at 0 while the title and the other fields are still
						// read.
						if (node.getNodeName().equals("articleid")) {
							// The server's id; the local id is given by the table.
							item.setArticleID(Long.parseLong(text));
						} else if (node.getNodeName().equals("article_titre")) {
							item.setTitle(text);
						} else if (node.getNodeName().equals("article_intro")) {
							item.setIntroduce(text);
						} else if (node.getNodeName().equals("article_latitude")) {
							item.setLatitude(Double.parseDouble(text));
						} else if (node.getNodeName().equals("article_longitude")) {
							item.setLongitude(Double.parseDouble(text));
						} else if (node.getNodeName().equals("article_tel")) {
							item.setPhone(text);
						} else if (node.getNodeName().equals("article_mail")) {
							item.setEmail(text);
						} else if (node.getNodeName().equals("article_adresse")) {
							item.setAddress(text);
						} else if (node.getNodeName().equals("limage")) {
							item.setImage(text);
						} else if (node.getNodeName().equals("articleversion")) {
							item.setVersion(Long.parseLong(text));
						} else if (node.getNodeName().equals("ville_nom")) {
							item.setCityName(text);
						} else if (node.getNodeName().equals("ville_cp")) {
							item.setCityCP(text);
						} else if (node.getNodeName().equals("groupid")) {
							item.setGroupID(Long.parseLong(text));
						} else if (node.getNodeName().equals("group_titre")) {
							item.setGroupTitle(text);
						} else if (node.getNodeName().equals("group_logo")) {
							item.setGroupLogo(text);
						} else if (node.getNodeName().equals("categorieid")) {
							item.setPlaceCatelogyID(Long.parseLong(text));
						}
					} catch (Exception e) {}
				}
				// The Place is added even when no child matched, so a "result" with no known
				// children still gives a Place holding only default values.
				items.add(item);
			}
		}
		// The list is empty, not null, when getDomElement returns null or the reply has no
		// "result" element.
		return items;
	}
}
