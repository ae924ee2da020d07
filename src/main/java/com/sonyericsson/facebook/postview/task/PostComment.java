/*
 * Posts one comment to a Facebook object in the background. It tells the listener whether the post
 * succeeded, then reports through super that the task finished.
 */
package com.sonyericsson.facebook.postview.task;

import com.sonyericsson.facebook.postview.communication.FacebookFacade;

/**
 * The task {@link FacebookTask} for posting comments to facebook.
 */
public class PostComment extends FacebookTask<String, Void, Boolean> {

    /**
     * Contructor for the task {@link PostComment}
     *
     * @param facebook {@link FacebookFacade}
     * @param callback {@link AsyncUpdateListener}
     */
    public PostComment(final FacebookFacade facebook, final AsyncUpdateListener callback) {
        super(callback, facebook);
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        // Expects exactly two parameters: the target id first, then the comment text.
        final String id = params[0];
        final String comment = params[1];
        return mFacebook.postComment(id, comment);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // A null result is treated the same as false and reported as a failure.
        if (result != null && result) {
            mCallback.onCommentPosted();
        } else {
            mCallback.onUpdateFailed();
        }
        super.onPostExecute(result);
    }

}
