/*
 * Declares the in-app update steps: checking for an update, showing it with a chosen UpdateType,
 * and installing it. Each step reports through a result callback.
 */
package com.galvano.platform.inappupdate;

import android.app.Activity;

import com.galvano.platform.common.core.IJoypleResultCallback;

public interface IJoypleInAppUpdateHelper {
    public void checkUpdate(Activity activity, IJoypleResultCallback<UpdateStatus> callback);

    public void showUpdate(Activity activity, UpdateType type, IJoypleResultCallback<UpdateStatus> callback);

    public void installUpdate(Activity activity, IJoypleResultCallback<Void> callback);
}
