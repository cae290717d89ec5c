/*
 * Forwards Google Analytics calls from the native side to the DA_Analytics singleton. Each method
 * logs its arguments, forwards them and returns 1 whenever the forwarded call does not throw.
 */
package com.galvano.gunship;

import android.util.Log;

class s3eGoogleAnalytics {
    public s3eGoogleAnalytics() {}
    public int s3eGoogleAnalytics_Init(String screenName, String pathName) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Init : " + screenName + " " + pathName);
        DA_Analytics.getInstance().initializeGa(screenName, pathName);
        return 1;
    }

    public int s3eGoogleAnalytics_Event(String category, String action, String label) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Event : " + category + " " + action + " " + label);
        // The argument order changes here: label goes first, then category and action.
        DA_Analytics.getInstance().SendAnalyticsEvent(label, category, action);
        return 1;
    }

    public int s3eGoogleAnalytics_Screen(String screenName) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Screen : " + screenName);
        DA_Analytics.getInstance().SetAnalyticsScreen(screenName);
        return 1;
    }

    public int s3eGoogleAnalytics_View() {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_View");
        DA_Analytics.getInstance().SendAnalyticsAppView();
        return 1;
    }

    /**
     * price and shipping arrive as strings and pass through unconverted, alongside the double
     * value.
     */
    public int s3eGoogleAnalytics_Ecommerce(String transId, String affiliation, String price, String shipping, double dValue) {
        Log.d("gunship s3eGoogleAnalytics", "s3eGoogleAnalytics_Ecommerce : " + transId + " " + affiliation + " " + price + " " + shipping + " " + dValue);
        DA_Analytics.getInstance().SendAnalyticsEcommerce(transId, affiliation, price, shipping, dValue);
        return 1;
    }
}
