/*
 * Declares the Google Play Games operations: setup, automatic and manual sign-in, sign-out, server
 * auth code and login-state queries, leaderboards, achievements, event recording and input key
 * mapping. Most calls return a JoypleResult synchronously. reportScore, recordEvents and
 * setInputKeyMapping return nothing, and isLoginIn gives a plain boolean.
 */
package com.galvano.platform.playgame;

import android.app.Activity;

import com.galvano.platform.common.core.JoypleResult;

import java.util.List;

public interface IJoypleGooglePlayGameHelper {
    public JoypleResult<Void> init(Activity activity);

    public JoypleResult<Void> autoLogIn(Activity activity);

    public JoypleResult<Void> logIn(Activity activity);

    public JoypleResult<Void> logOut();

    public JoypleResult<String> requestServerAuthCode();

    public JoypleResult<Boolean> requestLoginStateByPGS();

    public boolean isLoginIn();

    public JoypleResult<Void> showLeaderboardByUI(Activity activity, String leaderBoardId);

    public void reportScore(Activity activity, long score, String leaderBoardId);

    public JoypleResult<Void> showAchievementsByUI(Activity activity);

    public JoypleResult<Void> reportProgress(Activity activity, String achievementId, double progress);

    public void recordEvents(Activity activity, List<JoyplePlayerGameEvent> events);

    public void setInputKeyMapping(Activity activity, List<GoogleInputGroup> inputGroups);
}
