/*
 * Stand-in for Play Games' achievement calls (see Games).
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Unlike the Play Games interface, this one lacks reveal and the immediate variants such as
 * unlockImmediate.
 */
public interface Achievements {
    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    Intent getAchievementsIntent(GoogleApiClient client);

    void increment(GoogleApiClient client, String id, int numSteps);

    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    void setSteps(GoogleApiClient client, String id, int numSteps);

    void unlock(GoogleApiClient client, String id);
}
