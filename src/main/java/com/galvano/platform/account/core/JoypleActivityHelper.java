/*
 * A singleton that an activity forwards its lifecycle callbacks to. Key events go to an optional
 * handler registered through setActivityKetEvent. Activity results for request code 15002 clear
 * the Joyple UI running flag, and every result is then handed to ActivityResultHelper. Permission
 * results are forwarded one permission at a time to JoyplePermissionService. onResume, onPause and
 * onWindowFocusChanged only log.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.permission.JoyplePermissionService;

public class JoypleActivityHelper {

    private static final String TAG = "[JoypleActivityHelper] ";
    private JoypleActivityKeyEvent _activityKeyEvent = null;

    /**
     * The holder class is loaded on the first getInstance call, and the JVM runs class
     * initialization once, so the instance is created lazily and only once even when threads race.
     */
    private static final class JoypleActivityHelperHolder {
        public static JoypleActivityHelper instance = new JoypleActivityHelper();
    }

    public static JoypleActivityHelper getInstance() {
        return JoypleActivityHelperHolder.instance;
    }

    public void setActivityKetEvent(JoypleActivityKeyEvent activityKeyEvent) {
        this._activityKeyEvent = activityKeyEvent;
    }

    public void onResume(Activity activity) {
        JoypleLogger.d(TAG + "%s", "onResume()");
    }

    public void onPause() {
        JoypleLogger.d(TAG + "%s", "onPause()");
    }

    /**
     * With no handler registered this returns false, meaning the event is reported as not
     * consumed; otherwise the handler's answer is returned unchanged.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (_activityKeyEvent != null)
            return _activityKeyEvent.activityDispatchKeyEvent(event);
        else
            return false;
    }

    /**
     * The 15002 check runs first with no receiver, so no MAIN_CLOSED event fires from here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, null);

        // activity result callback
        ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, JoypleEventReceiver eventReceiver) {

        // request code used when the Joyple main UI is closed
        if (requestCode == 15002) {
            // The flag is cleared whatever the resultCode, so a cancelled close still marks the
            // Joyple UI as not running.
            JoypleLoadingManager.GetInstance().setRunJoypleUI(false);
            if(eventReceiver != null) {
                eventReceiver.onSuccessEvent(JoypleEvent.MAIN_CLOSED, null);
            }

        }

        // Logged for every request code, not only 15002.
        JoypleLogger.d(TAG + "onActivityResult() requestCode = %d resultCode = %d", requestCode, resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission Result
        for (int i = 0; i < permissions.length; i++) {
            JoyplePermissionService.getInstance().onRequestPermissionsResult(activity, requestCode, permissions[i], grantResults[i]);
        }
    }

    public interface JoypleActivityKeyEvent {
        public boolean activityDispatchKeyEvent(KeyEvent event);
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        JoypleLogger.d(TAG + "%s", "onWindowFocusChanged()");
    }

}
