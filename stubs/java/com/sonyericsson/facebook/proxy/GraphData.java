/*
 * Part of the stand-in for the Facebook account service (see FacebookProxy and README.md): a small
 * working replacement for the Graph server. It loads users, posts, comments and likes from a data
 * file (the system property postview.stub.data, by default stubs/data/graph.json) once per process
 * and answers the requests the post viewer sends from what it holds now. Comments and likes that
 * are posted live as long as the process; nothing is written back to the file.
 */
package com.sonyericsson.facebook.proxy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users, posts, comments and likes of the stand-in Graph server.
 */
final class GraphData {

    private static final String DATA_PROPERTY = "postview.stub.data";

    private static final String DEFAULT_DATA = "stubs/data/graph.json";

    /**
     * Only this exact query text, with these spaces, is understood, and every other query gets the
     * parser error; the real FQL endpoint also parsed other valid queries.
     */
    private static final Pattern LIKE_QUERY = Pattern.compile(
            "SELECT user_id FROM like WHERE user_id=me\\(\\) AND post_id='([^']*)'");

    private static final String[] POST_FIELDS = {
        "message", "description", "name", "caption", "link", "picture"
    };

    private static GraphData sInstance;

    private final File mImages;

    private final String mOwnId;

    private final String mToken;

    private final JSONObject mUsers;

    private final JSONObject mPosts;

