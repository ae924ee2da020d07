/*
 * Fetches one post in the background, using args[0] as the post id and args[1] as an id to test
 * for a like, and parses the returned JSON into a FacebookStatus. Request, network and parse
 * failures are not thrown on; they are recorded as an error code on the status, and the status is
 * still returned. On the UI thread, onPostExecute turns that code, or a null result, into a toast
 * and then passes the status to the callback. The static getToName helper picks the recipient to
 * show: the first "to" entry that no "@" or "with" tag cancels out.
 */
package com.sonyericsson.facebook.postview.task;

import android.content.Context;
import android.widget.Toast;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sonyericsson.facebook.postview.R;
import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.communication.NetworkHelper;
import com.sonyericsson.facebook.postview.data.FacebookStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task that fetches a status item and passes it to the callback.
 */
public class UpdateStatus extends FacebookTask<String, Void, FacebookStatus> {

    /**
     * Used in the background to check connectivity and on the UI thread to show toasts.
     */
    private Context mContext;

    /**
     * Used only to tell "no network" apart from other I/O failures when the request throws.
     */
    private NetworkHelper mNetworkHelper;

    /**
     * UpdateStatus constructor
     * 
     * @param context: the activity context
     * @param facebook: the facebook facade
     * @param callback: the update listener
     */
    public UpdateStatus(Context context, FacebookFacade facebook, AsyncUpdateListener callback) {
        // The superclass receives the callback and facade; doInBackground uses mFacebook and
        // onPostExecute uses mCallback.
        super(callback, facebook);
        mNetworkHelper = new NetworkHelper();
        mContext = context;
    }

