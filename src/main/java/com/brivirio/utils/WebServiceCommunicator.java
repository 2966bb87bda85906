/*
 * One-shot AsyncTask that POSTs a SOAP XML body to a single endpoint and reports the outcome to a
 * listener. Callers set the listener, then call fetch with a flag and body; fetch stores both and
 * executes. onPreExecute signals open, doInBackground sends the request with the flag's SOAPAction
 * header and keeps the body text in result, and onPostExecute calls done with that text or error
 * with a fixed message. The flag is handed back in every callback so one listener can tell its
 * requests apart.
 */
package com.brivirio.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.brivirio.listeners.WebServiceCommunicatorListener;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceCommunicator extends AsyncTask<Void, Integer, String>
{
	private String data;
	/**
	 * Response body, written on the background thread and read in onPostExecute; it is stored even
	 * when the HTTP status is not 200, though then only the error callback fires.
	 */
	private String result;
	private Context cxt;
	private WebServiceFlag flag;
	private WebServiceCommunicatorListener listener;
	/**
	 * Connection timeout in milliseconds, 15 s; SOCKET_TIME_OUT bounds each wait for data at 30 s.
	 */
	public static final int TIME_OUT = 15000;
	public static final int SOCKET_TIME_OUT = 30000;
	
	/**
	 * Names each SOAP operation; getHeader maps a flag to its SOAPAction, and every listener
	 * callback echoes it back.
	 */
	public enum WebServiceFlag
	{
		 GET_CONFIG,
		 GET_CONFIG_LANGUAGE,
		 GET_THEME_CATEGORY,
		 GET_THEME,
		 GET_PLACE,
		 GET_VERSION,
		 GET_COUPON,
		 GET_TRANSLATION,
		 REGISTER_DEVICE,
		 GET_STORE_CATEGORY,
		 GET_STORE_SUB_CATEGORY,
		 GET_STORE_ITEM,
		 GET_PICTURE,
		 GET_VIDEO,
		 GET_EVENT,
		 GET_ALERT_SETTINGS,
		 SAVE_ALERT_SETTINGS,
		 GET_LANGUAGE,
		 GET_EVENT_CATEGORY,
		 GET_EVENT_LANGUAGE,
		 GET_EVENT_HOME,
		 GET_NEWS,
		 GET_NEWS_HOME
	}
	
	public WebServiceCommunicator(Context cxt)
	{
		this.cxt = cxt;
	}
	
	/**
	 * Works once per instance: AsyncTask.execute throws IllegalStateException if called again, so
	 * each request needs a new communicator, and it must be called on the main thread.
	 */
	public void fetch(WebServiceFlag flag, String data)
	{
		this.data = data;
		this.flag = flag;
		execute();
	}
	
	protected void onPreExecute()
	{
		// Runs on the main thread before doInBackground starts, so the listener always hears open
		// before done or error.
		if(listener!=null) listener.onConnectionOpen(flag);
	}
	
	/**
	 * Set this before fetch, since onPreExecute runs inside execute and a listener set later
	 * misses the open callback; with no listener every callback is dropped.
	 */
	public void setWebServiceCommuncatorListener(WebServiceCommunicatorListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Runs on a worker thread and returns a status, "OK" or an error text, for onPostExecute; the
	 * body itself goes into result.
	 */
	protected String doInBackground(Void... params)
	{
		String errorMessage = null;
		
		// With these bounds a dead or silent server ends in an IOException instead of leaving the
		// task hanging.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);
		
		// A fresh client per task, shut down in finally, so no connections are shared between
		// requests.
		HttpClient client = new DefaultHttpClient(httpParameters);
		// The endpoint can be overridden through the brivirio.ws.url system property; otherwise
		// the built-in default is used.
		String url = System.getProperty("brivirio.ws.url", "http://api.example/PlaceApplication/PlaceServiceV3.asmx");

		HttpPost method = new HttpPost(url);
		
		try
		{
			method.setHeaders(getHeader(flag));
			// A null data string throws NullPointerException at getBytes, which the last catch
			// reports as an unknown exception.
			method.setEntity(new ByteArrayEntity(data.getBytes()));

			HttpResponse response = client.execute(method);
			// The body is read before the status check, so result holds the server's text even
			// when the status is an error.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return "Server error.";
			return "OK";
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			errorMessage = "Unknown Protocol Used.";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			errorMessage = "No connection to the server.";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = "Unknown exception.";
		}
		finally
		{
			// Runs on every path, including the early returns inside try, releasing the client's
			// connections after each request.
			client.getConnectionManager().shutdown();
		}
		// Reached only after a catch, so this is always one of the three messages; onPostExecute
		// treats any text but "OK" alike and sends the listener its own fixed message instead.
		return errorMessage;
	}
	
	protected void onPostExecute(String check)
	{
		// Success needs both the OK marker and a non-null body; anything else, including every
		// caught exception, goes to the error callback.
		if("OK".equals(check) && result!=null)
		{
			if(listener!=null)
				listener.onConnectionDone(flag, result);
		}
		else 
		{
			if(listener!=null)
				listener.onConnectionError(flag, "Cannot connect to server. Please check your connection.");
		}
	}
	
	/**
	 * Builds the Content-Type and quoted SOAPAction headers for a flag; each enum constant has its
	 * own branch, and GET_EVENT_HOME's action name differs from its flag name, so a new constant
	 * needs a branch here too.
	 */
	public static Header[] getHeader(WebServiceFlag flag)
	{
		// Headers for "GetAppThemeList", Get THEME_CATEGORY
		if(flag == WebServiceFlag.GET_THEME_CATEGORY)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAppThemeList\"")
				};
		
		// Headers for "GetThemeListApplications", Get THEME
		else if(flag == WebServiceFlag.GET_THEME)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetThemeListApplications\"")
				};
		
		// Headers for "GetPlacesPlace", Get PLACE
		else if(flag == WebServiceFlag.GET_PLACE)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPlacesPlace\"")
				};
		
		// Headers for "GetTraductionFile", GET_TRANSLATION
		else if(flag == WebServiceFlag.GET_TRANSLATION)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetTraductionFile\"")
				};
		
		// Headers for "GetMainDatas", GET_CONFIG
		else if(flag == WebServiceFlag.GET_CONFIG)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetMainDatas\"")
				};
		
		// Headers for "GetMainDatasLangue", GET_CONFIG_LANGUAGE
		else if(flag == WebServiceFlag.GET_CONFIG_LANGUAGE)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetMainDatasLangue\"")
				};
		
		// Headers for "RegisterDevice", REGISTER_DEVICE
		else if(flag == WebServiceFlag.REGISTER_DEVICE)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationRegisterDevice\"")
				};
			
		// Headers for "GetCoupon", Get GET_COUPON
		else if(flag == WebServiceFlag.GET_COUPON)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetCoupon\"")
				};
			
		// Headers for "IsUpdate", GET_VERSION
		else if(flag == WebServiceFlag.GET_VERSION)
			return new Header[] 
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationIsUpdate\"")
				};
			
		//Headers for "GetThemeV2", GET_STORE_CATEGORY
		else if(flag == WebServiceFlag.GET_STORE_CATEGORY)
			return new Header[]
					{
							new BasicHeader("Content-Type","text/xml; charset=utf-8"),
							new BasicHeader("SOAPAction","\"http://tempuri.org/PlaceApplicationGetThemeV2\"")
					};

		//Headers for "GetSubThemeV2", GET_STORE_SUB_CATEGORY
		else if(flag == WebServiceFlag.GET_STORE_SUB_CATEGORY)
			return new Header[]
					{
							new BasicHeader("Content-Type","text/xml; charset=utf-8"),
							new BasicHeader("SOAPAction","\"http://tempuri.org/PlaceApplicationGetSubThemeV2\"")
					};

		//Headers for "GetItemV2", GET_STORE_ITEM
		else if(flag == WebServiceFlag.GET_STORE_ITEM)
			return new Header[]
					{
							new BasicHeader("Content-Type","text/xml; charset=utf-8"),
							new BasicHeader("SOAPAction","\"http://tempuri.org/PlaceApplicationGetItemV2\"")
					};

		// Headers for "GetPictures", GET_PICTURE
		else if(flag == WebServiceFlag.GET_PICTURE)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPictures\"")
				};

		// Headers for "GetVideo", GET_VIDEO
		else if(flag == WebServiceFlag.GET_VIDEO)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetVideo\"")
				};

		// Headers for "GetAlertDevice", GET_ALERT_SETTINGS
		else if(flag == WebServiceFlag.GET_ALERT_SETTINGS)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetAlertDevice\"")
				};

		// Headers for "SaveAlertDevice", SAVE_ALERT_SETTINGS
		else if(flag == WebServiceFlag.SAVE_ALERT_SETTINGS)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationSaveAlertDevice\"")
				};

		// Headers for "GetLangue", GET_LANGUAGE
		else if(flag == WebServiceFlag.GET_LANGUAGE)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetLangue\"")
				};

		// Headers for "GetEventCategory", GET_EVENT_CATEGORY
		else if(flag == WebServiceFlag.GET_EVENT_CATEGORY)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventCategory\"")
				};

		// Headers for "GetPlaceEvent", GET_EVENT
		else if(flag == WebServiceFlag.GET_EVENT)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetPlaceEvent\"")
				};

		// Headers for "GetEventLanguage", GET_EVENT_LANGUAGE
		else if(flag == WebServiceFlag.GET_EVENT_LANGUAGE)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventLanguage\"")
				};

		// Headers for "GetNews", GET_NEWS
		else if(flag == WebServiceFlag.GET_NEWS)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetNews\"")
				};

		// Headers for "GetNewsHomeHome", GET_NEWS_HOME
		else if(flag == WebServiceFlag.GET_NEWS_HOME)
			return new Header[]
				{
					new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
					new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetNewsHomeHome\"")
				};

		else if(flag == WebServiceFlag.GET_EVENT_HOME)
			return new Header[]
					{
							new BasicHeader("Content-Type", "text/xml; charset=utf-8"),
							new BasicHeader("SOAPAction", "\"http://tempuri.org/PlaceApplicationGetEventHomeLangueHomev2\"")
					};


		// Reached only for a null flag, since every constant above has a branch.
		return null;
	}
}
