/*
 * Stand-in for the Tapjoy offerwall SDK (com.tapjoy), which no registry here serves; the ad and
 * currency service behind it is not rebuilt. Nothing answers here: connecting fails, so the app
 * never turns Tapjoy on, and the currency calls report that there is no connection. Only the
 * members that the app calls.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
    static final String NOT_CONNECTED = "Tapjoy is not connected: no Tapjoy service on this device";
    static final int CONNECT_FAILED = -1;

    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        listener.onConnectFailure(CONNECT_FAILED, NOT_CONNECTED);
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponseFailure(NOT_CONNECTED);
    }

    public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
        listener.onAwardCurrencyResponseFailure(NOT_CONNECTED);
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        listener.onSpendCurrencyResponseFailure(NOT_CONNECTED);
    }
}
