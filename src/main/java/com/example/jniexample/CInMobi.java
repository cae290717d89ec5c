/*
 * Wraps one interstitial ad tied to the Main activity. Create must run before Load or Show,
 * because both use the interstitial field that Create sets.
 */
package com.example.jniexample;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMInterstitial;

public class CInMobi {

    public Main m_MainActivity;
    private IMInterstitial interstitial;

    
    public CInMobi(Main mainActivity)
    {
        m_MainActivity = mainActivity;
    }
    
    public void Create()
    {
        InMobi.initialize(m_MainActivity, "YOUR_INMOBI_APP_ID");
        
        interstitial = new IMInterstitial(m_MainActivity, "YOUR_INMOBI_APP_ID");
    }
    
    public void Load()
    {
        interstitial.loadInterstitial();
    }
    
    public void Show()
    {
        // Skips the call unless loading has finished and the ad is READY.
        if (interstitial.getState() == IMInterstitial.State.READY)
        {
            interstitial.show();
        }
    }
}
