/*
 * Requests a device's alert settings from a SOAP web service and turns the XML reply into
 * AlertSetting objects. getAlertDevice builds the envelope, hands it to the inherited fetch with
 * the GET_ALERT_SETTINGS flag and returns at once; the response is not handled in this class.
 * parseAlertSettings is a separate step that converts reply XML into a list, one entry per result
 * element.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.AlertSetting;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetAlertDeviceWSControl extends BaseWSControl {
	
	public GetAlertDeviceWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);		
	}	
	
	public boolean getAlertDevice(String code, String deviceID, String country, String language) {
	    // Parameter values are inserted verbatim into the envelope, so callers must pass text that
	    // is already valid as XML element content.
	    String content = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\"><soapenv:Header/><soapenv:Body><tem:PlaceApplicationGetAlertDevice><tem:lalangue>"+language+"</tem:lalangue><tem:thedeviceid>"+deviceID+"</tem:thedeviceid><tem:thecode>"+code+"</tem:thecode><tem:country>"+country+"</tem:country></tem:PlaceApplicationGetAlertDevice></soapenv:Body></soapenv:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_ALERT_SETTINGS, content);
		// Always true; it signals only that the request was handed off, not that it succeeded.
		return true;
	}
	
	public ArrayList<AlertSetting> parseAlertSettings(String xml) {	    	    
        ArrayList<AlertSetting> alertSettings = new ArrayList<AlertSetting>();
		
		// When getDomElement gives null the method returns null instead of an empty list, so
		// callers must tell null apart from a reply with no results.
		Document doc = getDomElement(xml); 
        if (doc == null)
        	alertSettings = null;
        else
        {
			NodeList results = doc.getElementsByTagName("result");		
			for (int i = 0; i < results.getLength(); i++) {
				// Every child node of a result element is examined; names not listed below, such
				// as whitespace text nodes, fall through all branches and are ignored.
				NodeList result = results.item(i).getChildNodes();
				AlertSetting alertSetting = new AlertSetting();		
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					if (node.getNodeName().equals("AlertId")) {
						// AlertId must be numeric; otherwise Long.parseLong throws
						// NumberFormatException and the whole parse is abandoned.
						alertSetting.setId(Long.parseLong(text));
					} else if (node.getNodeName().equals("AlertTitle")) {
						alertSetting.setName(text);
					} else if (node.getNodeName().equals("AlertIsActive")) {
						// Boolean fields are true only for the exact lowercase text true, so
						// values like True or 1 give false.
						alertSetting.setActive(text.equals("true"));
					} else if (node.getNodeName().equals("AlertDistance")) {
						alertSetting.setDistance(text);
					} else if (node.getNodeName().equals("AlertIsObligatoire")) {
						alertSetting.setObligatoire(text.equals("true"));
					} else if (node.getNodeName().equals("IsSelected")) {
						alertSetting.setSelected(text.equals("true"));
					}
				}
				alertSettings.add(alertSetting);
			}        
        }
		return alertSettings;
	}
}
