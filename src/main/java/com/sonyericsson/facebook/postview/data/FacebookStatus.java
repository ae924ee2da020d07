/*
 * Mutable holder for one status post and what is shown about it: text, author, link with heading
 * and sub heading, thumbnail, comment and like counts, whether the current user likes it, and an
 * optional addressee. A separate NetworkErrorStatus field records how fetching the status went. A
 * caller can therefore get back an object even when the request failed, and should check
 * getInvalidStatus before relying on the other fields. Those fields keep their Java defaults
 * (null, 0, false) unless set.
 */
package com.sonyericsson.facebook.postview.data;

/**
 * The FacebookStatus class
 */
public class FacebookStatus {
    private String mStatusId;
    private String mMessage;
    private String mUsername;
    private String mUserId;
    /**
     * False until setLiked is called; nothing here ties it to mLikesCount.
     */
    private boolean mIsLiked;
    private String mLink;
    private String mHeading;
    private String mSubHeading;
    /**
     * Held as a String; nothing in this class loads an image from it.
     */
    private String mThumbnail;
    /**
     * Both counts are set on their own and start at 0. Nothing checks them against any list of
     * comments or likes, or against negative values.
     */
    private int mCommentCount;
    private int mLikesCount;
    /**
     * Null means the status is not directed at anyone.
     */
    private String mDirectedAtUser;

    /**
     * Different types of errors when communicating with the Graph API.
     */
    public enum NetworkErrorStatus {
        /**
         * NO_ERROR marks a usable status. The other values tell apart a failed connection, no
         * network, and a response that could not be parsed.
         */
        NO_ERROR, CONNECTION_ERROR, CONNECTION_NO_NETWORK, PARSE_ERROR
    }

    /**
     * Defaults to NO_ERROR, so a status built field by field without calling setInvalidStatus
     * counts as valid.
     */
    private NetworkErrorStatus mInvalidStatus = NetworkErrorStatus.NO_ERROR;

    /**
     * Set if the FacebookStatus object is invalid
     *
     * @param status The NetworkErrorStatus
     */
    public void setInvalidStatus(NetworkErrorStatus status) {
        // Only records the value; the other fields keep whatever they held.
        mInvalidStatus = status;
    }

    /**
     * Get the NetworkErrorStatus if the status request was invalid. This will provide information
     * on if the status request was successful or not.
     *
     * @return NetworkErrorStatus for this FacebookStatus object
     */
    public NetworkErrorStatus getInvalidStatus() {
        return mInvalidStatus;
    }

    /**
     * Get the status id of this status object
     * 
     * @return The status id
     */
    public String getStatusId() {
        return mStatusId;
    }

    /**
     * Set the status id of this status object
     * 
     * @param statusId The status id
     */
    public void setStatusId(String statusId) {
        mStatusId = statusId;
    }

    /**
     * Get the actual message of the status
     * 
     * @return The message
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Set the actual message of the status
     * 
     * @param message The message
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Get the username of the status
     * 
     * @return The username
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Set the username of the status
     * 
     * @param username The username
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    /**
     * Get the user id of the status
     * 
     * @return The user id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set the user id of the status
     * 
     * @param userId The user id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Check if the user has liked the status
     * 
     * @return true if the status is liked
     */
    public boolean isLiked() {
        return mIsLiked;
    }

    /**
     * Set if the user has liked the status
     * 
     * @param isLiked <code>true</code> if it is liked
     */
    public void setLiked(boolean isLiked) {
        mIsLiked = isLiked;
    }

    /**
     * Get the link in the status
     * 
     * @return the link as a String
     */
    public String getLink() {
        return mLink;
    }

    /**
     * Set the link in the status
     * 
     * @param link
     */
    public void setLink(String link) {
        // Stored unchecked: null or any text is accepted.
        mLink = link;
    }

    /**
     * Sets the heading for the status
     * 
     * @param heading
     */
    public void setHeading(String heading) {
        mHeading = heading;
    }

    /**
     * Gets the status heading
     * 
     * @return the heading as String or null if not set
     */
    public String getHeading() {
        return mHeading;
    }

    /**
     * Sets the sub heading for this status
     * 
     * @param subHeading
     */
    public void setSubHeading(String subHeading) {
        mSubHeading = subHeading;
    }

    /**
     * Gets the sub heading of the status
     * 
     * @return The sub heading as String or null if not set
     */
    public String getSubHeading() {
        return mSubHeading;
    }

    /**
     * Get the image thumbnail of this status
     * 
     * @return The thumbnail
     */
    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * Set the image thumbnail of this status
     * 
     * @param thumbnail The thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    /**
     * Get number of comments for this status
     * 
     * @return The number of comments
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * Set number of comments for this status
     * 
     * @param commentCount The number of comments
     */
    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    /**
     * Get number of likes for this status
     * 
     * @return The number of likes
     */
    public int getLikeCount() {
        return mLikesCount;
    }

    /**
     * Set number of likes for this status
     * 
     * @param likeCount The number of likes
     */
    public void setLikeCount(int likeCount) {
        mLikesCount = likeCount;
    }

    /**
     * Returns the user this status is directed at or null if there is no directed at user
     * 
     * @return the directed user or null if no directed at user
     */
    public String getDirectedAtUser() {
        return mDirectedAtUser;
    }

    /**
     * Set the user this status is directed at or null if there is no directed at user
     */
    public void setDirectedAtUser(String directedAt) {
        // Passing null clears the addressee, and getDirectedAtUser then returns null.
        this.mDirectedAtUser = directedAt;
    }
}
