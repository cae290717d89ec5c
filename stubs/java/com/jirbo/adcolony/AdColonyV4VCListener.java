/*
 * Stand-in for AdColony's reward event (see AdColony): never raised here.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
