/*
 * Flips the like state of one post on Facebook in the background and reports the resulting state
 * to the listener. doInBackground sends the opposite of the post's current like flag and publishes
 * the new state on success, or the unchanged state on failure. onPostExecute reports a failure,
 * then signals that the task finished.
 */
package com.sonyericsson.facebook.postview.task;

import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.data.FacebookStatus;

/**
 * Task which changes the like state of a post to opposite of the
 * current.
 *
 * @see FacebookTask
 */
public class ChangeLikeState extends FacebookTask<FacebookStatus, Boolean, Boolean> {

    /**
     * Creates a task which disables/enables likes for the given Facebook post object.
     *
     * @param facebook Facebook facade object for Facebook communication
     * @param callback Callback which will receive data and other related events
     */
    public ChangeLikeState(final FacebookFacade facebook, final AsyncUpdateListener callback) {
        super(callback, facebook);
    }

    @Override
    protected Boolean doInBackground(final FacebookStatus... params) {
        final FacebookStatus status = params[0];
        final boolean isLiking = status.isLiked();
        // Sends the negation of the current flag, so a liked post (true) is sent false and gets
        // unliked.
        final boolean success = mFacebook.like(status.getStatusId(), !isLiking);

        if (success) {
            publishProgress(isLiking ? Boolean.FALSE : Boolean.TRUE);
        } else {
            // On failure the old state is published again, so the listener is told the state did
            // not change.
            publishProgress(isLiking);
        }
        return success;
    }

    @Override
    protected void onProgressUpdate(final Boolean... values) {
        mCallback.onLikeStateChanged(values[0]);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // A null result also counts as failure. The finish callback is sent in both cases, because
        // this override does not call super.
        if (result == null || !result) {
            mCallback.onUpdateFailed();
        }
        // Tell that this task is done.
        mCallback.onBackgroundTaskFinished(this);
    }
}