    @Override
    protected FacebookStatus doInBackground(String... args) {
        // args must hold at least two values; fewer throws ArrayIndexOutOfBoundsException, which
        // none of the catches below handle.
        String postId = args[0];
        // This id may be null; the like check compares it null-safely.
        String ownId = args[1];
        String data = null;
        // Created before the try so the catch blocks have an object to mark with an error code.
        FacebookStatus fbStatus = new FacebookStatus();
        try {
            data = mFacebook.getGraphRequest(postId, null);
            // Set before parsing, so a status later marked PARSE_ERROR still carries its id.
            fbStatus.setStatusId(postId);
            JSONObject jsonObject = Util.parseJson(data);
            // A null parse result makes the task return null, which onPostExecute reports with the
            // network-fail toast.
            if (jsonObject == null) {
                fbStatus = null;
            } else {
                // Either "message" or "description" is used as the message.

                if (jsonObject.has("message")) {
                    // When both keys are present, "message" wins over "description".
                    fbStatus.setMessage(jsonObject.getString("message"));
                } else if (jsonObject.has("description")) {
                    fbStatus.setMessage(jsonObject.getString("description"));
                }
                if (jsonObject.has("name")) {
                    fbStatus.setHeading(jsonObject.getString("name"));
                }

                if (jsonObject.has("caption")) {
                    fbStatus.setSubHeading(jsonObject.getString("caption"));
                }

                if (jsonObject.has("link")) {
                    fbStatus.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("picture")) {
                    fbStatus.setThumbnail(jsonObject.getString("picture"));
                }

                if (jsonObject.has("from")) {
                    JSONObject fromObj = jsonObject.getJSONObject("from");
                    // A "from" object missing "name" or "id" throws JSONException, so the whole
                    // status becomes PARSE_ERROR.
                    fbStatus.setUsername(fromObj.getString("name"));
                    fbStatus.setUserId(fromObj.getString("id"));
                }

                /**
                 * Getting "To whom it is posted to" from the JSON.
                 * First we need to check the "to" if it has one or more items
                 * after that we need to look at with_tags or message_tags, if
                 * the "to" items exist in with or message tags we will ignore
                 * that one, we only display it if there is one "to" that does
                 * not exist in with or message tags.
                 * with_tags are the "with" tags,
                 * message_tags are the tags "@" in the status message.
                 */
                JSONObject to = jsonObject.optJSONObject("to");
                // Without "to", the directed-at user is left unset.
                if (to != null) {
                    JSONObject with_tags = jsonObject.optJSONObject("with_tags");
                    JSONObject message_tags = jsonObject.optJSONObject("message_tags");

                    // Null when every recipient is cancelled out by a tag, for example a post "to"
                    // A that also tags A.
                    String displayToName = getToName(to, message_tags, with_tags);
                    fbStatus.setDirectedAtUser(displayToName);
                }

                if (jsonObject.has("comments")) {
                    JSONObject commentObj = jsonObject.getJSONObject("comments");
                    // -1 is never stored: each branch either assigns a count or throws.
                    int count = -1;
                    if (commentObj.has("count")) {
                        count = commentObj.getInt("count");
                    } else if (commentObj.has("data")) {
                        // Without a "count" field, the number of entries in "data" is used, so
                        // three comment objects give 3.
                        count = commentObj.getJSONArray("data").length();
                    } else {
                        // The status keeps the fields already set but is marked PARSE_ERROR by the
                        // catch below.
                        throw new JSONException("Could not parse comment count from JSON data");
                    }
                    fbStatus.setCommentCount(count);
                } else {
                    fbStatus.setCommentCount(0);
                }

                // Stays 0 when "likes" is absent, so the like count is always set below.
                int count = 0;

                if (jsonObject.has("likes")) {
                    JSONObject likeObj = jsonObject.getJSONObject("likes");
                    if (likeObj.has("count")) {
                        count = likeObj.getInt("count");
                    } else if (likeObj.has("data")) {
                        count = likeObj.getJSONArray("data").length();
                    } else {
                        throw new JSONException("Could not parse like count from JSON data");
                    }

                    // The liked flag is only searched for in "data". With a positive "count" but
                    // no "data" array, the status is never marked liked.
                    if (count > 0) {
                        JSONArray likeArray = likeObj.optJSONArray("data");
                        if (likeArray != null) {
                            for (int i = 0; i < likeArray.length(); ++i) {
                                // Every like entry must have an "id"; a missing one throws
                                // JSONException and gives PARSE_ERROR.
                                String userId = likeArray.getJSONObject(i).getString("id");
                                if (null != ownId && ownId.equals(userId)) {
                                    /**
                                     * Compare the id to the user id and if found
                                     * set the liked flag
                                     */
                                    fbStatus.setLiked(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                fbStatus.setLikeCount(count);
            }
        } catch (IOException e) {
            // No network is assumed first; if the helper reports the device online, the failure is
            // treated as a connection error instead.
            FacebookStatus.NetworkErrorStatus status = FacebookStatus.NetworkErrorStatus.CONNECTION_NO_NETWORK;
            if (mNetworkHelper.isOnline(mContext)) {
                status = FacebookStatus.NetworkErrorStatus.CONNECTION_ERROR;
            }
            fbStatus.setInvalidStatus(status);
        } catch (JSONException e) {
            fbStatus.setInvalidStatus(FacebookStatus.NetworkErrorStatus.PARSE_ERROR);
        } catch (FacebookError e) {
            // A FacebookError from the request or from parsing is reported the same way as a
            // connection error.
            fbStatus.setInvalidStatus(FacebookStatus.NetworkErrorStatus.CONNECTION_ERROR);
        }
        // Null only when parsing returned null; otherwise the status is returned even when it
        // carries an error code.
        return fbStatus;
    }

    @Override
    protected void onPostExecute(FacebookStatus status) {
        if (status == null) {
            /**
             * No status data -> network fail toast
             */
            Toast.makeText(mContext, R.string.statusview_fbi_network_fail_toast_txt, Toast.LENGTH_LONG).show();
        } else {
            FacebookStatus.NetworkErrorStatus s = status.getInvalidStatus();
            // 0 means no toast, which only NO_ERROR leaves in place.
            int toastResId = 0;
            switch (s) {
                case NO_ERROR:
                    break;
                case CONNECTION_ERROR:
                case PARSE_ERROR:
                    toastResId = R.string.statusview_fbi_invalid_post_toast_txt;
                    break;
                case CONNECTION_NO_NETWORK:
                    toastResId = R.string.statusview_fbi_network_fail_toast_txt;
                    break;
                // Any other error value gets the invalid-post toast.
                default:
                    toastResId = R.string.statusview_fbi_invalid_post_toast_txt;
                    break;
            }
            if (toastResId != 0) {
                /**
                 * Error -> matching toast
                 */
                Toast.makeText(mContext, toastResId, Toast.LENGTH_LONG).show();
            }
        }
        // The callback gets the status even when it is null or marked with an error, so the
        // listener must handle both. The finished notice always follows it.
        mCallback.onNewStatusItem(status);
        mCallback.onBackgroundTaskFinished(this);
    }

    /**
     * Method which compares the tags from the "to" to see if they was posted to
     * a user, or posted to the feed. Post could have a tag "with" or tag "@" to
     * the same person we don't want to show that information (only if that is
     * the only tag in the "to", if there is more items in the "to" we will
     * always show the tags).
     *
     * @param to
     *            JSONObject all the items we want to search for tags in:
     *            "to"
     * @param message_tags
     *            JSONObject all the Object that have an "@" in the message
     *            we
     *            can have tag more than one "@"
     * @param with_tags
     *            JSONObject all the items with tag "with"
     * @return String
     * @throws JSONException
     *             if the JSONObject is wrong
     */
    public static String getToName(JSONObject to, JSONObject message_tags, JSONObject with_tags)
            throws JSONException {
        // Worked example: "to" holds A and B and message_tags tag A. A's tag cancels A, B is
        // unmatched, so B's name is returned. With "to" holding only A and A tagged, the result is
        // null.
        List<String> toIdList = new ArrayList<String>();
        List<String> withIdList = null;
        // Only the first name seen for an id is kept. "to" entries are read first, so their names
        // win over tag names.
        Map<String, String> nameMap = new HashMap<String, String>();

        JSONArray toArray = to.optJSONArray("data");
        // A missing or empty "data" array skips everything and returns null.
        if ((toArray != null) && (toArray.length() >= 1)) {
            for (int i = 0; i < toArray.length(); i++) {
                JSONObject object = toArray.getJSONObject(i);
                String toId = object.optString("id");
                toIdList.add(toId);
                if (!nameMap.containsKey(toId)) {
                    String name = object.optString("name");
                    nameMap.put(toId, name);
                }
            }
            withIdList = new ArrayList<String>();

            if (message_tags != null) {
                /**
                 * we can have as many tag "@" as we want in our status
                 */
                JSONArray jsonArrayNames = message_tags.names();
                if (jsonArrayNames != null) {
                    for (int i = 0; i < jsonArrayNames.length(); i++) {
                        String nameKey = jsonArrayNames.optString(i);
                        JSONArray messageTagsArray = message_tags.optJSONArray(nameKey);
                        if (messageTagsArray == null) {
                            continue;
                        }

                        for (int j = 0; j < messageTagsArray.length(); j++) {
                            JSONObject object = messageTagsArray.getJSONObject(j);
                            String messageTagUserId = object.optString("id");
                            // Duplicate ids are kept as separate entries, so two tags of one id
                            // can cancel two "to" entries for that id.
                            withIdList.add(messageTagUserId);
                            if (!nameMap.containsKey(messageTagUserId)) {
                                String name = object.optString("name");
                                nameMap.put(messageTagUserId, name);
                            }
                        }
                    }
                }
            }

            if (with_tags != null) {
                JSONArray withTagsArray = with_tags.optJSONArray("data");
                if (withTagsArray != null) {
                    for (int i = 0; i < withTagsArray.length(); i++) {
                        JSONObject object = withTagsArray.getJSONObject(i);
                        String withUserId = object.optString("id");
                        withIdList.add(withUserId);
                        if (!nameMap.containsKey(withUserId)) {
                            String name = object.optString("name");
                            nameMap.put(withUserId, name);
                        }
                    }
                }
            }

            for (String toTagId : toIdList) {
                if (toTagId != null) {
                    boolean removed = false;
                    // Only the first matching tag is removed, so one tag cancels at most one
                    // recipient entry.
                    for (int j = 0; j < withIdList.size(); j++) {
                        if (toTagId.equals(withIdList.get(j))) {
                            withIdList.remove(j);
                            removed = true;
                            break;
                        }
                    }
                    if (!removed) {
                        // Recipients are checked in "to" order, so the first unmatched one is
                        // shown even if later ones are also unmatched.
                        return nameMap.get(toTagId);
                    }
                }
            }
        }
        /**
         * No "to" we could display
         */
        return null;
    }
}
