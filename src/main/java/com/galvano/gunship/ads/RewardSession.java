/*
 * One-shot guards for a single rewarded show: earn() succeeds at most once and never after
 * close(), and close() succeeds only on its first call.
 */
package com.galvano.gunship.ads;

final class RewardSession {
    private boolean rewarded;
    private boolean closed;

    public boolean earn() {
        if (rewarded || closed) return false;
        rewarded = true;
        return true;
    }

    public boolean close() {
        if (closed) return false;
        closed = true;
        return true;
    }
}
