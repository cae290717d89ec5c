/*
 * Broadcasts platform status events to every registered callback, where each event is an enum
 * value with a fixed event-name string. Adding, removing and notifying all lock the same object.
 * Callbacks therefore run synchronously on the notifying thread, in registration order, while
 * other threads wait to change the list. The single instance comes from GetInstance.
 */
package com.galvano.platform.common;

import com.galvano.platform.common.log.JoypleLogger;

import java.util.ArrayList;
import java.util.List;

public class JoypleStatusManager {

    public enum Status {
        JOYPLE_POLICY_START("OnPolicyStart"),
        JOYPLE_POLICY_SHOW("OnPolicyShow"),
        JOYPLE_POLICY_END("OnPolicyEnd"),
        JOYPLE_AUTH_SHOW("OnAuthShow"),
        BILLING_EXTERNAL_PURCHASE("OnExternalPurchase"),
        BILLING_GOOGLE_PENDING_SUCCESS("OnGooglePendingSuccess"),
        SURVEY_EXPIRED("OnSurveyExpired"),
        SURVEY_ALREADY_JOINED("OnSurveyAlreadyJoined"),
        SURVEY_START("OnSurveyStart"),
        SURVEY_CANCEL("OnSurveyCancel"),
        SURVEY_END("OnSurveyEnd");

        /**
         * Event-name text for each status; for example, SURVEY_END gives "OnSurveyEnd".
         */
        private String mValue;

        Status(String value) {
            mValue = value;
        }

        public String getValue(){
            return mValue;
        }
    }

    public interface IStatusCallback
    {
        void notityStatus(final Status status);
    }

    private List<IStatusCallback> mJoypleStatusCallback;
    private final Object mAsyncInProgressLock = new Object();

    private JoypleStatusManager() {
        mJoypleStatusCallback = new ArrayList<IStatusCallback>();
    }

    public void addStatusCallback(IStatusCallback pCallback)
    {
        synchronized (mAsyncInProgressLock)
        {
            // Duplicates are not checked, so a callback added twice is notified twice per status.
            mJoypleStatusCallback.add(pCallback);
        }
    }

    public void notityStatus(final Status status) {
        synchronized (mAsyncInProgressLock) {
            JoypleLogger.d("JoypleStatusManager + Test status cnt : " + mJoypleStatusCallback.size());
            for (IStatusCallback callback : mJoypleStatusCallback) {
                callback.notityStatus(status);
            }
        }
    }

    public void removeStatusCallback(IStatusCallback callback) {
        synchronized (mAsyncInProgressLock) {
            JoypleLogger.d("JoypleStatusManager remove");
            // Removes only the first matching entry; an unknown callback leaves the list
            // unchanged.
            mJoypleStatusCallback.remove(callback);
        }
    }

    //region [Singleton Class]
    public static JoypleStatusManager GetInstance() {
        return JoypleStatusManager.JoypleStatusHolder.instance;
    }

    public static final class JoypleStatusHolder {
        public static final JoypleStatusManager instance = new JoypleStatusManager();

        private JoypleStatusHolder() {}
    }
    //endregion
}
