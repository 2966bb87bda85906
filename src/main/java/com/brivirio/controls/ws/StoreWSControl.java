/*
 * Builds SOAP requests for a store's categories, sub-categories and items, and turns the XML
 * replies into lists of store objects. Each get method fills fixed envelope text with the caller's
 * IDs, language and country, then hands it to the inherited fetch with a flag that identifies the
 * request. Each parse method takes a reply body and returns one object per "result" element. The
 * caller is expected to match the reply to a parser by its flag, as the dialog in this document
 * does for its own web service controls.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.StoreCategory;
import com.brivirio.objects.StoreItem;
import com.brivirio.objects.StoreSubCategory;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Store Web Service Control
 */
public class StoreWSControl extends BaseWSControl {

	public StoreWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}

	/**
	 * Always returns true, whatever fetch does; the reply is not returned here but comes back
	 * separately under the GET_STORE_CATEGORY flag. The arguments are concatenated into the
	 * envelope as they are.
	 */
	public boolean getStoreCategory(long storeID, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetThemeV2 xmlns=\"http://tempuri.org/\"><thestore>" + storeID + "</thestore><thelangue>" + language + "</thelangue><country>" + country + "</country></PlaceApplicationGetThemeV2></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY, content);
		return true;
	}

	/**
	 * Same pattern as getStoreCategory, with the category ID sent as "thetheme" and the reply
	 * tagged GET_STORE_SUB_CATEGORY.
	 */
	public boolean getStoreSubCategory(long storeID, long themeID, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetSubThemeV2 xmlns=\"http://tempuri.org/\"><thetheme>" + themeID + "</thetheme><thestore>" + storeID + "</thestore><thelangue>" + language + "</thelangue><country>" + country + "</country></PlaceApplicationGetSubThemeV2></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY, content);
		return true;
	}

	/**
	 * Same pattern again, with the sub-category ID sent as "thesubtheme" and the reply tagged
	 * GET_STORE_ITEM.
	 */
	public boolean getStoreItems(long storeID, long subthemeID, String language, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetItemV2 xmlns=\"http://tempuri.org/\"><thesubtheme>" + subthemeID + "</thesubtheme><thestore>" + storeID + "</thestore><thelangue>" + language + "</thelangue><country>" + country + "</country></PlaceApplicationGetItemV2></soap:Body></soap:Envelope>";
		fetch(WebServiceCommunicator.WebServiceFlag.GET_STORE_ITEM, content);
		return true;
	}

	/**
	 * Returns an empty list, never null, when the reply cannot be turned into a DOM document or
	 * holds no "result" elements.
	 */
	public ArrayList<StoreCategory> parseStoreCategories(String xml) {
		ArrayList<StoreCategory> items = new ArrayList<StoreCategory>();
		Document doc = getDomElement(xml);

		if (doc != null) {
			// getElementsByTagName searches the whole tree in document order, so each "result" at
			// any depth becomes one category, in reply order.
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				// Only direct children are read; whitespace text nodes are named "#text", match no
				// branch and are skipped.
				NodeList result = results.item(i).getChildNodes();
				StoreCategory item = new StoreCategory();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// Child names not listed here are ignored, and if a name repeats, the last one
					// wins.
					if (node.getNodeName().equals("MagasinLevelId")) {
						// A value that does not parse, such as an empty element or "abc", throws
						// and is swallowed, so the ID setter is simply not called.
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinLevelName")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("MagasinLevelLogo")) {
						item.setLogo(text);
					} else if (node.getNodeName().equals("MagasinId")) {
						try {
							item.setStoreID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinLevelOrder")) {
						try {
							item.setOrder(Long.parseLong(text));
						} catch (Exception e) {
						}
					}
				}
				// The item is added even when no child matched, so a malformed result still yields
				// an entry.
				items.add(item);
			}
		}

		return items;
	}

	/**
	 * Same walk as parseStoreCategories, with sub-level tag names in place of the level ones.
	 */
	public ArrayList<StoreSubCategory> parseStoreSubCategories(String xml) {
		ArrayList<StoreSubCategory> items = new ArrayList<StoreSubCategory>();
		Document doc = getDomElement(xml);

		if (doc != null) {
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				StoreSubCategory item = new StoreSubCategory();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("MagasinSubLevelId")) {
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinSubLevelName")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("MagasinSubLevelLogo")) {
						item.setLogo(text);
					} else if (node.getNodeName().equals("MagasinId")) {
						try {
							item.setStoreID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinLevelId")) {
						try {
							item.setStoreCategoryID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinSubLevelOrder")) {
						try {
							item.setOrder(Long.parseLong(text));
						} catch (Exception e) {
						}
					}
				}
				items.add(item);
			}
		}

		return items;
	}

	/**
	 * Same walk again, with more fields; only the ID, store ID, order and price are parsed as
	 * numbers, and the rest are stored as raw text.
	 */
	public ArrayList<StoreItem> parseStoreItem(String xml) {
		ArrayList<StoreItem> items = new ArrayList<StoreItem>();
		Document doc = getDomElement(xml);

		if (doc != null) {
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				StoreItem item = new StoreItem();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("MagasinItemId")) {
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinItemName")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("MagasinItemImage")) {
						// The image element is stored through setLogo and the "Ref" element
						// through setInventory; the names differ from the tags.
						item.setLogo(text);
					} else if (node.getNodeName().equals("MagasinItemuRL")) {
						item.setUrl(text);
					} else if (node.getNodeName().equals("MagasinItemRef")) {
						item.setInventory(text);
					} else if (node.getNodeName().equals("MagasinItemDesc")) {
						item.setDescription(text);
					} else if (node.getNodeName().equals("MagasinItemPrice")) {
						// The price is parsed as a double, so "12.5" gives 12.5; an unparsable
						// price leaves setPrice uncalled.
						try {
							item.setPrice(Double.parseDouble(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinItemSound")) {
						item.setSound(text);
					} else if (node.getNodeName().equals("MagasinItemVideo")) {
						item.setVideo(text);
					} else if (node.getNodeName().equals("MagasinItemFile")) {
						item.setFile(text);
					} else if (node.getNodeName().equals("MagasinId")) {
						try {
							item.setStoreID(Long.parseLong(text));
						} catch (Exception e) {
						}
					} else if (node.getNodeName().equals("MagasinItemOrder")) {
						try {
							item.setOrder(Long.parseLong(text));
						} catch (Exception e) {
						}
					}
				}
				items.add(item);
			}
		}

		return items;
	}

}
