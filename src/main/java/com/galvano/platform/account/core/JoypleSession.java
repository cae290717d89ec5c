/*
 * Keeps one process-wide login session in static fields: the context, the current State and the
 * active session, with LOCK guarding the state and the session. setActiveSession saves the tokens
 * to shared preferences and TokenManager, marks the state OPEN and broadcasts. expires resets the
 * agreement flags, clears the tokens, marks the state CLOSED and broadcasts.
 * restoreSessionByTokenInfo picks between these two paths depending on whether both tokens are
 * present. Broadcasts go through LocalBroadcastManager, and each action string is a State name.
 */
package com.galvano.platform.account.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.internal.JoypleAccountLogger;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;

import java.io.Serializable;

public class JoypleSession implements Serializable {

    private static final String TAG = "[JoypleSession] ";
    private static final long serialVersionUID = -7873223811928351235L;
    /**
     * Each action equals its enum constant's name, for example SESSION_OPEN_ACTION is "OPEN", so
     * receivers can map a broadcast back with State.valueOf.
     */
    public static final String SESSION_ACCESS_ACTION = State.ACCESS.name();
    public static final String SESSION_OPEN_ACTION = State.OPEN.name();
    public static final String SESSION_REISSUED_ACTION = State.TOKEN_REISSUED.name();
    public static final String SESSION_CLOSED_ACTION = State.CLOSED.name();
    public static final String SESSION_FAILED_ACTION = State.ACCESS_FAILED.name();

    private static volatile Context staticContext;
    /**
     * Starts as CLOSED and in this class is only ever set to OPEN or CLOSED.
     */
    private static State sessionState = State.CLOSED;
    private static final Object LOCK = new Object();
    /**
     * Stays null until the first setActiveSession, and expires does not reset it.
     */
    private static JoypleSession activeSession;

    private String accessToken;
    private String refreshToken;
    private String clientSecret;

    JoypleSession() {
    }

