/*
 * Requests the theme category list for a token, language and country, and parses the reply into
 * ThemeCategory objects. getThemeCategories sends the envelope through fetch with the
 * GET_THEME_CATEGORY flag. parseThemeCategories then maps each "result" element to one category.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.ThemeCategory;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the theme categories and parses them into ThemeCategory objects.
 */
public class GetThemeCategoriesWSControl extends BaseWSControl {
	
	public GetThemeCategoriesWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The token, language and country are put into the envelope as given, and the method always
	 * returns true.
	 */
	public boolean getThemeCategories(String token, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetAppThemeList xmlns=\"http://tempuri.org/\"><thetoken>"+token+"</thetoken><thelangue>"+language+"</thelangue><country>"+country+"</country></PlaceApplicationGetAppThemeList></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY, content);
		return true;
	}
	
	/**
	 * Gives an empty list when no document can be built. Otherwise the list has one entry per
	 * "result" element, in reply order.
	 */
	public ArrayList<ThemeCategory> parseThemeCategories(String xml) {
		ArrayList<ThemeCategory> items = new ArrayList<ThemeCategory>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				ThemeCategory item = new ThemeCategory();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Only the id is parsed, so it is the only child that can fail. A non-numeric
					// id leaves the id at 0 and keeps the title.
					if (node.getNodeName().equals("ThemeCategoryId")) {
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("ThemeCategoryTitle")) {
						item.setTitle(text);
					}
				}
				// A "result" holding neither known child still adds a category with id 0 and a
				// null title.
				items.add(item);
			}
		}
		return items;
	}
}
