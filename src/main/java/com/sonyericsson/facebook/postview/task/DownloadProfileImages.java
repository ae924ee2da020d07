/*
 * Fetches profile pictures for a batch of users in the background. It tries the copy stored in the
 * device contacts first and falls back to the network. Each image object is keyed by its user id.
 * Once its bitmap is set, it is published as progress and delivered on the UI thread through
 * onImageDownloaded.
 */
package com.sonyericsson.facebook.postview.task;

import android.graphics.Bitmap;

import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.data.FacebookImage;

import java.io.IOException;

/**
 * The image download task for background downloading of Facebook
 * statuses. It is designed for download profile images.
 *
 * @see FacebookTask
 */
public class DownloadProfileImages extends FacebookTask<FacebookImage, FacebookImage, Void> {

    /**
     * Reads pictures from the device contacts before any network request is made.
     */
    private ContactsDbHelper mContactsDbHelper;

    /**
     * Creates an AsyncTask to be used for background downloading of Facebook images.
     *
     * @param facebook Facebook facade object for Facebook communication.
     * @param callback Callback which will receive data and other related events.
     * @param contactsDbHelper The contacts DB helper for retrieving profile images from the device.
     */
    public DownloadProfileImages(final FacebookFacade facebook, final AsyncUpdateListener callback,
            final ContactsDbHelper contactsDbHelper) {
        super(callback, facebook);
        mContactsDbHelper = contactsDbHelper;
    }

    @Override
    protected Void doInBackground(final FacebookImage... params) {
        // Each user is handled on its own, so an IOException for one user skips only that user.
        for (FacebookImage fbImage : params) {
            try {
                String userId = fbImage.getId();

                // check if we can get the image from contacts database
                Bitmap image = mContactsDbHelper.getProfileImage(userId);
                // The network is used only when the contacts lookup gives null.
                if (image == null) {
                    // get image via internet if it was not found in contacts database
                    image = mFacebook.getProfilePicture(userId);
                }

                // There is no null check here, so whatever getProfilePicture returned is set and
                // published to the listener.
                fbImage.setImage(image);
                publishProgress(fbImage);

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
