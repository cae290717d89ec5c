/*
 * Stand-in for an AdColony ad (see AdColony).
 */
package com.jirbo.adcolony;

public abstract class AdColonyAd {
    /** Whether the last attempt showed the video. */
    public abstract boolean shown();
}
