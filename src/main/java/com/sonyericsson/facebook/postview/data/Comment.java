/*
 * Plain mutable holder for one comment on a status: the id of the status it belongs to, its own
 * id, the poster's name and id, a time string and the text. CommentsListAdapter shows the name,
 * text and time, and uses the user id to pick a profile image and a view type. Equality compares
 * all six fields.
 */
package com.sonyericsson.facebook.postview.data;

/**
 * The Comment class
 */
public class Comment {
    private String statusId;
    private String commentId;
    private String username;
    private String userId;
    /**
     * Stored and shown as given text; nothing here parses or formats it.
     */
    private String time;
    private String comment;

    /**
     * Argument order is statusId, commentId, username, userId, time, comment. All six are Strings,
     * so swapping two still compiles.
     */
    public Comment(
            String statusId, String commentId, String username, String userId, String time,
            String comment) {
        this.statusId = statusId;
        this.commentId = commentId;
        this.username = username;
        this.userId = userId;
        this.time = time;
        this.comment = comment;
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public Comment() {
    }

    /**
     * Get the status id for this comment
     * 
     * @return The status id
     */
    public String getStatusId() {
        return statusId;
    }

    /**
     * Set the status id for this comment
     * 
     * @param statusId The status id
     */
    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * Get the comment id for this comment
     *
     * @return The comment id
     */
    public String getCommentId() {
        return commentId;
    }

    /**
     * Set the comment id for this comment
     *
     * @param commentId The comment id
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Get the username for this comment
     * 
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set the username for this comment
     * 
     * @param username The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Get the user id for this comment
     * 
     * @return The user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set the user id for this comment
     * 
     * @param userId The user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Get the time of this comment
     * 
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * Set the time for this comment
     * 
     * @param time The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Get the actual comment of this Comment object
     * 
     * @return The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set the actual comment of this Comment object
     * 
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Leaves out commentId, userId and time, so two unequal comments can print the same text.
        return "[" + statusId + "][" + username + "]" + comment;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Comment)) {
                return false;
            }
            Comment lhs = (Comment)o;

            // Each clause is true when both fields are null or both are equal. For example,
            // statusId null on both sides passes, but null on only one side fails. All six clauses
            // must pass.
            return !(statusId == null ? lhs.statusId != null : !statusId.equals(lhs.statusId))
                    && !(commentId == null ? lhs.commentId != null : !commentId
                            .equals(lhs.commentId))
                    && !(username == null ? lhs.username != null : !username.equals(lhs.username))
                    && !(userId == null ? lhs.userId != null : !userId.equals(lhs.userId))
                    && !(time == null ? lhs.time != null : !time.equals(lhs.time))
                    && !(comment == null ? lhs.comment != null : !comment.equals(lhs.comment));
        }
        return true;
    }

    @Override
    public int hashCode() {
        // When assertions are enabled, this throws AssertionError. Otherwise every Comment gets
        // the constant below as its hash, which stays consistent with equals.
        assert false : "hashCode not designed";
        return 42; // any arbitrary constant will do
    }
}
