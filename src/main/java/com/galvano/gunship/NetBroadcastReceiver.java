/*
 * Receives connectivity-change broadcasts and forwards a network state to the Main given at
 * construction. The state is 1 when mobile or Wi-Fi reports connected and 0 otherwise.
 */
package com.galvano.gunship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GS BROADCAST RECEIVER";
    /**
     * Set only by the one-argument constructor. With the no-argument one it stays null, and the
     * call in onReceive ends up in the catch block.
     */
    private Main m_main;

    public NetBroadcastReceiver() {
    }

    public NetBroadcastReceiver(Main _main) {
        m_main = _main;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG,"onReceive() action="+action);

        // Broadcasts with any other action are ignored.
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                int nNetWork_State = 0;
                // Either network being connected is enough. A missing NetworkInfo for a type
                // counts as disconnected.
                if( (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()) ) {
                    nNetWork_State = 1;
                }
                Log.d(TAG,"m_main.onNetworkState="+nNetWork_State);
                m_main.onNetworkState(nNetWork_State);
            } catch (Exception e) {
                Log.d(TAG,"Network_RevoltReceiver");
            }
        }
    }

}
