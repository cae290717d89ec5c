package com.galvano.platform.common.internal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.log.JoypleLogger;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL off the main thread, for a push message's picture.
 */
public class ImageLoader {
    private static ImageLoader INSTANCE;

    public interface BitmapCallback {
        /**
         * The decoded image, or null when it could not be fetched or decoded.
         */
        void onLoaded(Bitmap bitmap);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ImageLoader();
        }
        return INSTANCE;
    }

    public void loadBitmap(String url, BitmapCallback callback) {
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, () -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                JoypleLogger.d("[ImageLoader] " + url + " " + e);
            }
            callback.onLoaded(bitmap);
        });
    }
}
