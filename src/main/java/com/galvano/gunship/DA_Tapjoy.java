/*
 * Connects the game to Tapjoy for the offerwall and for virtual currency, and answers "Tapjoy"
 * commands that arrive through onCppMessage. It does nothing with Tapjoy until
 * DA_RewardVideoAdsLib.canUseDirectAds is true. Currency moves in a chain: a balance response
 * decides whether to spend, a spend of the whole balance adds that amount to m_tapjoy_points on
 * success, and a later GetPoints command returns those points and clears them. The offerwall
 * placement is created after connecting or on demand, and ShowOffers shows it once its content is
 * ready. When the wall is dismissed, the code refreshes the balance, requests new content and
 * notifies native code.
 */
package com.galvano.gunship;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.List;

final public class DA_Tapjoy extends DummyActivity implements TJGetCurrencyBalanceListener {
	
	static final String TAG = "GUNSHIP Tapjoy";
	/**
	 * Set to this in onCreate.
	 */
	public DA_Tapjoy main;
	/**
	 * Set to true only in onConnectSuccess; the lifecycle forwarding and the GetPoints and
	 * offerwall commands check it.
	 */
	private boolean m_tapjoy_enable = false;
	/**
	 * Holds points already taken from the Tapjoy balance but not yet given to the game; GetPoints
	 * returns this value and then sets it to zero.
	 */
	private int m_tapjoy_points = 0;
	/**
	 * onGetCurrencyBalanceResponse sets this to 1 just before calling Tapjoy_SpendPoints, which
	 * resets it to 0 at its start; the handler acts only when it is 0.
	 */
	private int m_tapjoy_spending = 0;
	/**
	 * When set, the next balance response spends the whole balance. It is set by earned-currency
	 * events, by the first positive balance and by spend failures, so a failed spend is retried on
	 * a later balance response.
	 */
	private boolean earnedCurrency = false;
	private TJPlacement offerwallPlacement;
	private TJPlacement rewardVideoPlacement;
	private boolean IsContentReady = false;
	/**
	 * Makes only the first positive balance force a spend by itself; after that, a spend also
	 * needs earnedCurrency.
	 */
	private boolean bEarned = false;
	// Awards pending points once Tapjoy is connected and no spend is in progress
	private Handler timer_handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (m_tapjoy_enable && m_tapjoy_spending == 0) {
				Tapjoy_GetPoints(m_tapjoy_points);
			}
		}
	};
	
	public void callShowOffers(String str){
		
	}
	
	
	public String i2string(int val){
		return Integer.toString(val);
	}
	
	@Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        try{
	        	main = this;
	        	Log.d(TAG, "Tapjoy enable.");

        }catch(Exception e){
			m_tapjoy_enable = false;
        	Log.d(TAG, "Tapjoy disable!");
        	Log.d(TAG, e.getMessage());
        }
	}
	
	
	@Override
	public void onStart() {
		try{
			super.onStart();
			if(m_tapjoy_enable){
				Tapjoy.onActivityStart(main_activity);
			}
			Log.d(TAG, "onStart done.");
		}catch(Exception e){
			Log.d(TAG, "onStart failed!");
			Log.d(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		try{
			Log.d(TAG, "onResume done.");
		}catch(Exception e){
			Log.d(TAG, "onResume failed!");
			Log.d(TAG, e.getMessage());
		}            
	}
	
	@Override
	public void onPause() {
		try{
			Log.d(TAG, "onPause done.");
		}catch(Exception e){
			Log.d(TAG, "onPause failed!");
			Log.d(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onStop() {
		try{
			if(m_tapjoy_enable){
				Tapjoy.onActivityStop(main_activity);
			}

			super.onStop();
			
			Log.d(TAG, "onStop done.");
		}catch(Exception e){
			Log.d(TAG, "onStop failed!");
			Log.d(TAG, e.getMessage());
		}
	}
	
	
	
	private void connectToTapjoy(){
		// Without consent this returns before any Tapjoy call, so the ShowOffers,
		// Request_ShowOffers and connectToTapjoy commands all do nothing.
		if (!DA_RewardVideoAdsLib.canUseDirectAds()) return;
		Hashtable<String,String> connectFlags = new Hashtable<String,String>();
		// The flags passed to Tapjoy.connect turn SDK logging off.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		Tapjoy.connect(main_activity.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				m_tapjoy_enable = true;
				Tapjoy_onConnectSuccess();
				// Asking for the balance right after connecting picks up currency earned earlier,
				// and because bEarned is still false, any positive balance here is spent into
				// m_tapjoy_points.
				Tapjoy.getCurrencyBalance(DA_Tapjoy.this);

                try{
                    SetOfferwallPlacement();
                    if (offerwallPlacement != null) offerwallPlacement.requestContent();
                }catch(Exception e){
                    Log.w(TAG, "Offerwall content request failed");
                }
			}

			@Override
			public void onConnectFailure(int code, String reason) {
				//Connection to Tapjoy failed
			}
		});

		Tapjoy.setDebugEnabled(false);
	}

	/**
	 * Replaces offerwallPlacement with a new placement named "Tapjoy_OfferWall_Dia". Callers must
	 * call requestContent themselves. If construction throws, the field keeps its previous value.
	 */
	public void SetOfferwallPlacement()
	{
		try {
			offerwallPlacement = new TJPlacement(main_activity.getApplicationContext(), "Tapjoy_OfferWall_Dia", new TJPlacementListener() {
				@Override
				public void onRequestSuccess(TJPlacement placement) {
					Log.d(TAG, "onRequestSuccess");

					if(!placement.isContentAvailable()) {
						Log.d(TAG, "No Offerwall content available");
					}
				}

				@Override
				public void onContentReady(TJPlacement placement) {
					Log.d(TAG, "onContentReady for placement " + placement.getName());
					Log.d(TAG, "Offerwall request success");
					IsContentReady = true;
				}

				@Override
				public void onRequestFailure(TJPlacement placement, TJError error) {
					Log.d(TAG, "onRequestFailure");
				}

				@Override
				public void onContentShow(TJPlacement placement) {
					Log.d(TAG, "onContentShow");
				}

				@Override
				public void onContentDismiss(TJPlacement placement) {
					Log.d(TAG, "onContentDismiss for placement " + placement.getName());
					// Refreshing the balance moves currency earned in the wall into
					// m_tapjoy_points, and the new content request lets the next ShowOffers show
					// the wall without another explicit request.
					Tapjoy.getCurrencyBalance(DA_Tapjoy.this);
					placement.requestContent();
					TapjoyOnOfferWallCompletedCallback();
				}

				@Override
				public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
					Log.d(TAG, "onPurchaseRequest");
				}

				@Override
				public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
					Log.d(TAG, "onRewardRequest");
				}

				@Override
				public void onClick(TJPlacement placement) {
				}
			});
		} catch (Exception e){
			Log.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Adds the given points to the Tapjoy balance; zero and negative amounts are ignored, and the
	 * result is only logged.
	 */
	public void Tapjoy_GetPoints(int point){
		if (point <= 0) return;
		m_tapjoy_spending = 0;

		try{
			Tapjoy.awardCurrency(point, new TJAwardCurrencyListener() {
                        				@Override
                        				public void onAwardCurrencyResponse(String currencyName, int balance) {
                        				    Log.d(TAG, currencyName + ": " + balance);
                        				}

                        				@Override
                        				public void onAwardCurrencyResponseFailure(String error) {
                        				    Log.d(TAG, "awardCurrency error: " + error);
                        				}
                        });

		}catch(Exception e){
			Log.d(TAG, "Tapjoy/GetPoints failed!");
			Log.d(TAG, e.getMessage());
		}

	}
	/**
	 * Deducts the points from the Tapjoy balance. On success the same amount is added to
	 * m_tapjoy_points for the game; on failure or exception earnedCurrency is set so that the next
	 * balance response tries again.
	 */
	public void Tapjoy_SpendPoints(final int point){
		m_tapjoy_spending = 0;
		
		try{
			Tapjoy.spendCurrency(point, new TJSpendCurrencyListener() {
				   @Override
				   public void onSpendCurrencyResponse(String name, int pointTotal) {
					   Log.d(TAG, name + " : " + pointTotal);
					   m_tapjoy_points += point;
				   }

				   @Override
				   public void onSpendCurrencyResponseFailure(String error) {
					   Log.d(TAG, "spendCurrency error: " + error);
					   earnedCurrency = true;
				   }
			});
		}catch(Exception e){
			Log.d(TAG, "Tapjoy/SpendPoints failed!");
			Log.d(TAG, e.getMessage());
			earnedCurrency = true;
		}
	}
	public void Tapjoy_onConnectSuccess(){
		try{
			Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
					@Override
					public void onEarnedCurrency(String currencyName, int amount) {
						Log.d(TAG, "You've just earned " + amount + " " + currencyName);
						earnedCurrency = true;
					}
			    }
			);
		}catch(Exception e){
			Log.d(TAG, "Tapjoy/onConnectSuccess Exception!");
			Log.d(TAG, e.getMessage());
		}
	}
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance)
	{
		Log.d(TAG, "currencyName: " + currencyName);
		// For example, a first response with balance 30 sets bEarned and spends 30. A later
		// response with balance 10 spends only if an earned-currency event or a failed spend has
		// set earnedCurrency since then.
		if(bEarned == false && balance > 0) {
			earnedCurrency = true;
			bEarned = true;
		}

	    if (earnedCurrency){	    		
	    	Log.d(TAG, currencyName + ": " + balance);
	    	// Balance 30 with 0 pending gives a spend of 30 and, once it succeeds, m_tapjoy_points 30,
	    	// leaving the Tapjoy balance at 0.
	    	m_tapjoy_spending = 1;
	    	earnedCurrency = false;
			Tapjoy_SpendPoints(balance);
	    }
	    else{
			Log.d(TAG, currencyName + ": " + balance);
	    }
	}

	// Called on a getCurrencyBalance error
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error)
	{
		Log.d(TAG, "getCurrencyBalance error: " + error);
	}

	
	@Override
	public String onCppMessage(List<String> message) {
        String cmd = null;
		
        // Without consent, Tapjoy is not touched: GetPoints gets "0", other Tapjoy commands with
        // at least two parts get "false", and everything else gets an empty string.
        if( !DA_RewardVideoAdsLib.canUseDirectAds() ) {
            if (message.size() >= 2 && "Tapjoy".equals(message.get(0))) return "GetPoints".equals(message.get(1)) ? "0" : "false";
            return "";
        }

        try{
    	    	
    	    if(message.get(0).equals("Tapjoy")){
        
            	cmd = message.get(1);
            	
    	    	// Any command whose name contains "RewardVideo" is answered "false" before any
    	    	// other check.
    	    	if(cmd.contains("RewardVideo"))
    	    	{
    	    		return "false";
    	    	}
    	    	
                if(cmd.equals("GetPoints")){
    	    		// While not connected, this returns the text "Tapjoy/GetPoints" instead of a
    	    		// number.
    	    		if (!m_tapjoy_enable){
    	        		return "Tapjoy/GetPoints";
    	        	}
					// The balance request is asynchronous, so points it produces are returned by a
					// later GetPoints. For example, if m_tapjoy_points is 30, this call returns
					// "30" and resets it to 0; if it is 0, the method falls through and returns
					// "".
					Tapjoy.getCurrencyBalance(this);
					if (m_tapjoy_points > 0){
	                	String val = i2string(m_tapjoy_points);
						m_tapjoy_points = 0;
	                	return val;
	        		}
    	    	}
    	    	else if(cmd.equals("IsCanShowRewardVideo"))
    	    	{
    	    		return "false";
    	    	}
    	    	 else if(cmd.equals("ShowOffers")){
                                // When no placement exists, this call creates one and requests
                                // content (if connected) or starts a connection. Content arrives
                                // asynchronously, so this call usually returns "false" and a later
                                // ShowOffers shows the wall.
                                if(offerwallPlacement == null)
                                {
                                    if(m_tapjoy_enable){
                                        SetOfferwallPlacement();
                                        if (offerwallPlacement != null) offerwallPlacement.requestContent();
                                    }else{
                                        connectToTapjoy();
                                    }
                                }

                                if((offerwallPlacement!=null) && offerwallPlacement.isContentReady())
                                {
                                    offerwallPlacement.showContent();
                                    return "true";
                                }
                                return "false";
    	    	 }
    	    	 else if(cmd.equals("Request_ShowOffers")){
                     // Preloads offerwall content without showing it; the command always returns
                     // "".
                     if(m_tapjoy_enable){
                            if(offerwallPlacement == null)
                            {
                                SetOfferwallPlacement();
                            }

                            if (offerwallPlacement != null) offerwallPlacement.requestContent();
                     }else{
                        connectToTapjoy();
                     }


               }
               else if(cmd.equals("connectToTapjoy")){
            	   connectToTapjoy();
               }
    	        Log.d(TAG, "Tapjoy " + cmd + " done.");
    	    }
    	        
		}catch(Exception e){

				// A message with fewer than two items makes message.get(1) throw; the exception is
				// logged here and the method returns "".
				if(cmd == null){
		        	Log.d(TAG, "SendRequest failed!");		
				}else{
					Log.d(TAG, cmd + " failed!");					
				}
	        	Log.d(TAG, e.getMessage());
		}
		return "";
	}
	
	/////Callback method  
	static public native void TapjoyOnOfferWallCompletedCallback();
	static public native void TapjoyOnVideoCompletedCallback();
}
