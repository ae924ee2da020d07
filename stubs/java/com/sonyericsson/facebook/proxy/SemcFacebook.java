/*
 * Stand-in for the Facebook account service's wrapper, which the post viewer cannot have here:
 * every proxy it creates talks to the one GraphData of this process, loaded from the data file
 * in stubs/data. See README.md.
 */
package com.sonyericsson.facebook.proxy;

import android.content.Context;

/**
 * Wrapper of the account service; creates proxies that carry Facebook requests.
 */
public class SemcFacebook {

    /**
     * @param context Context of the caller
     * @return a proxy signed in as the account of the data file
     */
    public FacebookProxy createProxy(Context context) {
        return new FacebookProxy(context);
    }
}
