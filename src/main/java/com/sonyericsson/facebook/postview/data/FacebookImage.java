/*
 * Plain holder for one image to show: an id that tells where it belongs (a user id for a profile
 * picture, a status id for a post's thumbnail), the url it is fetched from, and the bitmap once it
 * has been downloaded.
 */
package com.sonyericsson.facebook.postview.data;

import android.graphics.Bitmap;

/**
 * The FacebookImage class
 */
public class FacebookImage {
    private String mId;
    private String mUrl;
    private Bitmap mImage;

    /**
     * Creates the profile picture of a user, keyed by the user id.
     *
     * @param userId The id of the user
     * @return an image with the user id as its id and no bitmap yet
     */
    public static FacebookImage profileImage(String userId) {
        FacebookImage image = new FacebookImage();
        image.setId(userId);
        return image;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }
}
