/*
 * Answers an ordered broadcast by appending the two extended permissions it needs to a string list
 * in the broadcast's result extras, so later receivers and the sender see them.
 */
package com.sonyericsson.facebook.postview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * FacebookPermissionHandler, adds the extended permissions this application needs
 * to the result extras of the broadcast.
 */
public class FacebookPermissionHandler extends BroadcastReceiver {

    private static String[] sPermissions = { "read_stream", "publish_stream" };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects the sender to have already placed a list under this key; addAll does not check
        // for duplicates, so a list that already holds "read_stream" ends up with it twice.
        getResultExtras(true).getStringArrayList(
                "com.sonyericsson.facebook.intent.extra.PERMISSONS").addAll(
                        Arrays.asList(sPermissions));
    }
}
