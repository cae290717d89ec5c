/*
 * Stand-in for the native engine's notification receiver base (see
 * com.ideaworks3d.marmalade.LoaderActivity): it keeps the context of the broadcast and gives the
 * app's icon and title for the notifications its subclasses post.
 */
package com.marmalade.studio.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class s3eGCMClientReceiverBase extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
    }

    public int getIconId() {
        return context.getApplicationInfo().icon;
    }

    public String getGameTitle() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
