/*
 * Requests the apps of one theme category and parses the reply into Theme objects that hold a
 * code, a title and coordinates. getThemes sends the envelope with the GET_THEME flag, and
 * parseTheme turns each "result" element into one Theme.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Theme;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the apps of one theme category and parses them into Theme objects.
 */
public class GetThemesWSControl extends BaseWSControl {
	
	public GetThemesWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The category id is a long and is written as its decimal text. The token and the country go
	 * in unchanged.
	 */
	public boolean getThemes(String token, long themeCategoryId, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetThemeListApplications xmlns=\"http://tempuri.org/\"><thetoken>"+token+"</thetoken><theCategory>"+themeCategoryId+"</theCategory><country>"+country+"</country></PlaceApplicationGetThemeListApplications></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME, content);
		return true;
	}
	
	/**
	 * Returns one Theme per "result" element, or an empty list when getDomElement returns null.
	 */
	public ArrayList<Theme> parseTheme(String xml) {
		ArrayList<Theme> items = new ArrayList<Theme>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Theme item = new Theme();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Code and title are stored as raw text. Only the two coordinates are parsed,
					// and each has its own try block, so a bad latitude leaves 0.0 without
					// affecting the longitude.
					if (node.getNodeName().equals("AppCode")) {
						item.setCode(text);
					} else if (node.getNodeName().equals("AppTitle")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("AppLatitude")) {
						try {
							item.setLatitude(Double.parseDouble(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("AppLongitude")) {
						try {
							item.setLongitude(Double.parseDouble(text));
						} catch (Exception e) {}
					}
				}
				items.add(item);
			}
		}
		return items;
	}
}
