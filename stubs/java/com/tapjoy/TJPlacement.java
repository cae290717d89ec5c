/*
 * Stand-in for a Tapjoy placement (see Tapjoy): its content request fails, so it never has content
 * to show.
 */
package com.tapjoy;

import android.content.Context;

public final class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        listener.onRequestFailure(this, new TJError(Tapjoy.CONNECT_FAILED, Tapjoy.NOT_CONNECTED));
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
