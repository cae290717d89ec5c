/*
 * Stand-in for an AdColony rewarded video of one zone (see AdColony): with no ad service it is
 * never ready, and showing it finishes the attempt at once without a video.
 */
package com.jirbo.adcolony;

public final class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        if (listener != null) listener.onAdColonyAdAttemptFinished(this);
    }

    @Override
    public boolean shown() {
        return false;
    }
}
