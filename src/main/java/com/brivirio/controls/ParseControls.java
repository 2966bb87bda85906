/*
 * Turns XML response strings into lists of Place, Coupon, StoreCategory, StoreSubCategory and
 * StoreItem objects, and into a map from names to integers. Every public parser passes its string
 * to getDomElement, which returns a DOM document, or null when parsing fails. A null document
 * yields an empty list or map. Each parser then walks every element named result, creates one
 * object per result, and copies the text of recognised child elements into it through setters;
 * coupon dates go through getSOAPDateLong first. The class has no fields, so its methods can be
 * called in any order.
 */
package com.brivirio.controls;

import android.util.Log;

import com.brivirio.objects.Coupon;
import com.brivirio.objects.Place;
import com.brivirio.objects.StoreCategory;
import com.brivirio.objects.StoreItem;
import com.brivirio.objects.StoreSubCategory;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParseControls {
	/**
	 * Reads one Place per result element. Child tags not listed below, and the whitespace text
	 * nodes between elements (named #text), match no branch and are ignored.
	 */
	public ArrayList<Place>placesParse(String xml){
		ArrayList<Place>items = new ArrayList<Place>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	// getElementsByTagName matches result elements at any depth, in document order, so
        	// wrapper or nesting elements around them do not change the output.
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	// Only direct children are examined. A result with none of the known tags still
            	// produces a Place holding whatever its constructor leaves.
            	NodeList nl = children.item(i).getChildNodes();
                Place item = new Place();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    // getTextContent joins all text below the node without trimming, so
                    // surrounding whitespace reaches the setters and number parsers unchanged.
                    String text = node.getTextContent();
                    if(node.getNodeName().equals("articleid")){
                    	try{
                    		// Long.parseLong rejects whitespace and empty text, so ' 42' or an
                    		// empty tag throws. The exception is swallowed and the ID keeps its
                    		// previous value. If a tag appears twice, the later one overwrites the
                    		// earlier.
                    		item.setID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("article_titre")){
                    	item.setTitle(text);
                    }
                    else if(node.getNodeName().equals("article_intro")){
                    	item.setIntroduce(text);
                    }
                    else if(node.getNodeName().equals("article_latitude")){
                    	try{
                    		// Double.parseDouble trims leading and trailing whitespace, so ' 48.85
                    		// ' parses to 48.85. Non-numeric text leaves the latitude unchanged.
                    		item.setLatitude(Double.parseDouble(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("article_longitude")){
                    	try{
                    		item.setLongitude(Double.parseDouble(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("article_tel")){
                    	item.setPhone(text);
                    }
                    else if(node.getNodeName().equals("article_mail")){
                    	item.setEmail(text);
                    }
                    else if(node.getNodeName().equals("article_adresse")){
                    	item.setAddress(text);
                    }
                    else if(node.getNodeName().equals("limage")){
                    	item.setImage(text);
                    }
                    else if(node.getNodeName().equals("articleversion")){
                    	try{
                    		item.setVersion(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("ville_nom")){
                    	item.setCityName(text);
                    }
                    else if(node.getNodeName().equals("ville_cp")){
                    	item.setCityCP(text);
                    }
                }
                // The Place is added even when some fields failed to parse, so the list holds
                // exactly one entry per result element.
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Builds Coupon objects the same way, except that the two date tags become epoch milliseconds
	 * instead of being stored as text.
	 */
	public ArrayList<Coupon>couponsParse(String xml){
		ArrayList<Coupon>items = new ArrayList<Coupon>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	Coupon item = new Coupon();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    String text = node.getTextContent();
                    if(node.getNodeName().equals("CouponId")){
                    	try{
                    		item.setID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("CouponText")){
                    	item.setText(text);
                    }
                    else if(node.getNodeName().equals("CouponDateStart")){
                    	// An unparseable start date becomes the current time instead of an error,
                    	// so a malformed date looks like a coupon that starts now.
                    	item.setStartDate(getSOAPDateLong(text));
                    }
                    else if(node.getNodeName().equals("CouponDateEnd")){
                    	item.setEndDate(getSOAPDateLong(text));
                    }
                    else if(node.getNodeName().equals("CouponPhoto")){
                    	item.setPhoto(text);
                    }
                    else if(node.getNodeName().equals("CouponTitle")){
                    	item.setTitle(text);
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Maps result elements to StoreCategory objects. MagasinId links the category to a store and
	 * MagasinLevelOrder gives its order; either is dropped silently when it is not numeric.
	 */
	public ArrayList<StoreCategory>storeLevel1Parse(String xml){
		ArrayList<StoreCategory>items = new ArrayList<StoreCategory>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	StoreCategory item = new StoreCategory();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    String text = node.getTextContent();
                    if(node.getNodeName().equals("MagasinLevelId")){
                    	try{
                    		item.setID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinLevelName")){
                    	item.setTitle(text);
                    }
                    else if(node.getNodeName().equals("MagasinLevelLogo")){
                    	item.setLogo(text);
                    }
                    else if(node.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinLevelOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Uses the same scheme for StoreSubCategory. Here MagasinLevelId, the tag that
	 * storeLevel1Parse reads as a category's own ID, is stored as the parent category ID.
	 */
	public ArrayList<StoreSubCategory>storeLevel2Parse(String xml){
		ArrayList<StoreSubCategory>items = new ArrayList<StoreSubCategory>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	StoreSubCategory item = new StoreSubCategory();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    String text = node.getTextContent();
                    if(node.getNodeName().equals("MagasinSubLevelId")){
                    	try{
                    		item.setID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinSubLevelName")){
                    	item.setTitle(text);
                    }
                    else if(node.getNodeName().equals("MagasinSubLevelLogo")){
                    	item.setLogo(text);
                    }
                    else if(node.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinLevelId")){
                    	try{
                    		item.setStoreCategoryID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinSubLevelOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Builds StoreItem objects. Tag names are matched case-sensitively, so the URL is read only
	 * under the exact spelling MagasinItemuRL, and MagasinItemRef text is stored through
	 * setInventory.
	 */
	public ArrayList<StoreItem>storeItemParse(String xml){
		ArrayList<StoreItem>items = new ArrayList<StoreItem>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	StoreItem item = new StoreItem();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    String text = node.getTextContent();
                    if(node.getNodeName().equals("MagasinItemId")){
                    	try{
                    		item.setID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinItemName")){
                    	item.setTitle(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemImage")){
                    	item.setLogo(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemuRL")){
                    	item.setUrl(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemRef")){
                    	item.setInventory(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemDesc")){
                    	item.setDescription(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemPrice")){
                    	try{
                    		// The price goes through Double.parseDouble, so '9.99' becomes 9.99. A
                    		// comma decimal such as '9,99' throws and the price stays unchanged.
                    		item.setPrice(Double.parseDouble(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinItemSound")){
                    	item.setSound(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemVideo")){
                    	item.setVideo(text);
                    }
                    else if(node.getNodeName().equals("MagasinItemFile")){
                    	item.setFile(text);
                    }
                    else if(node.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                    else if(node.getNodeName().equals("MagasinItemOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(text));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * No object type is involved here: every child element name becomes a map key and its integer
	 * text becomes the value, so new tags appear in the map without code changes.
	 */
	public HashMap<String, Integer> storeVersionParse(String xml){
		HashMap<String, Integer> result = new HashMap<String, Integer>(4);
		
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
                for(int j=0; j<nl.getLength(); j++){
                	Node node = nl.item(j);
                    String text = node.getTextContent();
                    try{
                    	// Integer.valueOf throws on whitespace-only #text nodes, on non-numeric
                    	// text and on values beyond int range, so those entries are skipped. A
                    	// name that repeats across result elements keeps its last value.
                    	result.put(node.getNodeName(), Integer.valueOf(text));
                    }catch(Exception ex){};
                }
            }
        }
		return result;
	}
	// Falls back to the current time when the date cannot be parsed
	private long getSOAPDateLong(String strDate){
		long currentDate;
		// The pattern has no zone or fraction, so the text is read in the device's default time
		// zone. A value written for another zone shifts by the difference between the two offsets.
		SimpleDateFormat objSimpleDateFormat =  
		            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		try{
			 // parse(String) only has to match at the start of the text, so fractional seconds or
			 // an offset after the seconds are ignored. Lenient mode, the default, rolls
			 // out-of-range fields over: month 13 becomes January of the following year.
			 currentDate = (objSimpleDateFormat.parse(strDate)).getTime();
		}catch(ParseException ex){
			 ex.printStackTrace();
			 currentDate = Calendar.getInstance().getTimeInMillis(); 
		}
		return currentDate;
	}
	/**
	 * Returns null instead of throwing on malformed XML, and every caller above treats null as an
	 * empty response.
	 */
	private Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse DTDs so that external entities are never resolved
        try{
            // With this feature on, any document that contains a DOCTYPE is rejected. The
            // rejection surfaces as a SAXException and the method returns null.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }catch(ParserConfigurationException e){
            // When the parser does not support that feature, entity references are left unexpanded
            // instead, so documents that carry a DOCTYPE still parse.
            dbf.setExpandEntityReferences(false);
        }
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xml));
                // The string is read as characters, so any encoding named in the XML declaration
                // has no effect on decoding.
                doc = db.parse(is);
        }catch(ParserConfigurationException e){
            Log.e("Error: ", e.getMessage());
        }catch(SAXException e){
            Log.e("Error: ", e.getMessage());
        }catch(IOException e){
            Log.e("Error: ", e.getMessage());
        }
        return doc;
    }
}
