/*
 * Fetches the latest comments of a post from the Graph API in the background. Each JSON entry
 * becomes a Comment with a relative time text, and the list is handed to the listener on the UI
 * thread. The listener's reply names users whose profile pictures are already loaded, and a
 * DownloadProfileImages task is started for the remaining commenters. Any IO, JSON or Facebook
 * error is logged and returns the comments parsed so far, which may be none.
 */
package com.sonyericsson.facebook.postview.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sonyericsson.facebook.postview.Constants;
import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.data.Comment;
import com.sonyericsson.facebook.postview.data.FacebookImage;
import com.sonyericsson.facebook.postview.data.FacebookStatus;
import com.sonyericsson.facebook.postview.utils.TimeFormatter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task {@link FacebookTask} for fetching comments from facebook.
 */
public class UpdateComments extends FacebookTask<FacebookStatus, Void, List<Comment>> {

    private Context mContext;

    /**
     * Contructor for the task {@link UpdateComments}.
     *
     * @param context {@link Context}
     * @param facebook {@link FacebookFacade}
     * @param callback {@link AsyncUpdateListener}
     */
    public UpdateComments(final Context context, final FacebookFacade facebook,
            final AsyncUpdateListener callback) {
        super(callback, facebook);
        mContext = context;
    }

    @Override
    protected List<Comment> doInBackground(final FacebookStatus... params) {
        final FacebookStatus status = params[0];
        final String id = status.getStatusId();
        final List<Comment> result = new ArrayList<Comment>();
        try {
            // Expects timestamps with a numeric zone offset such as +0000. The English locale
            // keeps parsing independent of the device language.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.ENGLISH);

            Bundle request = new Bundle();
            request.putString("limit", String.valueOf(30));

            // The offset targets the newest comments. With 40 comments it is 15, asking for
            // entries 15 to 44. With 10 comments it clamps to 0. Because the limit of 30 exceeds
            // the 25-entry window, up to 5 comments added after the count was read can still be
            // returned.
            int offset = Math.max(0, status.getCommentCount() - Constants.NUMBER_OF_COMMENTS);
            request.putString("offset", String.valueOf(offset));

            // A null response leaves the list empty rather than raising an error.
            final String json =
                    mFacebook.getGraphRequest(id + Constants.GRAPH_COMMENTS_PATH, request);
            if (json != null) {
                final JSONObject jsonObject = Util.parseJson(json);
                final JSONArray comments = jsonObject.getJSONArray("data");
                for (int i = 0; i < comments.length(); i++) {
                    final JSONObject jsonComment = comments.getJSONObject(i);
                    final Comment comment = new Comment();
                    comment.setStatusId(id);
                    comment.setCommentId(jsonComment.getString("id"));
                    comment.setComment(jsonComment.getString("message"));
                    // The author id and name come from the nested "from" object. A missing field
                    // throws JSONException, which ends parsing but keeps the comments already
                    // added.
                    comment.setUserId(jsonComment.getJSONObject("from").getString("id"));
                    comment.setUsername(jsonComment.getJSONObject("from").getString("name"));

                    // If created_time is missing or cannot be parsed, the time stays 0 and is
                    // still passed to the formatter.
                    long timeCreated = 0;
                    try {
                        Date date = dateFormat.parse(jsonComment.getString("created_time"));
                        if (date != null) {
                            timeCreated = date.getTime();
                        }
                    } catch (Exception e) {
                        Log.d(Constants.LOG_TAG, "time conversion failed", e);
                    }
                    String time = TimeFormatter.toRelativeTimeText(mContext,
                            System.currentTimeMillis(), timeCreated);
                    comment.setTime(time);

                    result.add(comment);
                }
            }
        } catch (final IOException e) {
            Log.e(Constants.LOG_TAG, "IO exception in Update comments", e);
        } catch (JSONException e) {
            Log.e(Constants.LOG_TAG, "JSON exception in Update comments", e);
        } catch (FacebookError e) {
            Log.e(Constants.LOG_TAG, "Facebook exception in Update comments", e);
        }
        // Never null, so onPostExecute can pass it to the listener directly.
        return result;
    }

    @Override
    protected void onPostExecute(final List<Comment> result) {
        // The listener gets the comments first and returns the ids whose pictures are already
        // loaded. That set must not be null, because contains is called on it.
        Set<String> existingProfileImageUserIds = mCallback.onNewComments(result);
        downloadProfileImages(result, existingProfileImageUserIds);
        super.onPostExecute(result);
    }

    /**
     * Loops through comment data and starts a {@link DownloadProfileImages} task
     *
     * @param comments Comments with user ids
     * @param existingProfileImagesUserIds Set of user ids whose profile images are already loaded
     */
    private void downloadProfileImages(final List<Comment> comments,
            final Set<String> existingProfileImagesUserIds) {
        if (comments != null) {
            Set<String> friendIds = new HashSet<String>();

            // check if we already have loaded profile image fro the commentUserId
            for (Comment c : comments) {
                String commentUserId = c.getUserId();
                // Ids are collected in a HashSet, so a user with several comments gets only one
                // download.
                if (!existingProfileImagesUserIds.contains(commentUserId)) {
                    friendIds.add(commentUserId);
                }
            }

            // create profile image objects for the users still missing one
            FacebookImage[] fbImages = new FacebookImage[friendIds.size()];
            // Copies the set into an array for execute's varargs, in the HashSet's iteration
            // order.
            int counter = 0;
            for (String id : friendIds) {
                fbImages[counter] = FacebookImage.profileImage(id);
                counter++;
            }
            // Starts even when every picture is already loaded. The task then runs with an empty
            // array and only reports its start and finish.
            new DownloadProfileImages(mFacebook, mCallback, new ContactsDbHelper(mContext))
                    .execute(fbImages);
        }
    }
}