    JoypleSession(Context context, String clientSecret, String accessToken, String refreshToken) {
        initializeStaticContext(context);

        this.clientSecret = clientSecret;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public static Context getContext() {
        return staticContext;
    }

    void initializeStaticContext(Context currentContext) {
        // Only the first non-null context is kept, and later ones are ignored. The application
        // context is preferred so that the static field does not keep an Activity alive.
        if ((currentContext != null) && (staticContext == null)) {
            Context applicationContext = currentContext.getApplicationContext();
            staticContext = ((applicationContext != null) ? applicationContext : currentContext);
        }
    }

    public static final JoypleSession getActiveSession() {
        synchronized (LOCK) {
            JoypleSession session = null;
            // A fresh empty session is returned when none is active, so callers never get null. It
            // is not stored, so each call makes a new object whose tokens are null.
            if (activeSession == null) {
                session = new JoypleSession();
            } else {
                session = activeSession;
            }
            return session;
        }
    }

    public static final State getState() {
        synchronized (LOCK) {
            return sessionState;
        }
    }

    static final void setActiveSession(JoypleSession session) {
        String accessToken = session.getAccessToken();
        String refreshToken = session.getRefreshToken();

        // Falls back to Joyple's context when no session has been built with a non-null context
        // yet.
        if (staticContext == null) {
            JoypleSharedPreferenceManager.setTokens(Joyple.getContext(), accessToken, refreshToken);
        } else {
            JoypleSharedPreferenceManager.setTokens(staticContext, accessToken, refreshToken);
        }

        // Tokens are written to preferences and TokenManager before the lock is taken, and the
        // state becomes OPEN only afterwards.
        TokenManager.getInstance().setAccessToken(accessToken);
        TokenManager.getInstance().setRefreshToken(refreshToken);

        synchronized (LOCK) {
            activeSession = session;
            sessionState = State.OPEN;
        }

        // The broadcast is sent after the lock is released.
        notifySessionChanged(SESSION_OPEN_ACTION);

        JoypleLogger.i(TAG + "%s", "Session has been active!");
    }

    static final void expires() {
        // These calls use staticContext directly, with no fallback to Joyple's context as in
        // setActiveSession.
        JoypleSharedPreferenceManager.setAgreementStatus(staticContext, false);
        JoypleSharedPreferenceManager.setAgreementPushMarketing(staticContext, false);
        JoypleSharedPreferenceManager.setAgreementPrivacyMove(staticContext, false);

        JoypleSharedPreferenceManager.clearTokens(staticContext);
        TokenManager.getInstance().expiresTokens();

        // Only the state changes here; activeSession keeps the old object, so isOpened becomes
        // false while getActiveSession still returns that session.
        synchronized (LOCK) {
            sessionState = State.CLOSED;
        }
        notifySessionChanged(SESSION_CLOSED_ACTION);

        JoypleLogger.i(TAG + "%s", "Session has been expired!");
    }

    static final void restoreSessionByTokenInfo() {
        String accessToken = JoypleSharedPreferenceManager.getAccessToken(staticContext);
        String refreshToken = JoypleSharedPreferenceManager.getRefreshToken(staticContext);

        // Both tokens are needed. For example, a stored access token with an empty refresh token
        // takes the expires path, which clears the stored pair. When both are present they are
        // written back to preferences through setActiveSession.
        if(ObjectUtils.isEmpty(accessToken) || ObjectUtils.isEmpty(refreshToken)) {
            expires();
        } else {
            JoypleSession session = new JoypleSession(staticContext, Joyple.getInstance().getClientSecret(), accessToken, refreshToken);
            setActiveSession(session);
        }
    }

    /**
     * Same decision as the no-argument overload, but the tokens come from the caller instead of
     * preferences.
     */
    public static void restoreSessionByTokenInfo(String accessToken,String refreshToken) {
        if(ObjectUtils.isEmpty(accessToken) || ObjectUtils.isEmpty(refreshToken)) {
            expires();
        } else {
            JoypleSession session = new JoypleSession(staticContext, Joyple.getInstance().getClientSecret(), accessToken, refreshToken);
            setActiveSession(session);
        }
    }

    static void notifySessionChanged(String action) {
        // No broadcast is sent in test mode, without a context, or before any session has been
        // set. A CLOSED broadcast from expires at first start, with nothing stored, is therefore
        // skipped.
        if (activeSession == null || Joyple.getContext() == null || JoypleAccountLogger.isTestMode()) {
            return;
        }

        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(Joyple.getContext()).sendBroadcast(intent);
    }


    public interface JoypleStatusCallback {
        void callback(JoypleSession session, State state, JoypleException exception);
    }

    public static AuthType getLoginType() {
        return AuthType.valueOf(JoypleSharedPreferenceManager.getLoginType(staticContext));
    }

    /**
     * build passes the context to the constructor, so the first Builder given a non-null context
     * also fixes the shared static context.
     */
    static class Builder {
        private final Context context;
        private String clientSecret;
        private String accessToken;
        private String refreshToken;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public JoypleSession build() {
            return new JoypleSession(this.context, this.clientSecret, this.accessToken, this.refreshToken);
        }
    }

    public enum State {
        ACCESS,
        ACCESS_FAILED,
        OPEN,
        TOKEN_REISSUED,
        CLOSED,
        WITHDRAW,
        JOIN
    }

    public Context getStaticContext() {
        return staticContext;
    }

    /**
     * Reads only static state, so the result is the same whichever instance it is called on. It is
     * true only after setActiveSession and before the next expires.
     */
    public boolean isOpened() {
        synchronized (LOCK) {
            return (activeSession != null) && ((sessionState == State.OPEN));
        }
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        String sessionInfo = "{client_secret:" + this.clientSecret;
        String infoAccessToken = "accessToken:" + accessToken;
        String infoRefreshToken = "refreshToken:" + refreshToken;

        return "{SessionInfo:" + sessionInfo + "," + infoAccessToken + "," + infoRefreshToken + "}}\n";
    }
}
