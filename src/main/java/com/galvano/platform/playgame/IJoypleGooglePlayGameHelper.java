package com.galvano.platform.playgame;

import android.app.Activity;

import com.galvano.platform.common.core.JoypleResult;

import java.util.List;

public interface IJoypleGooglePlayGameHelper {
    /**
     * Most calls return a JoypleResult directly instead of taking a callback.
     */
    public JoypleResult<Void> init(Activity param1);

    public JoypleResult<Void> autoLogIn(Activity param1);

    public JoypleResult<Void> logIn(Activity param1);

    public JoypleResult<Void> logOut();

    public JoypleResult<String> requestServerAuthCode();

    public JoypleResult<Boolean> requestLoginStateByPGS();

    public boolean isLoginIn();

    public JoypleResult<Void> showLeaderboardByUI(Activity param1, String param2);

    /**
     * reportScore, recordEvents and setInputKeyMapping return nothing, so callers get no result
     * from them.
     */
    public void reportScore(Activity param1, long param2, String param3);

    public JoypleResult<Void> showAchievementsByUI(Activity param1);

    public JoypleResult<Void> reportProgress(Activity param1, String param2, double param3);

    public void recordEvents(Activity param1, List<JoyplePlayerGameEvent> param2);

    public void setInputKeyMapping(Activity param1, List<GoogleInputGroup> param2);
}
