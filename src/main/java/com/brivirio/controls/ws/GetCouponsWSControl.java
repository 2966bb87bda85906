/*
 * Fetches coupons for one article in a country from a SOAP service and maps the reply's result
 * elements to Coupon objects. getCoupons builds the envelope, passes it to the inherited fetch
 * with the GET_COUPON flag and returns straight away; parseCoupons is a separate step applied to
 * the reply XML.
 */
package com.brivirio.controls.ws;

import android.content.Context;
import android.util.Log;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Coupon;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCouponsWSControl extends BaseWSControl {
	
	public GetCouponsWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}	
	
	public boolean getCoupons(long articeID, String country) {
	    String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetCoupon xmlns=\"http://tempuri.org/\"><theFunspotId>"+articeID+"</theFunspotId><country>"+country+"</country></PlaceApplicationGetCoupon></soap:Body></soap:Envelope>";
		Log.e("aaa", content);
	    super.fetch(WebServiceCommunicator.WebServiceFlag.GET_COUPON, content);
		// True means only that the request was started.
		return true;
	}
	
	public ArrayList<Coupon> parseCoupons(String xml) {	    
		ArrayList<Coupon> items = new ArrayList<Coupon>();
        
		Document doc = getDomElement(xml); 
        // Here an unparseable reply gives an empty list, not null as in the sibling parsers.
        if (doc != null)
        {
			NodeList results = doc.getElementsByTagName("result");		
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Coupon item = new Coupon();		
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("CouponId")) {
						// A non-numeric CouponId is skipped, leaving the ID at whatever Coupon
						// starts with, so one bad field does not drop the coupon or the rest of
						// the list.
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {} 
					} else if (node.getNodeName().equals("CouponText")) {
						item.setText(text);
					} else if (node.getNodeName().equals("CouponDateStart")) {					
						item.setStartDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("CouponDateEnd")) {
						item.setEndDate(getSOAPDateLong(text));
					} else if (node.getNodeName().equals("CouponPhoto")) {
						item.setPhoto(text);
					} else if (node.getNodeName().equals("CouponTitle")) {
						item.setTitle(text);
					}					
				}
				// Each result element yields one Coupon, even one with no recognised children.
				items.add(item);
			}        
        }
		return items;
	}
}
