/*
 * Plain holder for one like: the status it belongs to and the liking user's id and name.
 * LikesListAdapter uses the user id to pick a profile image. Equality compares all three fields.
 */
package com.sonyericsson.facebook.postview.data;

/**
 * The Like class
 */
public class Like {
    private String mStatusId;
    private String mUserId;
    private String mUsername;

    public Like() {
    }

    /**
     * Argument order is statusId, userId, username. All three are Strings, so swapping two still
     * compiles.
     */
    public Like(String statusId, String userId, String username) {
        mStatusId = statusId;
        mUserId = userId;
        mUsername = username;
    }

    /**
     * Get the status id of the like
     * 
     * @return The status id
     */
    public String getStatusId() {
        return mStatusId;
    }

    /**
     * Set the status id of the like
     * 
     * @param statusId The status id
     */
    public void setStatusId(String statusId) {
        mStatusId = statusId;
    }

    /**
     * Get the user id of the like
     * 
     * @return The user id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set the user id of the like
     * 
     * @param userId The user id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Get the username of the like
     * 
     * @return The username
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Set the username of the like
     * 
     * @param username The username
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Like)) {
                return false;
            }
            Like lhs = (Like)o;
            // Each clause passes when both fields are null or both are equal; all three clauses
            // must pass.
            return
            !(mStatusId == null ? lhs.mStatusId != null : !mStatusId.equals(lhs.mStatusId)) &&
            !(mUserId == null ? lhs.mUserId != null : !mUserId.equals(lhs.mUserId)) &&
            !(mUsername == null ? lhs.mUsername != null : !mUsername.equals(lhs.mUsername));
        }
        return true;
    }

    @Override
    public int hashCode() {
        // When assertions are enabled, this throws AssertionError. Otherwise every Like gets the
        // same constant hash, which stays consistent with equals.
        assert false : "hashCode not designed";
        return 42; // any arbitrary constant will do
    }
}
