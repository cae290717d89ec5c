/*
 * Stand-in for one Play Games achievement (see Games).
 */
package com.google.android.gms.games.achievement;

public interface Achievement {
    int TYPE_INCREMENTAL = 1;

    String getAchievementId();

    int getType();

    int getState();

    int getCurrentSteps();
}
