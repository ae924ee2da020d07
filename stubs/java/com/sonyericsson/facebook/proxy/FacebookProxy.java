/*
 * Stand-in for the Facebook account service's proxy, which the post viewer cannot have here.
 * Sign-in is plain: the token is the one signed-in account's token from the data file, handed to
 * the token listener on the main thread. Requests never leave the machine: a Graph URL or path is
 * answered by GraphData from what it holds, and pictures are decoded from the image files kept
 * with the data. Like any network client it fails with an IOException while the device has no
 * connected network. See README.md.
 */
package com.sonyericsson.facebook.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Carries the requests of one client to Facebook.
 */
public class FacebookProxy {

    /**
     * Told when the access token of the signed-in account is there or no longer valid.
     */
    public interface TokenListener {
        void onTokenUpdated(String token);

        void onInvalidToken();
    }

    /**
     * The forms of profile picture.
     */
    public enum PictureType {
        SQUARE
    }

    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private final Context mContext;

    private final GraphData mGraph;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TokenListener mTokenListener;

    public FacebookProxy(Context context) {
        mContext = context;
        mGraph = GraphData.get();
    }

    public String getAccessToken() {
        return mGraph.getAccessToken();
    }

    /**
     * Sets the listener for token changes, or drops it when null. A listener is given the
     * token on the main thread, unless it has been dropped by then.
     */
    public void setTokenListener(Context context, final TokenListener listener) {
        mTokenListener = listener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTokenListener == listener) {
                        listener.onTokenUpdated(getAccessToken());
                    }
                }
            });
        }
    }

    public String getGraphRequest(String request, Bundle params) throws IOException {
        checkNetwork();
        Map<String, String> values = new HashMap<String, String>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.getString(key));
            }
        }
        return mGraph.get(path(request), values);
    }

    public String post(String url, List<NameValuePair> params) throws IOException {
        checkNetwork();
        Map<String, String> values = new HashMap<String, String>();
        for (NameValuePair pair : params) {
            values.put(pair.getName(), pair.getValue());
        }
        return mGraph.post(path(url), values);
    }

    public Bitmap getBitmap(String url) throws IOException {
        checkNetwork();
        return decode(mGraph.imageFile(Uri.parse(url).getLastPathSegment()));
    }

    public Bitmap getProfilePicture(String userId, PictureType type) throws IOException {
        checkNetwork();
        return decode(mGraph.profilePictureFile(userId));
    }

    private void checkNetwork() throws IOException {
        ConnectivityManager manager =
            (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new IOException("No network");
        }
    }

    private static String path(String request) {
        String path = request.startsWith(GRAPH_URL) ? request.substring(GRAPH_URL.length()) : request;
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            throw new IOException("No image at " + file);
        }
        return bitmap;
    }
}
