/*
 * Turns package broadcasts into listener calls: it takes the package name from the intent's data
 * URI and passes it to the AsyncUpdateListener given at construction.
 */
package com.sonyericsson.facebook.postview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.facebook.postview.task.AsyncUpdateListener;

/**
 * PackageEventReceiver listens for package events.
 */
public class PackageEventReceiver extends BroadcastReceiver {

    AsyncUpdateListener mListener;

    /**
     * @param listener Listener notified when a package changes
     */
    public PackageEventReceiver(AsyncUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null && intent != null) {
            Uri uri = intent.getData();
            // Intents with no data are ignored, as are a null listener or intent; for data
            // "package:com.example.app" the scheme-specific part is "com.example.app".
            if (uri != null) {
                String appPackage = uri.getSchemeSpecificPart();
                mListener.onPackageChanged(appPackage);
            }
        }
    }
}
