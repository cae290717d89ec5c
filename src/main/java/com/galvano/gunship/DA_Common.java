/*
 * Answers native messages whose first element is "Common". It returns the account name and tablet
 * flag cached in onCreate, reports a network flag set through SetNetworkState, converts resource
 * lookups to text, and opens store pages. Unhandled or failed messages return "".
 */
package com.galvano.gunship;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ideaworks3d.marmalade.ResourceUtility;

import java.util.List;

public final class DA_Common extends DummyActivity {

    static final String TAG = "GUNSHIP Common";
    
    private static DA_Common instance = new DA_Common();
    public static DA_Common getInstance() {
        return instance;
    }
    public boolean m_NetworkState = false;
    
    public void SetNetworkState(boolean state)
    {
        Log.d( TAG, "SetNetworkState : "+state );
        // The flag is kept on the static instance rather than on this one. ActivityManager creates
        // its own instance by reflection, and the Is_NetworkConnect message also reads the static
        // instance, so both see the same value.
        getInstance().m_NetworkState = state;
    }
    
    public String m_googleAccount;
    public int m_is_tablet;
    public String GetGooglePlayEmail() {
    	Log.d( TAG, "GetGooglePlayEmail" );
    	return "noname";
    }
    public int is_tablet() {
		DisplayMetrics metrics = this.main_activity.getResources().getDisplayMetrics();
		// Pixel count and dpi are both ints, so the division truncates before the comparison. For
		// example, 1200 px at 320 dpi gives 3 and counts as a tablet, while 720 px at 320 dpi
		// gives 2 and does not.
		return ( Math.min( metrics.widthPixels, metrics.heightPixels ) / metrics.densityDpi > 2.0f ) ? 1 : 0;
	}

	// constructor
    public DA_Common() {
    }

    // jni message.
	@Override
	public String onCppMessage( List<String> messages ) {
		String now = null;
		try {

			// An empty list throws here and is caught below with now still null.
			if( false == messages.get( 0 ).equals( "Common" ) ) {
				return "";
			}

			now = messages.get( 1 );
			if( now.equals( "googleAccount" ) ) {
				return m_googleAccount;
			}
			else if( now.equals( "IsTablet" ) ) {
				return (m_is_tablet==1) ? "true" : "false";
			}
			else if( now.equals( "googlePlayEstimate" ) ) {
				try {
						Intent GooglePlay = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evtavex.gunshipbattle"));
						main_activity.startActivity(GooglePlay);
				} catch( Exception e2 ) {
				}
			}
			else if( now.equals( "Is_NetworkConnect" ) ) {
				Log.d( TAG, "Is_NetworkConnect : "+DA_Common.getInstance().m_NetworkState );
				return (DA_Common.getInstance().m_NetworkState==true) ? "true" : "false";
			}
			else if( now.equals( "googlePlayGunshipW" ) ) {
				try {
						Intent GooglePlay = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvano.GunshipBattleW"));
						main_activity.startActivity(GooglePlay);
				} catch( Exception e2 ) {
				}
			}
			else if( now.equals( "GetAndroidResourceId" ) ) {
				// The result is the id as decimal text; missing elements 2 or 3 throw and are
				// caught below.
				return new Integer( ResourceUtility.getResId( messages.get(2), messages.get(3) ) ).toString();
			}
			else if( now.equals( "googlePlayOpen" ) ) {
				try {
						Intent GooglePlay = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + messages.get(2) ));
						main_activity.startActivity(GooglePlay);
				} catch( ActivityNotFoundException e4 ) {
						Intent GooglePlay = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + messages.get(2) ));
						main_activity.startActivity(GooglePlay);
				}
			}

			Log.d( TAG, now + " done." );
		} catch( Exception e ) {
			if( now == null ) {
				Log.d( TAG, "SendGpgRequest failed!" );
			} else {
				Log.d( TAG, now + " failed!" );
			}
			Log.d( TAG, e.getMessage() );
		}
		return "";
	}

	// activity
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		try {
				m_googleAccount = GetGooglePlayEmail();
				m_is_tablet = is_tablet();
		} catch( Exception e ) {
				Log.d( TAG, e.getMessage() );
		}
	}
}
