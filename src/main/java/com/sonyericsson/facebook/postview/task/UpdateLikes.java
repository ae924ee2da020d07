/*
 * Fetches up to a given number of likes for a post in the background and shortens each liker's
 * name to its first word. It also works out whether the current user is among the likers.
 * onPostExecute hands the likes and that flag to the listener, then starts a DownloadProfileImages
 * task for likers whose pictures are not yet loaded. Network, JSON and Facebook errors end the
 * loop silently and return the likes parsed so far.
 */
package com.sonyericsson.facebook.postview.task;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sonyericsson.facebook.postview.Constants;
import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.data.FacebookImage;
import com.sonyericsson.facebook.postview.data.Like;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The task {@link FacebookTask} for fetching likes from facebook.
 */
public class UpdateLikes extends FacebookTask<String, Void, List<Like>> {

    private final String mNumberOfLikes;
    /**
     * Written in doInBackground and read in onPostExecute after it returns. It is reset to false
     * at the start of each run.
     */
    private boolean mIsCurrentUserLiking;
    private Context mContext;

    /**
     * Contructor for the task {@link UpdateLikes}.
     *
     * @param facebook {@link FacebookFacade}
     * @param callback {@link AsyncUpdateListener}
     * @param context {@link Context}
     * @param numberOfLikes The wanted number of likes
     */
    public UpdateLikes(final FacebookFacade facebook, final AsyncUpdateListener callback,
            final Context context, final int numberOfLikes) {
        super(callback, facebook);
        mContext = context;
        // Kept as text because it is sent as the "limit" request parameter.
        mNumberOfLikes = String.valueOf(numberOfLikes);
    }

    @Override
    protected List<Like> doInBackground(final String... params) {
        final List<Like> result = new ArrayList<Like>();
        final String statusId = params[0];
        // Expects two parameters: the post id, then the current user's id, which may be null.
        final String currentUserId = params[1];
        mIsCurrentUserLiking = false;

        Bundle bundle = new Bundle();
        try {
            bundle.putString("limit", mNumberOfLikes);
            final String json =
                    mFacebook.getGraphRequest(statusId + Constants.GRAPH_LIKES_PATH, bundle);
            if (json != null) {
                JSONArray likesArray = Util.parseJson(json).getJSONArray("data");
                for (int i = 0; i < likesArray.length(); i++) {
                    String likesUsername = likesArray.getJSONObject(i).getString("name");
                    String likesUserId = likesArray.getJSONObject(i).getString("id");

                    // A match in the returned page settles the flag. The page holds at most
                    // mNumberOfLikes entries, so a miss here is checked again with a separate
                    // query below.
                    if (currentUserId != null && currentUserId.equals(likesUserId)) {
                        mIsCurrentUserLiking = true;
                    }

                    // Remove other names than the first one
                    int firstSpace = likesUsername.indexOf(' ');
                    // For example "First Middle Last" becomes "First", and a name with no space is
                    // kept whole.
                    if (firstSpace != -1) {
                        likesUsername = likesUsername.substring(0, firstSpace);
                    }
                    Like like = new Like(statusId, likesUserId, likesUsername);
                    result.add(like);
                }

                // The extra query runs only when the response was non-null and no liker in it
                // matched.
                if (!mIsCurrentUserLiking) {
                    mIsCurrentUserLiking = isCurrentUserLiking(currentUserId, statusId);
                }
            }
        } catch (IOException e) {
            // Facebook API Util may throw FileNotFoundException.
        } catch (JSONException e) {
            // The JSON can be invalid
        } catch (FacebookError e) {
            // Facebook API Util can throw FacebookError.
        }
        return result;
    }

    @Override
    protected void onPostExecute(final List<Like> likes) {
        Set<String> existingProfileImageUserIds = mCallback.onNewLikes(likes);
        // The flag reflects only what doInBackground managed to learn, so an early error leaves it
        // false.
        mCallback.onSetCurrentUserLiking(mIsCurrentUserLiking);
        downloadProfileImages(likes, existingProfileImageUserIds);
        super.onPostExecute(likes);
    }

    /**
     * Loops through like data and starts a {@link DownloadProfileImages} task
     *
     * @param likes Likes with user ids
     * @param existingProfileImagesUserIds Set of user ids whose profile images are already loaded
     */
    private void downloadProfileImages(final List<Like> likes,
            final Set<String> existingProfileImagesUserIds) {
        // No null check is needed here because doInBackground always returns a list. The set from
        // the listener must be non-null, since contains is called on it.
        Set<String> friendIds = new HashSet<String>();

        // check if we already have loaded profile image fro the likeUserId
        for (Like l : likes) {
            String likeUserId = l.getUserId();
            // The HashSet collapses repeated ids, so each user gets at most one download.
            if (!existingProfileImagesUserIds.contains(likeUserId)) {
                friendIds.add(likeUserId);
            }
        }

        // create profile image objects for the users still missing one
        FacebookImage[] fbImages = new FacebookImage[friendIds.size()];
        int counter = 0;
        for (String id : friendIds) {
            fbImages[counter] = FacebookImage.profileImage(id);
            counter++;
        }
        // Starts even with an empty array, as in UpdateComments.
        new DownloadProfileImages(mFacebook, mCallback, new ContactsDbHelper(mContext))
                .execute(fbImages);
    }

    /**
     * Queries Facebook whether the current user has liked the status.
     *
     * @param currentUserId The user id of the current user
     * @param statusId The id of the status
     * @return true if the current user's id is found in the query result
     */
    private boolean isCurrentUserLiking(final String currentUserId, final String statusId) {
        String result = null;

        Bundle bundle = new Bundle();
        // The post id is placed between single quotes in the FQL text, and me() limits the rows to
        // the authenticated user.
        String fql = "SELECT user_id FROM like WHERE user_id=me() AND post_id='" + statusId + "'";
        bundle.putString("q", fql);

        try {
            result = mFacebook.getGraphRequest("/fql", bundle);
        } catch (IOException e) {
            // Facebook API Util may throw FileNotFoundException.
        }

        // The raw response is searched for the user id as a substring rather than parsed. A null
        // id, a failed request or no match gives false.
        if (result != null && currentUserId != null && result.contains(currentUserId)) {
            return true;
        }

        return false;
    }

}
