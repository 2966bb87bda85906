/*
 * Requests the videos attached to one article and parses them into Video objects. getVideos sends
 * the envelope with the GET_VIDEO flag, and parseVideos maps each "result" element to one Video.
 */
package com.brivirio.controls.ws;

import android.content.Context;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Video;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches the videos of one article and parses them into Video objects.
 */
public class GetVideosWSControl extends BaseWSControl {
	
	public GetVideosWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		super(cxt, lsn);
	}
	
	/**
	 * Here the article id is taken as a String and inserted unchanged, whereas some other requests
	 * take a long.
	 */
	public boolean getVideos(String articleId, String country) {
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetVideo xmlns=\"http://tempuri.org/\"><theFunspotId>"+articleId+"</theFunspotId><country>"+country+"</country></PlaceApplicationGetVideo></soap:Body></soap:Envelope>";
		super.fetch(WebServiceCommunicator.WebServiceFlag.GET_VIDEO, content);
		return true;
	}
	
	/**
	 * Gives an empty list when getDomElement returns null. Otherwise there is one Video per
	 * "result" element, in reply order.
	 */
	public ArrayList<Video> parseVideos(String xml) {
		ArrayList<Video> items = new ArrayList<Video>();
		
		Document doc = getDomElement(xml);
		if (doc != null)
		{
			NodeList results = doc.getElementsByTagName("result");
			for (int i = 0; i < results.getLength(); i++) {
				NodeList result = results.item(i).getChildNodes();
				Video item = new Video();
				for (int j = 0; j < result.getLength(); j++) {
					Node node = result.item(j);
					String text = node.getTextContent();
					// The video id and the article id are parsed in separate try blocks, so a bad
					// value in one leaves only that field at 0. The file, thumbnail and title are
					// kept as raw text.
					if (node.getNodeName().equals("VideoId")) {
						try {
							item.setID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("VideoTitle")) {
						item.setTitle(text);
					} else if (node.getNodeName().equals("articleid")) {
						try {
							item.setArticleID(Long.parseLong(text));
						} catch (Exception e) {}
					} else if (node.getNodeName().equals("VideoFile")) {
						item.setVideo(text);
					} else if (node.getNodeName().equals("VideoThumbnail")) {
						item.setThumbnail(text);
					}
				}
				items.add(item);
			}
		}
		return items;
	}
}
