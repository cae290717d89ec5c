/*
 * Logs the action of every broadcast it receives and calls receivedBroadcast on the listener
 * passed to the listener constructor. The other two constructors leave the listener null, so
 * broadcasts are only logged.
 */
package com.galvano.gunship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast receiver to handle billing library broadcast
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GUNSHIP RECEIVER";

    /** Listener to be notified when a broadcast is received */
    public interface IabBroadcastListener {
    	public void receivedBroadcast();
    };
        
    private IabBroadcastListener mListener = null;
    private Main m_main;
    
    public IabBroadcastReceiver() {
    }
    
    public IabBroadcastReceiver(Main $main) {
    	m_main = $main;
    }

    public IabBroadcastReceiver(IabBroadcastListener listener) {
    	// Runs before the assignment, so it always logs null.
    	Log.d(TAG, "mListener = " + mListener);
        mListener = listener;
    }
    
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "BroadcastReceiver action = " + action);
        if (mListener != null) mListener.receivedBroadcast();
        
    }
}
