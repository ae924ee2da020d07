/*
 * Gathers the fixed keys, type values and limits shared by the post viewer: extra names that carry
 * a post's data in, result extra names that report like and comment state back, event type
 * strings, graph request parameter names and two display limits. Every member is a compile-time
 * constant, so the class holds no state and needs no order of calls. The extra keys all share one
 * package prefix, and the result keys add a further ".result" segment, which keeps input and
 * output keys apart.
 */
package com.sonyericsson.facebook.postview;

/**
 * Holds static constants across the whole application.
 */
public final class Constants {

    /**
     * Enables logging if set to true.
     */
    public static final boolean DEBUG = false;

    /**
     * The log tag.
     */
    public static final String LOG_TAG = "PostViewer";

    /** The extra containing an original post id. */
    public static final String EXTRA_OWN_ID = "com.sonyericsson.facebook.postview.OwnId";

    /** The extra containing a status id. */
    public static final String EXTRA_STATUS_ID =
        "com.sonyericsson.facebook.postview.StatusId";

    /** The extra containing a status text. */
    public static final String EXTRA_STATUS_TEXT =
        "com.sonyericsson.facebook.postview.StatusText";

    /** The extra containing a status type. */
    public static final String EXTRA_STATUS_TYPE =
        "com.sonyericsson.facebook.postview.StatusType";

    /**
     * The extra containing a link provider icon.
     */
    public static final String EXTRA_LINK_PROVIDER =
        "com.sonyericsson.facebook.postview.ServiceIcon";

    /**
     * The extra containing a user name.
     */
    public static final String EXTRA_USER_NAME =
        "com.sonyericsson.facebook.postview.Username";

    /**
     * The extra containing a user id.
     */
    public static final String EXTRA_USER_ID =
        "com.sonyericsson.facebook.postview.UserId";

    /**
     * The extra containing a posted time stamp.
     */
    public static final String EXTRA_TIMESTAMP =
        "com.sonyericsson.facebook.postview.Timestamp";

    /** The extra containing an application package. */
    public static final String EXTRA_APPLICATION_PACKAGE =
        "com.sonyericsson.facebook.postview.ApplicationPackage";

    /** The extra containing a launch url. */
    public static final String EXTRA_LAUNCH_URL =
        "com.sonyericsson.facebook.postview.LaunchUrl";

    /**
     * The extra for the post heading.
     */
    public static final String EXTRA_POST_HEADING =
        "com.sonyericsson.facebook.postview.PostHeading";

    /**
     * The extra for the sub post heading.
     */
    public static final String EXTRA_SUB_POST_HEADING =
        "com.sonyericsson.facebook.postview.SubPostHeading";

    /** The extra containing an application description. */
    public static final String EXTRA_APPLICATION_DESCRIPTION =
        "com.sonyericsson.facebook.postview.ApplicationDescription";

    /** The extra indicating if an application is allowed to be launched. */
    public static final String EXTRA_LAUNCH_ALLOWED =
        "com.sonyericsson.facebook.postview.LaunchAllowed";

    /** The extra containing text to display if launch is disabled. */
    public static final String EXTRA_DISABLE_INSTALL_TEXT =
        "com.sonyericsson.facebook.postview.DisableInstallText";

    /** The extra containing text to display if launch is enabled. */
    public static final String EXTRA_ENABLE_INSTALL_TEXT =
        "com.sonyericsson.facebook.postview.EnableInstallText";

    /** The extra containing an application cost text. */
    public static final String EXTRA_APPLICATION_COST_TEXT =
        "com.sonyericsson.facebook.postview.ApplicationCostText";

    /** The extra containing an application icon. */
    public static final String EXTRA_APPLICATION_ICON =
        "com.sonyericsson.facebook.postview.ApplicationIcon";

    /** The extra containing a package to launch. */
    public static final String EXTRA_LAUNCH_PACKAGE =
        "com.sonyericsson.facebook.postview.LaunchPackage";

    /** The extra containing a package to install. */
    public static final String EXTRA_INSTALL_PACKAGE =
        "com.sonyericsson.facebook.postview.InstallPackage";

