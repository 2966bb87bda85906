package com.brivirio.controls;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the directions service for a route and reads its points.
 */
public class GMapV2Direction {
	
	public GMapV2Direction() {
	}
	
	/**
	 * Fetches the route from start to end as a DOM document. Any failure is thrown to the caller.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) throws Exception {
		String url = System.getProperty("brivirio.directions.url", "http://maps.googleapis.com/maps/api/directions/xml")
				+ "?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			connection.disconnect();
		}
	}
	
	/**
	 * The start of every step in order, then the end of the last step.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(getLocation(step, "start_location"));
			if (i == steps.getLength() - 1)
				points.add(getLocation(step, "end_location"));
		}
		return points;
	}
	
	private LatLng getLocation(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		double lat = Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent());
		double lng = Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent());
		return new LatLng(lat, lng);
	}
}
