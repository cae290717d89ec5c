package com.galvano.platform.inappupdate;

import android.app.Activity;

import com.galvano.platform.common.core.IJoypleResultCallback;

public interface IJoypleInAppUpdateHelper {
    /**
     * checkUpdate and showUpdate report an UpdateStatus; installUpdate reports only success or
     * failure.
     */
    public void checkUpdate(Activity param1, IJoypleResultCallback<UpdateStatus> param2);

    public void showUpdate(Activity param1, UpdateType param2, IJoypleResultCallback<UpdateStatus> param3);

    public void installUpdate(Activity param1, IJoypleResultCallback<Void> param2);
}
