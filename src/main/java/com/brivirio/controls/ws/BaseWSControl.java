package com.brivirio.controls.ws;

import android.content.Context;
import android.util.Log;

import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.utils.WebServiceCommunicator;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Superclass of the WS controls: sends one request at a time through a new
 * WebServiceCommunicator and offers the shared XML and date helpers.
 */
public class BaseWSControl {
	
	protected Context mContext;
	protected WebServiceCommunicatorListener mListener;
	private WebServiceCommunicator mCommunicator;
	
	public BaseWSControl(Context cxt, WebServiceCommunicatorListener lsn) {
		mContext = cxt;
		mListener = lsn;
	}
	
	protected void fetch(WebServiceCommunicator.WebServiceFlag flag, String data) {
		// An AsyncTask runs only once, so every request gets a new communicator.
		mCommunicator = new WebServiceCommunicator(mContext);
		mCommunicator.setWebServiceCommuncatorListener(mListener);
		mCommunicator.fetch(flag, data);
	}
	
	public void cancel() {
		if (mCommunicator != null)
			mCommunicator.cancel(true);
	}
	
	/**
	 * Returns null on any parser or I/O failure. A DOCTYPE is refused.
	 */
	public static Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
		}
		return doc;
	}
	
	// Gives 0 when the date cannot be parsed (e.g. "0"), read as no date
	public static long getSOAPDateLong(String strDate) {
		SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		try {
			return objSimpleDateFormat.parse(strDate).getTime();
		} catch (ParseException ex) {
			return 0;
		}
	}
}
