package com.sonyericsson.facebook.postview.task;

import android.os.AsyncTask;

import com.sonyericsson.facebook.postview.data.Comment;
import com.sonyericsson.facebook.postview.data.FacebookImage;
import com.sonyericsson.facebook.postview.data.FacebookStatus;
import com.sonyericsson.facebook.postview.data.Like;

import java.util.List;
import java.util.Set;

/**
 * Callback interface which the tasks use to return data and other events to
 * registered observers.
 */
public interface AsyncUpdateListener {

    /**
     * Called by background tasks when a Facebook post has been downloaded and
     * is ready to be inserted to the view.
     *
     * @param status The Facebook post, the image will be insert into this
     *            object.
     */
    void onNewStatusItem(FacebookStatus status);

    /**
     * Called by background tasks when a new image from Facebook is downloaded.
     *
     * @param image Facebook image object, please note that the image itself is
     *            stored to the {@link FacebookImage#setImage(Bitmap)}, not to
     *            the view.
     */
    void onImageDownloaded(FacebookImage image);

    /**
     * Called by background tasks when a list of new Facebook comments has been
     * downloaded.
     *
     * @param comments The comments.
     * @return Set of user id:s whose profile images are already loaded.
     */
    Set<String> onNewComments(List<Comment> comments);

    /**
     * Called by background tasks when a list of new Facebook likes has been
     * downloaded.
     *
     * @param likes The likes.
     * @return Set of user id:s whose profile images are already loaded.
     */
    Set<String> onNewLikes(List<Like> likes);

    /**
     * Called by background tasks when the state ot the current user is liking a
     * post.
     *
     * @param isCurrentUserLiking True if the current user has liked the post.
     */
    void onSetCurrentUserLiking(boolean isCurrentUserLiking);

    /**
     * Called by background tasks when a comment has been successfully posted.
     */
    void onCommentPosted();

    /**
     * Called by background tasks when they are started.
     *
     * @param task The background task
     */
    void onBackgroundTaskStarted(AsyncTask<?, ?, ?> task);

    /**
     * Called by background tasks when they are finished.
     *
     * @param task The background task
     */
    void onBackgroundTaskFinished(AsyncTask<?, ?, ?> task);

    /**
     * Called when the package has changed.
     *
     * @param name The new package name.
     */
    void onPackageChanged(String name);

    /**
     * Called by background tasks when their operations fail. Typically this
     * happens when a task could not connect to Facebook.
     */
    void onUpdateFailed();

    /**
     * Called by background tasks when the Like state on Facebook has been
     * changed.
     *
     * @param isLiked The current like state
     */
    void onLikeStateChanged(boolean isLiked);

}
