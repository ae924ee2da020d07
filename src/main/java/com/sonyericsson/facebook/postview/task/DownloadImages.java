/*
 * Downloads the bitmaps of a batch of Facebook images on a background thread and hands each one to
 * the listener as soon as it is stored. Each image's URL is fetched through the facade, and a
 * non-null bitmap is set on the image object and published as progress. onProgressUpdate then
 * delivers it on the UI thread through onImageDownloaded.
 */
package com.sonyericsson.facebook.postview.task;

import android.graphics.Bitmap;

import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.data.FacebookImage;

import java.io.IOException;

/**
 * The image download task for background downloading of Facebook images. It is not meant
 * for profile images.
 *
 * @see FacebookTask
 */
public class DownloadImages extends FacebookTask<FacebookImage, FacebookImage, Void> {

    /**
     * Creates an AsyncTask for background downloading of Facebook images.
     *
     * @param facebook Facebook facade object for Facebook communication.
     * @param callback Callback which will receive data and other related
     *            events.
     */
    public DownloadImages(final FacebookFacade facebook, final AsyncUpdateListener callback) {
        super(callback, facebook);
    }

    @Override
    protected Void doInBackground(final FacebookImage... params) {
        for (FacebookImage fbImage : params) {
            try {
                String url = fbImage.getUrl();
                Bitmap image = mFacebook.getBitmap(url);
                // A null bitmap or an IOException leaves that image untouched and unpublished, and
                // the loop moves on to the next one.
                if (image != null) {
                    fbImage.setImage(image);
                    publishProgress(fbImage);
                }
            } catch (IOException e) {
                // Just ignore, keep the default image.
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final FacebookImage... values) {
        for (FacebookImage fbImage : values) {
            mCallback.onImageDownloaded(fbImage);
        }
    }
}
