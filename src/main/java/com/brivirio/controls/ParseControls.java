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

/**
 * Turns XML responses into model objects. Every parser returns an empty collection, never null,
 * when the XML cannot be parsed or has no "result" elements.
 */
public class ParseControls {
	/**
	 * Builds one Place per "result" element. Children with other names are ignored, and if a name
	 * repeats, the last value wins.
	 */
	public ArrayList<Place>placesParse(String xml){
		ArrayList<Place>items = new ArrayList<Place>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	// This matches "result" elements at any depth, in document order.
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	// Child nodes include whitespace text nodes. Their name "#text" matches no branch,
            	// so they are skipped.
            	NodeList nl = children.item(i).getChildNodes();
                Place item = new Place();
                for(int j=0; j<nl.getLength(); j++){
                	Node k = nl.item(j);
                    // The text is not trimmed, so " 12" fails Long.parseLong. Double.parseDouble
                    // accepts surrounding whitespace.
                    String t = k.getTextContent();
                    if(k.getNodeName().equals("articleid")){
                    	// Empty or non-numeric text is swallowed and the setter is not called, so
                    	// the field keeps whatever the new object started with.
                    	try{
                    		item.setID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("article_titre")){
                    	item.setTitle(t);
                    }
                    else if(k.getNodeName().equals("article_intro")){
                    	item.setIntroduce(t);
                    }
                    else if(k.getNodeName().equals("article_latitude")){
                    	try{
                    		item.setLatitude(Double.parseDouble(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("article_longitude")){
                    	try{
                    		item.setLongitude(Double.parseDouble(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("article_tel")){
                    	item.setPhone(t);
                    }
                    else if(k.getNodeName().equals("article_mail")){
                    	item.setEmail(t);
                    }
                    else if(k.getNodeName().equals("article_adresse")){
                    	item.setAddress(t);
                    }
                    else if(k.getNodeName().equals("limage")){
                    	item.setImage(t);
                    }
                    else if(k.getNodeName().equals("articleversion")){
                    	try{
                    		item.setVersion(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("ville_nom")){
                    	item.setCityName(t);
                    }
                    else if(k.getNodeName().equals("ville_cp")){
                    	item.setCityCP(t);
                    }
                }
                // The item is added even when no child matched, so an empty "result" still yields
                // an item.
                items.add(item);
            }
        }
		return items;
	}
	public ArrayList<Coupon>couponsParse(String xml){
		ArrayList<Coupon>items = new ArrayList<Coupon>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	Coupon item = new Coupon();
                for(int j=0; j<nl.getLength(); j++){
                	Node k = nl.item(j);
                    String t = k.getTextContent();
                    if(k.getNodeName().equals("CouponId")){
                    	try{
                    		item.setID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("CouponText")){
                    	item.setText(t);
                    }
                    else if(k.getNodeName().equals("CouponDateStart")){
                    	// An unparseable date becomes the current time instead of dropping the
                    	// coupon.
                    	item.setStartDate(getSOAPDateLong(t));
                    }
                    else if(k.getNodeName().equals("CouponDateEnd")){
                    	item.setEndDate(getSOAPDateLong(t));
                    }
                    else if(k.getNodeName().equals("CouponPhoto")){
                    	item.setPhoto(t);
                    }
                    else if(k.getNodeName().equals("CouponTitle")){
                    	item.setTitle(t);
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Builds one StoreCategory per "result", with the same skipping and last-wins rules as
	 * placesParse.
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
                	Node k = nl.item(j);
                    String t = k.getTextContent();
                    if(k.getNodeName().equals("MagasinLevelId")){
                    	try{
                    		item.setID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinLevelName")){
                    	item.setTitle(t);
                    }
                    else if(k.getNodeName().equals("MagasinLevelLogo")){
                    	item.setLogo(t);
                    }
                    else if(k.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinLevelOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	public ArrayList<StoreSubCategory>storeLevel2Parse(String xml){
		ArrayList<StoreSubCategory>items = new ArrayList<StoreSubCategory>();
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
            	StoreSubCategory item = new StoreSubCategory();
                for(int j=0; j<nl.getLength(); j++){
                	Node k = nl.item(j);
                    String t = k.getTextContent();
                    if(k.getNodeName().equals("MagasinSubLevelId")){
                    	try{
                    		item.setID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinSubLevelName")){
                    	item.setTitle(t);
                    }
                    else if(k.getNodeName().equals("MagasinSubLevelLogo")){
                    	item.setLogo(t);
                    }
                    else if(k.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinLevelId")){
                    	// Here "MagasinLevelId" is the parent category. It matches the ID that
                    	// storeLevel1Parse assigns to a StoreCategory.
                    	try{
                    		item.setStoreCategoryID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinSubLevelOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Builds one StoreItem per "result". Only ID, price, store ID and order are parsed as numbers;
	 * the other fields keep their raw text.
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
                	Node k = nl.item(j);
                    String t = k.getTextContent();
                    if(k.getNodeName().equals("MagasinItemId")){
                    	try{
                    		item.setID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinItemName")){
                    	item.setTitle(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemImage")){
                    	item.setLogo(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemuRL")){
                    	item.setUrl(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemRef")){
                    	item.setInventory(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemDesc")){
                    	item.setDescription(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemPrice")){
                    	try{
                    		item.setPrice(Double.parseDouble(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinItemSound")){
                    	item.setSound(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemVideo")){
                    	item.setVideo(t);
                    }
                    else if(k.getNodeName().equals("MagasinItemFile")){
                    	item.setFile(t);
                    }
                    else if(k.getNodeName().equals("MagasinId")){
                    	try{
                    		item.setStoreID(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                    else if(k.getNodeName().equals("MagasinItemOrder")){
                    	try{
                    		item.setOrder(Long.parseLong(t));
                        }catch(Exception ex){};
                    }
                }
                items.add(item);
            }
        }
		return items;
	}
	/**
	 * Flattens the children of every "result" into name-to-integer pairs, and a name seen again
	 * overwrites the earlier value. Children whose text is not an integer are dropped, whitespace
	 * text nodes included. The capacity of 4 is only a sizing hint.
	 */
	public HashMap<String, Integer> storeVersionParse(String xml){
		HashMap<String, Integer> result = new HashMap<String, Integer>(4);
		
		Document doc = getDomElement(xml);
        if(doc != null){
        	NodeList children = doc.getElementsByTagName("result");
            for(int i=0; i<children.getLength(); i++){
            	NodeList nl = children.item(i).getChildNodes();
                for(int j=0; j<nl.getLength(); j++){
                	Node k = nl.item(j);
                    String t = k.getTextContent();
                    try{
                    	// Integer.valueOf rejects surrounding whitespace and values outside the
                    	// int range, such as "2147483648".
                    	result.put(k.getNodeName(), Integer.valueOf(t));
                    }catch(Exception ex){};
                }
            }
        }
		return result;
	}
	// Falls back to the current time when the date cannot be parsed
	private long getSOAPDateLong(String strDate){
		long currentDate;
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. The
		// pattern has no zone, so the time is read in the device's default time zone.
		SimpleDateFormat objSimpleDateFormat =  
		            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		try{
			 // parse(String) stops after the seconds, so trailing text such as fractional seconds
			 // or a zone suffix is ignored. In the default lenient mode, out-of-range fields roll
			 // over: month 13 becomes January of the next year.
			 currentDate = (objSimpleDateFormat.parse(strDate)).getTime();
		}catch(ParseException ex){
			 ex.printStackTrace();
			 currentDate = Calendar.getInstance().getTimeInMillis(); 
		}
		return currentDate;
	}
	/**
	 * Returns null on any parser or I/O failure, and callers treat that as no results. xml must be
	 * non-null.
	 */
	private Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Refuse DTDs so that external entities are never resolved
        try{
            // With this feature set, any DOCTYPE makes parse throw SAXException, so that input
            // yields null.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }catch(ParserConfigurationException e){
            // A parser without that feature instead gets entity expansion turned off.
            dbf.setExpandEntityReferences(false);
        }
        try{
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
                // The input is already decoded text, so an encoding declaration in the prolog has
                // no effect on decoding.
                is.setCharacterStream(new StringReader(xml));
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
