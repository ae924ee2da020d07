/*
 * Implements FacebookFacade on top of a FacebookProxy. The plain fetch and post calls pass
 * straight through to the proxy, while like and postComment build Graph API POST requests
 * themselves. Both of those reduce every outcome to a boolean: true only when the proxy returns a
 * non-null body that Util.parseJson accepts without throwing.
 */
package com.sonyericsson.facebook.postview.communication;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sonyericsson.facebook.postview.Constants;
import com.sonyericsson.facebook.proxy.FacebookProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The FacebookFacadeImpl implementation handles communication with Facebook
 *
 * @see com.sonyericsson.facebook.proxy.FacebookProxy
 */
public class FacebookFacadeImpl implements FacebookFacade {
    /**
     * Every network call and the access token come from this proxy.
     */
    private final FacebookProxy mProxy;

    public FacebookFacadeImpl(FacebookProxy proxy) {
        mProxy = proxy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String post(String url, List<NameValuePair> nameValuePairs) throws IOException {
        return mProxy.post(url, nameValuePairs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getGraphRequest(String request, Bundle params) throws IOException {
        return mProxy.getGraphRequest(request, params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getBitmap(String url) throws IOException {
        return mProxy.getBitmap(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean like(String postId, boolean like) {
        try {
            // A capacity of 3 covers the usual parameters; the optional fourth simply grows the
            // list.
            List<NameValuePair> params = new ArrayList<NameValuePair>(3);
            params.add(new BasicNameValuePair(Constants.GRAPH_ACCESS_TOKEN,
                    mProxy.getAccessToken()));
            params.add(new BasicNameValuePair(Constants.GRAPH_POST_ID, postId));
            params.add(new BasicNameValuePair(Constants.GRAPH_RESPONSE_FORMAT,
                    Constants.GRAPH_FORMAT_JSON));
            String url = Constants.FACEBOOK_GRAPH_URL + postId + Constants.GRAPH_LIKES_PATH;
            if (!like) {
                // Unliking is sent as a POST with method=DELETE, so both directions go to the same
                // likes endpoint.
                params.add(new BasicNameValuePair(Constants.GRAPH_METHOD,
                        Constants.GRAPH_METHOD_DELETE));
            }

            final String response = mProxy.post(url, params);
            if (response == null) {
                return false;
            } else {
                // The parsed object is discarded. The call is made only for its exceptions:
                // parseJson throws FacebookError when the body reports an error.
                Util.parseJson(response);
            }
        } catch (FacebookError error) {
            return false;
        } catch (Exception ex) {
            // Any other failure also yields false, including an IOException from the proxy or a
            // JSONException from parsing.
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean postComment(String postId, String commentText) {
        try {
            String url = Constants.FACEBOOK_GRAPH_URL + postId + Constants.GRAPH_COMMENTS_PATH;
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(Constants.GRAPH_ACCESS_TOKEN,
                    mProxy.getAccessToken()));
            // commentText is passed on as given; nothing here checks for empty or null text.
            params.add(new BasicNameValuePair(Constants.GRAPH_MESSAGE, commentText));
            params.add(new BasicNameValuePair(Constants.GRAPH_RESPONSE_FORMAT,
                    Constants.GRAPH_FORMAT_JSON));

            final String response = mProxy.post(url, params);
            if (response == null) {
                return false;
            } else {
                Util.parseJson(response);
            }
        } catch (FacebookError error) {
            return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getProfilePicture(String userId) throws IOException {
        // Always requests the square variant of the picture.
        return mProxy.getProfilePicture(userId, FacebookProxy.PictureType.SQUARE);
    }

}