    private GraphData(File file) throws IOException, JSONException {
        JSONObject data = new JSONObject(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        mImages = new File(file.getAbsoluteFile().getParentFile(), "images");
        mOwnId = data.getJSONObject("me").getString("id");
        mToken = data.getJSONObject("me").getString("access_token");
        mUsers = data.getJSONObject("users");
        mPosts = data.getJSONObject("posts");
    }

    /**
     * @return the data of this process, loaded from the data file on first use
     */
    static synchronized GraphData get() {
        if (sInstance == null) {
            File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
            try {
                sInstance = new GraphData(file);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot load the Graph data file " + file, e);
            }
        }
        return sInstance;
    }

    String getAccessToken() {
        return mToken;
    }

    /**
     * Answers a GET: "fql" with the like query, "postId", "postId/comments" or "postId/likes".
     */
    synchronized String get(String path, Map<String, String> params) {
        try {
            if (path.equals("fql")) {
                return likeQuery(params.get("q"));
            }
            String[] parts = path.split("/", 2);
            JSONObject post = mPosts.optJSONObject(parts[0]);
            if (post == null) {
                return error(100, "GraphMethodException", "Unsupported get request.");
            } else if (parts.length == 1) {
                return post(parts[0], post).toString();
            } else if (parts[1].equals("comments")) {
                return comments(parts[0], post, params).toString();
            } else if (parts[1].equals("likes")) {
                JSONArray likes = post.getJSONArray("likes");
                int limit = Integer.parseInt(value(params, "limit", "25"));
                return users(likes, Math.min(limit, likes.length())).toString();
            }
            return error(100, "GraphMethodException", "Unsupported get request.");
        } catch (JSONException e) {
            throw new IllegalStateException("Broken Graph data", e);
        }
    }

    /**
     * Answers a POST to "postId/comments" (message) or "postId/likes" (method=DELETE to unlike),
     * made with the signed-in account's token.
     */
    synchronized String post(String path, Map<String, String> params) {
        try {
            // Only the one token read from the data file is accepted, and any other value, or
            // none, gets the OAuthException error; the real Graph service accepts any valid token
            // of a user.
            if (!mToken.equals(params.get("access_token"))) {
                return error(190, "OAuthException", "Invalid OAuth access token.");
            }
            String[] parts = path.split("/", 2);
            JSONObject post = mPosts.optJSONObject(parts[0]);
            if (post == null || parts.length == 1) {
                return error(100, "GraphMethodException", "Unsupported post request.");
            } else if (parts[1].equals("comments")) {
                SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                JSONArray comments = post.getJSONArray("comments");
                comments.put(new JSONObject()
                        .put("from", mOwnId)
                        .put("message", params.get("message"))
                        .put("created_time", format.format(new Date())));
                return new JSONObject().put("id", parts[0] + "_" + comments.length()).toString();
            } else if (parts[1].equals("likes")) {
                JSONArray likes = new JSONArray();
                if (!"DELETE".equals(params.get("method"))) {
                    likes.put(mOwnId);
                }
                JSONArray old = post.getJSONArray("likes");
                for (int i = 0; i < old.length(); i++) {
                    if (!old.getString(i).equals(mOwnId)) {
                        likes.put(old.getString(i));
                    }
                }
                post.put("likes", likes);
                return "true";
            }
            return error(100, "GraphMethodException", "Unsupported post request.");
        } catch (JSONException e) {
            throw new IllegalStateException("Broken Graph data", e);
        }
    }

    /**
     * @return the file of an image kept with the data
     */
    File imageFile(String name) {
        return new File(mImages, name);
    }

    /**
     * @return the file of a user's profile picture; for an unknown user, none
     */
    synchronized File profilePictureFile(String userId) {
        JSONObject user = mUsers.optJSONObject(userId);
        return imageFile(user == null ? "" : user.optString("picture"));
    }

    private String likeQuery(String query) throws JSONException {
        Matcher matcher = LIKE_QUERY.matcher(query == null ? "" : query);
        if (!matcher.matches()) {
            return error(601, "OAuthException", "(#601) Parser error: unexpected query.");
        }
        JSONArray rows = new JSONArray();
        JSONObject post = mPosts.optJSONObject(matcher.group(1));
        JSONArray likes = post == null ? new JSONArray() : post.getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getString(i).equals(mOwnId)) {
                rows.put(new JSONObject().put("user_id", mOwnId));
            }
        }
        return new JSONObject().put("data", rows).toString();
    }

    private JSONObject post(String id, JSONObject post) throws JSONException {
        JSONObject result = new JSONObject().put("id", id).put("from", user(post.getString("from")));
        for (String field : POST_FIELDS) {
            if (post.has(field)) {
                result.put(field, post.getString(field));
            }
        }
        for (String field : new String[] {"to", "with_tags"}) {
            if (post.has(field)) {
                JSONArray ids = post.getJSONArray(field);
                result.put(field, users(ids, ids.length()));
            }
        }
        if (post.has("message_tags")) {
            JSONObject given = post.getJSONObject("message_tags");
            JSONObject tags = new JSONObject();
            for (Iterator<String> offsets = given.keys(); offsets.hasNext();) {
                String offset = offsets.next();
                JSONArray ids = given.getJSONArray(offset);
                // Each tag here holds only id and name, while the real Graph API also gives
                // offset, length and type in every tag.
                tags.put(offset, users(ids, ids.length()).getJSONArray("data"));
            }
            result.put("message_tags", tags);
        }
        result.put("comments",
                new JSONObject().put("count", post.getJSONArray("comments").length()));
        JSONArray likes = post.getJSONArray("likes");
        JSONObject likesObject = users(likes, likes.length()).put("count", likes.length());
        return result.put("likes", likesObject);
    }

    private JSONObject comments(String postId, JSONObject post, Map<String, String> params)
            throws JSONException {
        JSONArray comments = post.getJSONArray("comments");
        int offset = Integer.parseInt(value(params, "offset", "0"));
        int end = Math.min(comments.length(), offset + Integer.parseInt(value(params, "limit", "25")));
        JSONArray data = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject comment = comments.getJSONObject(i);
            data.put(new JSONObject()
                    .put("id", postId + "_" + (i + 1))
                    .put("from", user(comment.getString("from")))
                    .put("message", comment.getString("message"))
                    .put("created_time", comment.getString("created_time")));
        }
        return new JSONObject().put("data", data);
    }

    /**
     * @return {"data": [{id, name}, ...]} for the first count user ids
     */
    private JSONObject users(JSONArray ids, int count) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            data.put(user(ids.getString(i)));
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", mUsers.getJSONObject(id).getString("name"));
    }

    private static String value(Map<String, String> params, String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }

    private static String error(int code, String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject()
                .put("message", message).put("type", type).put("code", code)).toString();
    }
}
