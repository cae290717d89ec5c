package app.backcallback;

import android.window.OnBackInvokedCallback;

public final class BackCallbackCheck {

    /**
     * OnBackInvokedCallback exists only from API 33, so call this only there.
     */
    public static boolean isBackInvokedCallback(Object candidate) {
        return candidate instanceof OnBackInvokedCallback;
    }
}
