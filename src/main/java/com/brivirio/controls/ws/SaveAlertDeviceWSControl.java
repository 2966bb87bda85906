/*
 * Sends whether a device has chosen a given alert, and checks the reply. saveAlert sends the
 * request with the SAVE_ALERT_SETTINGS flag, and isSaveOk reads the result.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Saves whether a device has chosen one alert.
 */
public class SaveAlertDeviceWSControl extends BaseWSControl {
	
	public SaveAlertDeviceWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * String concatenation writes the boolean as "true" or "false" and the alert id as decimal
	 * text.
	 */
	public boolean saveAlert(String appCode, String deviceId, long alertId, boolean selected, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationSaveAlertDevice xmlns=\"http://tempuri.org/\"><thecode>"+appCode+"</thecode><thedeviceid>"+deviceId+"</thedeviceid><thealertid>"+alertId+"</thealertid><isselected>"+selected+"</isselected><country>"+country+"</country></PlaceApplicationSaveAlertDevice></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.SAVE_ALERT_SETTINGS, content);
		return true;
	}
	
	/**
	 * True when the first "result" reads "true".
	 */
	public static boolean isSaveOk(String xml) {
		// Because this method is static, it can call getDomElement without an instance. A null
		// document means false.
		Document doc = getDomElement(xml);
		if (doc == null)
			return false;
		NodeList results = doc.getElementsByTagName("result");
		// Reads only the first "result" and ignores case. For example, "TRUE" gives true, and a
		// reply with no "result" gives false.
		return results.getLength() > 0 && "true".equalsIgnoreCase(results.item(0).getTextContent());
	}
}
