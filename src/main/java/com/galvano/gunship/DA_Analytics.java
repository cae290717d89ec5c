package com.galvano.gunship;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

/**
 * Tracker, analytics and activity are static, so the instance ActivityManager creates and the one
 * getInstance returns share them.
 */
public final class DA_Analytics extends DummyActivity {

    static final String TAG = "GUNSHIP Analytics";
	private static Activity Analytics_Activity;
	
	/**
	 * 30*60 = 1800 seconds, so hits queued locally are dispatched every 30 minutes.
	 */
	private static final int GA_DISPATCH_PERIOD = 30*60; // Set the dispatch period for seconds
	private static final boolean GA_IS_DRY_RUN = false;
	private static Tracker mTracker;
	private static GoogleAnalytics mAnalytics;

	private static DA_Analytics instance = new DA_Analytics();
	public static DA_Analytics getInstance() {
		return instance;
	}
 
	// google analytics
	@Override
	public String onCppMessage( List<String> messages ) {
		// null tells ActivityManager this handler answers nothing, so it asks the next one.
		return null;
	}
	public static Tracker getGaTracker() {
			return mTracker;
	}
	public static GoogleAnalytics getGaInstance() {
			return mAnalytics;
	}
	/**
	 * Needs onCreate to have run first; before that Analytics_Activity is null, the exception is
	 * caught and mTracker stays null, so every send method returns without sending.
	 */
	public void initializeGa(String trackingId, String screenName) {

		try {

		mAnalytics = GoogleAnalytics.getInstance(Analytics_Activity.getApplicationContext());
		mAnalytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		mAnalytics.setDryRun(GA_IS_DRY_RUN);

		mTracker = mAnalytics.newTracker(trackingId);
		mTracker.enableExceptionReporting(true);
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.enableAutoActivityTracking(true);
		SetAnalyticsScreen(screenName);

		Log.d(DA_Analytics.TAG, "Google Analytics initialize.");

		} catch( Exception e ) {
			Log.d(DA_Analytics.TAG, e.getMessage());
		}

	}

	public void SendAnalyticsEcommerce(String itemid, String affiliation, String categoryid, String productid, double price)
	{
		if(mTracker != null)
		{
			Log.d(DA_Analytics.TAG, "SendAnalyticsEcommerce :");
			try
			{
				// Build and send the Transaction
				String strItemCode = itemid;					// Transaction Code(중복 방지를 위해서 Random 번호를 추가) : 예) 0102465820131120202411
				String strAffiliation = affiliation;			// Transaction Affiliation  : 예) PPS_Payment
				double dRevenue = price;						// Product Price : 예) 100원 계산 시(time stamp 적용) : 1.0000
				double dTax = 0;								// Vat : 0
				double dshipping = 0;							// Shipping Charge : 0
				String strCurrencyCode = "USD";					// Transaction Currency : USD
				// Transaction and item hits are in separate try blocks, so one failing does not
				// stop the other; both use itemid as transaction id so the item joins the
				// transaction. Currency is always USD.
				Map<String, String> transaction = new HitBuilders.TransactionBuilder()
						.setTransactionId     (strItemCode)
						.setAffiliation       (strAffiliation)
						.setRevenue           (dRevenue)
						.setTax               (dTax)
						.setShipping          (dshipping)
						.setCurrencyCode      (strCurrencyCode)
						.build();
				mTracker.send(transaction);
			}
			catch( Exception e )
			{
				Log.d(TAG, e.getMessage());
			}

			try
			{
				// Build and send an Item hit.
				String strItemCode = itemid;					// Transaction Code(중복 방지를 위해서 Random 번호를 추가) : 예) 0102465820131120202411
				String strSkuCode = productid;					// Consume Item : 예) LOL-I10-0002
				String strCategory1 = categoryid;				// Consume Item Name : 예) ITEM
				// The item name comes from categoryid, the category is always GOLD and the
				// quantity always 1.
				String strCategory2 = "GOLD";					// Consume Item Category : 예) WEAPON
				double dProductPrice = price;					// Product Price : 예) 100원 계산 시(time stamp 적용) : 1.0000
				long lProductQuan = 1;							// Product Quantity : 1 (예외처리 필요)
				String strCurrencyCode = "USD";					// Transaction Currency : USD
				Map<String, String> item = new HitBuilders.ItemBuilder()
						.setTransactionId(strItemCode)
						.setName         (strCategory1)
						.setSku          (strSkuCode)
						.setCategory     (strCategory2)
						.setPrice        (dProductPrice)
						.setQuantity     (lProductQuan)
						.setCurrencyCode (strCurrencyCode)
						.build();
				mTracker.send(item);
			}
			catch( Exception e )
			{
				Log.d(TAG, e.getMessage());
			}
		}
	}
	/**
	 * Sends an app view hit for the current screen name.
	 */
	public void SendAnalyticsAppView()
	{
		if(mTracker == null)
		{
			return;
		}
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}
	/**
	 * Sets the screen name, sends an app view for it, then clears it.
	 */
	public void SetAnalyticsScreen(String strScreenName)
	{
		if(mTracker == null)
		{
			return;
		}
		Log.d(TAG, "SetAnalyticsScreen : " + strScreenName);

		mTracker.setScreenName(strScreenName);
		SendAnalyticsAppView();
		// Clearing the name keeps later hits from carrying this screen name.
		mTracker.setScreenName(null);
	}
	/**
	 * label : Key Value
	 * category : Category Setting in Emulator or Default
	 * action : Value
	 */
	public void SendAnalyticsEvent(String label, String category, String action)
	{
		if(mTracker == null)
		{
			return;
		}
		Log.d(TAG, "SendAnalyticsEvent : " + label + " " + category + " " + action);
		try
		{
			// Build and send an Event.
			mTracker.send(
					new HitBuilders.EventBuilder()
							.setCategory   (category)
							.setAction     (action)
							.setLabel      (label)
							.build()
			);
		}
		catch( Exception e )
		{
			Log.d(TAG, e.getMessage());
		}
	}



	// activity
	@Override
	public void onCreate( Bundle savedInstanceState ) {
        // Set from main_activity, which ActivityManager.Make assigns to every dummy.
        Analytics_Activity = this.main_activity;
		Log.d( TAG, "onCreate " + Analytics_Activity );

	}

}
