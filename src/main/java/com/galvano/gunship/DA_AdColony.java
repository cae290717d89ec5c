/*
 * Connects a native game layer to AdColony rewarded-video ads. onCreate configures the SDK and
 * sets an enable flag, which pause, resume, IsReady and Show then check. Native requests reach
 * onCppMessage as a provider name and a command, and the load, readiness and show helpers share
 * the current ad object. When an ad attempt finishes with the video shown, a native callback
 * fires.
 */
package com.galvano.gunship;

import android.os.Bundle;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.List;

public final class DA_AdColony extends DummyActivity implements AdColonyAdListener,AdColonyV4VCListener,AdColonyAdAvailabilityListener
{
	
	static final String TAG = "GUNSHIP AdColony";

	static final String ADCAPP_ID  = "YOUR_ADCOLONY_APP_ID";
	static final String ADCZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	/**
	 * Stays false if configure throws; IsReady and Show then answer "false" and pause/resume skip
	 * the SDK. An exception during Show also clears it.
	 */
	private boolean m_adcolony_enable = false;
	
	/**
	 * Replaced by a new ad object on every Load or Show request, and null before the first one.
	 */
	AdColonyV4VCAd v4vc_ad;
	/**
	 * Holds the last shown() result from onAdColonyAdAttemptFinished and is read by
	 * GetPlayVideoResult.
	 */
	boolean bPlayVideoCheck;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			AdColony.configure( main_activity, "version:1.0,store:google", ADCAPP_ID, ADCZONE_ID );
			
			m_adcolony_enable = true;
			Log.d(TAG,"AdColony enable.");
		}
		catch(Exception e)
		{
			m_adcolony_enable = false;
			Log.d(TAG,"AdColony disable!");
		}
		
	}

	@Override
	public void onResume()
	{
		try
		{
			if(m_adcolony_enable) AdColony.resume( main_activity );
			Log.d(TAG,"onResume done.");
		}
		catch(Exception e)
		{
			Log.d(TAG,"onResume failed!");
			Log.d(TAG, e.getMessage());
		}
		
	}

	@Override
	public void onPause()
	{
		try
		{
			if(m_adcolony_enable) AdColony.pause();
			Log.d(TAG,"onPause done.");
		}
		catch(Exception e)
		{
			Log.d(TAG,"onPause failed!");
			Log.d(TAG, e.getMessage());
		}
		
	}

	/**
	 * Element 0 must be "AdColony" or the message is ignored, and element 1 is the command.
	 * IsReady and Show return "true" or "false". Load, unknown commands and caught exceptions
	 * return "".
	 */
	@Override
	public String onCppMessage(List<String> array)
	{
		String proc = null;
		try
		{
			if( array.get(0).equals("AdColony") )
			{
				proc = array.get(1);
				if( proc.equals("IsReady") )
				{
					if(m_adcolony_enable) return IsReadyAdColony() == 1 ? "true" : "false";
					else return "false";
				}
				else if( proc.equals("Load") ) 
				{
					LoadAdColony();
				}
				else if( proc.equals("Show") )
				{
					if(m_adcolony_enable)
					{
						try
						{
							// Show always builds a fresh ad before checking readiness, which
							// replaces any ad created by an earlier Load.
							LoadAdColony();
							if (IsReadyAdColony() == 1 )
							{
								ShowAdColony();
								return "true";
							}
						}
						catch(Exception e)
						{
							m_adcolony_enable = false;
						}
					}
					return "false";
				}
				Log.d(TAG,"AdColony " + proc + " done.");
			}
		}
		catch(Exception e)
		{
			if( proc == null ) Log.d(TAG,"SendGpgRequest failed!");
			else Log.d(TAG,proc+" failed!");
			Log.d(TAG, e.getMessage());
		}
		return "";
	}


	void LoadAdColony()
	{
		try 
		{
	    	v4vc_ad = new AdColonyV4VCAd( ADCZONE_ID ).withListener( this );
	    	Log.d(TAG,"LoadAdColony done.");
		}
		catch(Exception e)
		{
			Log.d(TAG,"LoadAdColony failed!");
			Log.d(TAG, e.getMessage());
		}
	}

	/**
	 * Returns 1 if the current ad reports ready, else 0. An exception, such as a null v4vc_ad
	 * before any load, is logged and gives 0.
	 */
	int IsReadyAdColony()
	{
		int ret = 0;
		try 
		{
			if( v4vc_ad.isReady() ) ret = 1;
	    	Log.d(TAG,"IsReadyAdColony done.");
		}
		catch(Exception e)
		{
			Log.d(TAG,"IsReadyAdColony failed!");
			Log.d(TAG, e.getMessage());
		}
		
		return ret;
	}


	void ShowAdColony()
	{
		try 
		{
			v4vc_ad.show();
	    	Log.d(TAG,"ShowAdColony done.");
		}
		catch(Exception e)
		{
			Log.d(TAG,"ShowAdColony failed!");
			Log.d(TAG, e.getMessage());
		}
		
	}


	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	{
		if( reward.success() )
		{
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) 
	{

	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) 
	{
		
	}

	/**
	 * Notifies native code only when the attempt actually showed the video.
	 */
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) 
	{
		bPlayVideoCheck = ad.shown();

		Log.d(TAG, "onAdColonyAdAttemptFinished");
		if(bPlayVideoCheck)
			this.AdColonyOnVideoCompletedCallback();
	}
	
	public boolean GetPlayVideoResult() {
		return bPlayVideoCheck;
	}

	public static native void AdColonyOnVideoCompletedCallback();

}
