/*
 * Creates MediaPlayer instances from an Android Context through one static method.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayerFactory {
    /**
     * Each call returns a distinct new player, so the caller owns and releases it.
     */
    public static MediaPlayer createPlayer(Context context) { return new MediaPlayer(context); }
}
