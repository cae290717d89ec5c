/*
 * Drives a Google AdMob interstitial from native requests. onCreate builds the ad with the
 * application context and its unit id, and onCppMessage routes "Load" and "Show" commands to
 * admob_load and admob_show.
 */
package com.galvano.gunship;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public final class DA_GoogleAdMob extends DummyActivity
{
	
	static final String TAG = "GUNSHIP AdMob";
	
	private boolean m_admob_enable = false;
	
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			interstitialAd = new InterstitialAd( main_activity.getApplicationContext() );
			interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
			m_admob_enable = true;
			Log.d(TAG,"AdMob enable.");
		}
		catch(Exception e)
		{
			m_admob_enable = false;
			Log.d(TAG,"AdMob disable!");
		}		
	}

	/**
	 * Acts only when element 0 is "AdMob", and always returns "". Exceptions are logged with the
	 * command name.
	 */
	@Override
	public String onCppMessage(List<String> array)
	{
		String proc = null;
		try
		{
			if( array.get(0).equals("AdMob") )
			{
				proc = array.get(1);
				if( proc.equals("Show") ) admob_show();
				else if( proc.equals("Load") ) admob_load();
				Log.d(TAG,"AdMob " + proc + " done.");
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

	public void admob_load(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Does nothing until an ad has finished loading, so Load must come before Show.
	 */
	public void admob_show(){
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
	}
}
