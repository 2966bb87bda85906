/*
 * Sends a device registration for an app and reads back whether it succeeded. registerDevice sends
 * the request with the REGISTER_DEVICE flag, and parseRegistered inspects the reply.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.utils.WebServiceCommunicator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Registers the device for push messages of an app.
 */
public class RegisterDeviceWSControl extends BaseWSControl {
	
	public RegisterDeviceWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * The code, device id, device type and country are placed into the envelope without change,
	 * and the method returns true.
	 */
	public boolean registerDevice(String appCode, String deviceId, String deviceType, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationRegisterDevice xmlns=\"http://tempuri.org/\"><thecode>"+appCode+"</thecode><thedeviceid>"+deviceId+"</thedeviceid><thedevicetype>"+deviceType+"</thedevicetype><country>"+country+"</country></PlaceApplicationRegisterDevice></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.REGISTER_DEVICE, content);
		return true;
	}
	
	/**
	 * True when the first "result" reads "true", i.e. the device is registered.
	 */
	public boolean parseRegistered(String xml) {
		Document doc = getDomElement(xml);
		if (doc == null)
			return false;
		NodeList results = doc.getElementsByTagName("result");
		// Only the first "result" is read, and the comparison ignores case. For example, "True"
		// gives true, while "1", an empty text or no "result" element gives false.
		return results.getLength() > 0 && "true".equalsIgnoreCase(results.item(0).getTextContent());
	}
}
