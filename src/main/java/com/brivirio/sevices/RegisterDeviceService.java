/*
 * Background service that registers this device's push ID with the server and retries until it
 * succeeds. Each start schedules an attempt five seconds later; an attempt fetches or enables the
 * push ID, stores it in the session and calls the web service. Its callbacks either save the
 * registered flag and stop the service, or schedule another try; once the session is registered,
 * the next attempt just stops.
 */
package com.brivirio.sevices;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.brivirio.controls.SessionManager;
import com.brivirio.controls.ws.RegisterDeviceWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.utils.Configs;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;
import com.urbanairship.push.PushManager;

public class RegisterDeviceService extends Service implements WebServiceCommunicatorListener
{
	private SessionManager mSessionManager;
	private RegisterDeviceWSControl mWSRegister;
	private CountDownTimer countTime;
	
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		mSessionManager = new SessionManager(this);
		mWSRegister = new RegisterDeviceWSControl(this, this);
	}
	
	private void registerDevice()
	{
		if (!mSessionManager.isRegistered())
		{
			String apidString = mSessionManager.getDeviceID();
		
			// PushManager is consulted only when no ID was stored; if push is off or the ID is
			// missing it enables push and asks again, and the result is stored even if still null.
			if (apidString == null || apidString.length() < 1)
			{
				apidString = PushManager.shared().getAPID();
		
				if (!PushManager.shared().getPreferences().isPushEnabled() || apidString == null)
				{
					PushManager.enablePush();
					apidString = PushManager.shared().getAPID();
				}
				mSessionManager.setDeviceID(apidString);
			}
			
			// With no ID or no network the call is skipped and another attempt is scheduled in
			// five seconds.
			if (apidString != null && apidString.length() > 0 && Configs.isNetworkAvailable(this))
			{
				mWSRegister.registerDevice(mSessionManager.getAppCode(), mSessionManager.getDeviceID(), "AD", "fr");
			}
			else
				count();
		}
		else
			stopSelf();
	}
	
	// Retries the registration after a 5 second delay
	private void count()
	{
		// Cancelling first keeps at most one pending retry, since start, error and failure paths
		// can each call count.
		if (countTime != null)
		{
			countTime.cancel();
		}

		countTime = new CountDownTimer(5000, 1000) 
		{
        	public void onTick(long millisUntilFinished)
        	{
        	}

        	public void onFinish() 
        	{
        		registerDevice();
        	}
        };

        countTime.start();
	}
	
	public void onStart(Intent intent, int startId)
	{
		count();
	}
	
	public void onDestroy() 
	{
		if(mWSRegister != null)
			mWSRegister.cancel();
		if(countTime != null)
			countTime.cancel();
		super.onDestroy();
	}

	@Override
	public void onConnectionOpen(WebServiceFlag flag) {
	}

	@Override
	public void onConnectionError(WebServiceFlag flag, String message)
	{
		if (flag == WebServiceFlag.REGISTER_DEVICE)
			count();
	}

	@Override
	public void onConnectionDone(WebServiceFlag flag, String response)
	{
		// Saves the parsed status whether true or false, then stops on success or retries in five
		// seconds.
		if (flag == WebServiceFlag.REGISTER_DEVICE)
		{
			boolean status = mWSRegister.parseRegistered(response);
			mSessionManager.setRegister(status);
			if (status)
				stopSelf();
			else
				count();
		}
	}
}