    /** The extra containing an install Intent. */
    public static final String EXTRA_INSTALL_INTENT =
        "com.sonyericsson.facebook.postview.InstallIntent";

    /** The extra containing the name of the user a post is directed at. */
    public static final String EXTRA_DIRECTED_AT_USER_NAME =
            "com.sonyericsson.facebook.postview.DirectedAtUsername";

    /**
     *  The Authority of EventStream.
     */
    public static final String EVENTSTREAM_AUTHORITY = "com.sonyericsson.eventstream";

    /** The result extra telling whether the user has liked the post. */
    public static final String RESULT_EXTRA_USER_HAS_LIKED =
        "com.sonyericsson.facebook.postview.result.UserHasLiked";

    /** The result extra containing the Post Id. */
    public static final String RESULT_EXTRA_POST_ID =
        "com.sonyericsson.facebook.postview.result.PostId";

    /** The result extra containing the like count. */
    public static final String RESULT_EXTRA_LIKE_COUNT =
        "com.sonyericsson.facebook.postview.result.LikeCount";

    /** The result extra containing the comment count. */
    public static final String RESULT_EXTRA_COMMENT_COUNT =
            "com.sonyericsson.facebook.postview.result.CommentCount";

    /** Maximum number of likes to display. */
    public static final int MAX_LIKES_DISPLAY = 99;

    /** Default number of comments to get. */
    public static final int NUMBER_OF_COMMENTS = 25;

    /**
     * Status Event type
     */
    public static final String TYPE_STATUS = "STATUS_EVENT";

    /**
     * Photo Event type
     */
    public static final String TYPE_PHOTO = "PHOTO_EVENT";

    /**
     * Link Event type
     */
    public static final String TYPE_LINK = "LINK_EVENT";

    /**
     * Event type value for a shared application, following the same "_EVENT" naming as the status,
     * photo and link types above; a type is matched by plain string comparison, so the exact
     * spelling matters.
     */
    public static final String TYPE_APP_SHARE = "APP_SHARE_EVENT";

    /**
     * Event type value for a media post.
     */
    public static final String TYPE_MEDIA = "MEDIA_EVENT";

    /**
     * Event type value for a message post.
     */
    public static final String TYPE_MESSAGE = "MESSAGE_EVENT";

    /** Constants used by facebook graph api */
    public static final String GRAPH_RESPONSE_FORMAT = "format";

    /**
     * Value for the GRAPH_RESPONSE_FORMAT parameter, giving the pair format=json.
     */
    public static final String GRAPH_FORMAT_JSON = "json";

    /**
     * Request parameter name under which message text is sent.
     */
    public static final String GRAPH_MESSAGE = "message";

    /**
     * Request parameter name for a post id.
     */
    public static final String GRAPH_POST_ID = "post_id";

    /**
     * Request parameter name for the method override; paired with GRAPH_METHOD_DELETE it gives
     * method=DELETE, so the verb travels as a parameter rather than in the request line.
     */
    public static final String GRAPH_METHOD = "method";

    /**
     * Upper-case value for the method parameter.
     */
    public static final String GRAPH_METHOD_DELETE = "DELETE";

    /**
     * Request parameter name for the access token; only the name is held here, and the token value
     * is supplied at run time.
     */
    public static final String GRAPH_ACCESS_TOKEN = "access_token";

    /**
     * Path suffix for the comments edge of a graph object; it carries its own leading slash.
     */
    public static final String GRAPH_COMMENTS_PATH = "/comments";

    /**
     * Path suffix for the likes edge of a graph object, with its own leading slash like
     * GRAPH_COMMENTS_PATH.
     */
    public static final String GRAPH_LIKES_PATH = "/likes";

    /**
     * Base graph address ending in a slash, so an object id appended directly forms a full path,
     * for example the base followed by "12345".
     */
    public static final String FACEBOOK_GRAPH_URL = "https://graph.facebook.com/";

    /**
     * Private so that no instance can be made; together with the final class, the members are
     * reached only statically.
     */
    private Constants() {
    }
}
