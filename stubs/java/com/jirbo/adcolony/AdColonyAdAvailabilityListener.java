/*
 * Stand-in for AdColony's zone availability event (see AdColony): never raised here.
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
