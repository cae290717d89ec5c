/*
 * Stand-in for Tapjoy's connect result (see Tapjoy).
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure(int code, String reason);
}
