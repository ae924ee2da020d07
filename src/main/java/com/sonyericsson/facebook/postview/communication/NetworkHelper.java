/*
 * Tells whether the device has a connected network right now, so that likes and comments are not
 * sent offline and a failed request can be told apart from having no network at all.
 */
package com.sonyericsson.facebook.postview.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper for the network state of the device.
 */
public class NetworkHelper {

    /**
     * @param context Context to reach the connectivity service with
     * @return true if the device has a connected network
     */
    public boolean isOnline(Context context) {
        ConnectivityManager manager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
