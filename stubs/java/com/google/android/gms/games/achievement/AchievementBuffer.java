/*
 * Stand-in for Play Games' loaded achievements (see Games).
 */
package com.google.android.gms.games.achievement;

public interface AchievementBuffer {
    int getCount();

    Achievement get(int position);

    void close();
}
