/*
 * Tracks one billing connection's phase and a generation number that each reset or invalidate
 * bumps, so callbacks carrying an older number are ignored. reset returns the token that
 * initialized and finish must be passed. For example, if reset returns 3 and invalidate then moves
 * to 4, a late initialized(3, true) leaves the phase OFFLINE.
 */
package com.galvano.gunship;

final class BillingSession {
    public enum Phase {
        OFFLINE,
        INITIALIZING,
        IDLE,
        PURCHASE,
        RESTORE
    }

    private Phase phase = Phase.OFFLINE;
    private int generation;
    private boolean restoreRequested;

    public int reset() {
        ++generation;
        phase = Phase.INITIALIZING;
        restoreRequested = false;
        return generation;
    }

    public void initialized(int callbackGeneration, boolean supported) {
        if (current(callbackGeneration)) {
            phase = supported ? Phase.IDLE : Phase.OFFLINE;
        }
    }

    public void invalidate() {
        ++generation;
        phase = Phase.OFFLINE;
        restoreRequested = false;
    }

    public boolean current(int callbackGeneration) {
        return generation == callbackGeneration;
    }

    public boolean ready() {
        return phase == Phase.IDLE || phase == Phase.PURCHASE || phase == Phase.RESTORE;
    }

    public boolean beginPurchase() {
        if (phase != Phase.IDLE) {
            return false;
        }
        phase = Phase.PURCHASE;
        return true;
    }

    public boolean beginRestore() {
        // The request is recorded before the check, so a restore refused while busy or
        // initializing stays pending, and shouldRestore reports it once the phase returns to IDLE.
        restoreRequested = true;
        if (phase != Phase.IDLE) {
            return false;
        }
        restoreRequested = false;
        phase = Phase.RESTORE;
        return true;
    }

    public void requestRestore() {
        restoreRequested = true;
    }

    public boolean shouldRestore() {
        return restoreRequested && phase == Phase.IDLE;
    }

    public void finish(int callbackGeneration) {
        if (current(callbackGeneration) && (phase == Phase.PURCHASE || phase == Phase.RESTORE)) {
            phase = Phase.IDLE;
        }
    }

    public int generation() {
        return generation;
    }
}
