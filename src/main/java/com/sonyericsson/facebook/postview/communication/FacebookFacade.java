package com.sonyericsson.facebook.postview.communication;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The FacebookFacade interface defines the methods needed to communicate with Facebook.
 *
 * @see com.sonyericsson.facebook.proxy.FacebookProxy
 */
public interface FacebookFacade {

    /**
     * Get an image from the specified URL
     *
     * @param url The URL where the image is located
     * @return the image at the specified URL
     * @throws IOException
     */
    public Bitmap getBitmap(String url) throws IOException;

    /**
     * Get a profile picture for the specified Id
     *
     * @param userId The id of the user for which we want to fetch the profile picture
     * @return the Profile picture
     * @throws IOException
     */
    public Bitmap getProfilePicture(String userId) throws IOException;

    /**
     * Request information from the Facebook Graph API
     *
     * @param request The Graph API request path (e.g "me")
     * @param params A Bundle with the request attributes
     * @return a String with the response from the Facebook Graph API
     * @throws IOException
     */
    public String getGraphRequest(String request, Bundle params) throws IOException;

    /**
     * Request information by sending a HTTP POST to the specified url
     *
     * @param url The request URL
     * @param nameValuePairs A list with the request parameters
     * @return response from the Facebook Graph API
     * @throws IOException
     */
    public String post(String url, List<NameValuePair> nameValuePairs) throws IOException;

    /**
     * Performs a Facebook Graph API request for posting a comment to a specified post id
     *
     * @param postId the post to add a comment to
     * @param commentText the comment to send
     * @return true if the comment was posted successfully, false otherwise
     */
    public boolean postComment(String postId, String commentText);

    /**
     * Performs a Facebook Graph API request for liking a specified post id
     *
     * @param id the post to like
     * @param like true if post should be liked, false if the "like" for the signed in user should
     *            be removed
     * @return true if the like was posted successfully, false otherwise
     */
    public boolean like(String id, boolean like);
}
