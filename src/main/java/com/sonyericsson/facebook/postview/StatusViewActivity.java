/*
 * Shows a single Facebook post with its poster, message, image, comments and likes, and lets the
 * user comment on it, like it and open linked apps. onResume fills the views from intent extras,
 * then requestProxy builds a FacebookProxy off the UI thread and registers a token listener. When
 * a token arrives, that listener starts UpdateStatus, and its callback onNewStatusItem fills in
 * the network data and starts the likes, comments and image tasks. Every background task reports
 * back through the AsyncUpdateListener callbacks and is tracked by mTaskManager, which drives the
 * title-bar progress spinner. onPause cancels the tasks, drops the proxy and facade, and saves
 * mCurrentStatus as mLastStatus, so resuming on the same status id skips re-reading the extras,
 * except for an app share.
 */
package com.sonyericsson.facebook.postview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.facebook.postview.adapter.CommentsListAdapter;
import com.sonyericsson.facebook.postview.adapter.LikesListAdapter;
import com.sonyericsson.facebook.postview.communication.FacebookFacade;
import com.sonyericsson.facebook.postview.communication.FacebookFacadeImpl;
import com.sonyericsson.facebook.postview.communication.NetworkHelper;
import com.sonyericsson.facebook.postview.data.Comment;
import com.sonyericsson.facebook.postview.data.FacebookImage;
import com.sonyericsson.facebook.postview.data.FacebookStatus;
import com.sonyericsson.facebook.postview.data.Like;
import com.sonyericsson.facebook.postview.task.AsyncUpdateListener;
import com.sonyericsson.facebook.postview.task.ChangeLikeState;
import com.sonyericsson.facebook.postview.task.ContactsDbHelper;
import com.sonyericsson.facebook.postview.task.DownloadImages;
import com.sonyericsson.facebook.postview.task.DownloadProfileImages;
import com.sonyericsson.facebook.postview.task.PostComment;
import com.sonyericsson.facebook.postview.task.TaskManager;
import com.sonyericsson.facebook.postview.task.UpdateComments;
import com.sonyericsson.facebook.postview.task.UpdateLikes;
import com.sonyericsson.facebook.postview.task.UpdateStatus;
import com.sonyericsson.facebook.postview.utils.TimeFormatter;
import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebook;
import com.sonyericsson.facebook.proxy.SemcFacebookFactory;

import java.util.List;
import java.util.Set;

/**
 * Main activity for the post viewer. Contains all UI for displaying the status update meta data,
 * comments and likes. Also loads information about a specific status update to be displayed,
 * from Facebook.
 */
public class StatusViewActivity extends Activity implements OnClickListener, AsyncUpdateListener {

    /**
     * Minimum height in lines of the comment field while it does not have focus; the focus
     * listener switches between this and FOCUSED_MIN_LINES.
     */
    private static final int UNFOCUSED_MIN_LINES = 1;

    private static final int FOCUSED_MIN_LINES = 3;

    /**
     * Comment length limit enforced by the text watcher in setupCommentView: the Post button is
     * disabled above it and the counter turns red.
     */
    protected static final int MAX_POST_LENGTH = 420;

    /**
     * The character counter appears once the text is within this many characters of
     * MAX_POST_LENGTH, that is from 401 characters on (401 + 20 > 420).
     */
    protected static final int COUNT_THRESHOLD = 20;

    /**
     * Created and registered only for app share posts in onResume; onPause unregisters it and sets
     * it back to null so it is never unregistered twice.
     */
    private PackageEventReceiver mPackageEventReceiver;

    /**
     * Tracks running background tasks for the progress spinner; onResume allows new tasks, and
     * onPause disallows them and cancels the running ones.
     */
    private TaskManager mTaskManager;

    private TextView mPostHeading;

    private TextView mPostSubHeading;

    private ImageView mPostImage;

    private View mPostImageFrame;

    private TextView mPostTopTitle;

    private View mPostTopTitleClickable;

    private ImageView mPostTopTitleThumbnail;

    private TextView mPostTopLikeCountView;

    private TextView mTimestamp;

    private ImageView mServiceImageView;

    private TextView mStatusMessage;

    private ViewGroup mPostContainer;

    private TextView mCommentCountView;

    private View mCommentCountContainer;

    private TextView mLikeCountView;

    private ImageButton mLikeButton;

    private Button mInstallButton;

    private View mLikesContainer;

    private GridView mLikesGridView;

    private ListView mCommentsListView;

    private EditText mCommentFieldEdit;

    private TextView mCounter;

    private TextView mApplicationCost;

    private TextView mApplicationDescription;

    private Button mPostButton;

    private CommentsListAdapter mCommentsAdapter;

    private LikesListAdapter mLikesAdapter;

    /**
     * Launch URL and package come from the intent; a click launches the URL only when both are
     * non-null, and otherwise falls back to the status link.
     */
    private String mLaunchUrl;

    private String mLaunchPackage;

    /**
     * When false, clicks on the post image and the heading do nothing; it defaults to true and is
     * re-read from the intent in onResume.
     */
    private boolean mAllowLaunch;

    /**
     * Poster's user id, first taken from the intent and then overwritten from the loaded status;
     * onImageDownloaded compares it with image ids to pick the title thumbnail.
     */
    private String mUserId;

    /**
     * Signed-in user's id from the launching intent; it is given to the comments adapter and used
     * to find and create the user's own Like.
     */
    private String mOwnId;

    private String mStatusId;

    /**
     * Status id seen on the previous onResume; when the id changes, the comment draft is cleared.
     */
    private String mPreviousId;

    private View mHeaderLayout;

    private View mFooterLayout;

    private View mPostTop;

    /**
     * Null until onNewStatusItem accepts a status and again after onNewIntent; onClick ignores
     * every click while it is null.
     */
    private FacebookStatus mCurrentStatus;

    /**
     * Snapshot taken in onPause; onResume compares its id with the requested one to skip reloading
     * the same post.
     */
    private FacebookStatus mLastStatus;

    private TextWatcher mTextWatcher;

    private String mApplicationPackage;

    private String mEnabledInstallButtonText;

    private String mDisabledInstallButtonText;

    private String mApplicationCostText;

    private NetworkHelper mNetworkHelper;

    private FacebookProxy mProxy;

    private FacebookFacade mFacade;

    /**
     * Non-null while the poster's profile image download is pending; onImageDownloaded clears it,
     * and onNewStatusItem checks it to avoid starting a second download.
     */
    private AsyncTask<FacebookImage, FacebookImage, Void> mDownloadProfileImage;

    /**
     * The list last passed to onNewLikes; updateLikesLocally edits it in place to show a like
     * toggle before the server confirms it.
     */
    private List<Like> mLocalLikes;

    /**
     * Static and shared by all instances; overrideSemcFacebook can replace it, and requestProxy
     * uses it to create the proxy.
     */
    private static SemcFacebook sSemcFacebook = SemcFacebookFactory.createSemcFacebook();

    /**
     * Poster's downloaded profile image; null means none yet, which tells the token listener to
     * start a download, and onNewIntent resets it.
     */
    private FacebookImage mFacebookImage;

    /**
     * Tag used for logging in the Post Viewer.
     */
    public static final String TAG = "PostViewer";

    /**
     * Initializes the activity. I.e the following steps are performed in this method:
     * <ol>
     *   <li>The layout file "main.xml" is set as content view.</li>
     * <li>Members are initialized.</li>
     * <li>All the different ui elements are extracted from the content view, and initialized where applicable.</li>
     * </ol>
     * @param savedInstanceState Object containing information about a previous state of the activity if such
     * state existed, i.e if the activity was recreated.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Builds the views and adapters only; the network data is loaded later from onResume
        // through the proxy and token listener.
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; this one enables the spinner
        // that the background task callbacks toggle.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.main);

        mNetworkHelper = new NetworkHelper();

        mTaskManager = new TaskManager();

        // Default until onResume reads the LaunchAllowed extra.
        mAllowLaunch = true;

        // Comments ListView
        mCommentsListView = (ListView)findViewById(android.R.id.list);
        // Assigns mPostButton, mCommentFieldEdit and mCounter, so it must run before
        // setOnClickListener is called on mPostButton below.
        setupCommentView();

        LayoutInflater inflater = getLayoutInflater();

        // ListHeader
        View header = inflater.inflate(R.layout.listheader, null);
        mHeaderLayout = header.findViewById(R.id.headerlayout);

        // ListFooter
        View footer = inflater.inflate(R.layout.listfooter, null);
        mFooterLayout = footer.findViewById(R.id.footerlayout);

        // Header and footer are added before setAdapter further down; on older platform versions
        // ListView rejects addHeaderView after an adapter is set.
        mCommentsListView.addHeaderView(mHeaderLayout);
        mCommentsListView.addFooterView(mFooterLayout);

        mPostTopTitle = (TextView)findViewById(R.id.postTopTitle);
        mPostTopTitleThumbnail = (ImageView)findViewById(R.id.postTopTitleThumbnail);
        View postTopTitleThumbnailFrame = findViewById(R.id.postTopTitleThumbnailFrame);
        // Make the profile image fade in.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        postTopTitleThumbnailFrame.startAnimation(animation);
        postTopTitleThumbnailFrame.setVisibility(View.VISIBLE);
        mPostContainer = (ViewGroup)findViewById(R.id.postContainer);
        mPostTop = findViewById(R.id.postTop);
        mStatusMessage = (TextView)findViewById(R.id.statusMessage);

        // The comment count and the likes views live inside the inflated header and footer, so
        // they are looked up on those views and not on the activity.
        mCommentCountContainer = header.findViewById(R.id.commentCountContainer);
        mCommentCountView = (TextView)header.findViewById(R.id.commentCount);

        mLikesContainer = footer.findViewById(R.id.likesContainer);
        mLikesGridView = (GridView)footer.findViewById(R.id.likeGrid);
        mLikeCountView = (TextView)footer.findViewById(R.id.likeCount);
        mLikeButton = (ImageButton)findViewById(R.id.likeButton);
        mPostHeading = (TextView)findViewById(R.id.postHeading);
        mPostSubHeading = (TextView)findViewById(R.id.postSubHeading);
        mPostTopTitleClickable = findViewById(R.id.postTopTitleClickable);
        mPostTopLikeCountView = (TextView)findViewById(R.id.postTopLikeCount);
        mPostImage = (ImageView)findViewById(R.id.postImage);
        mPostImageFrame = findViewById(R.id.postImageFrame);
        mTimestamp = (TextView)findViewById(R.id.timestamp);
        mServiceImageView = (ImageView)findViewById(R.id.serviceThumbnail);
        mInstallButton = (Button)findViewById(R.id.installButton);
        mApplicationCost = (TextView)findViewById(R.id.appCost);
        mApplicationDescription = (TextView)findViewById(R.id.applicationDescription);

        // Every click is routed to onClick, which tells the sources apart by comparing the view.
        mPostButton.setOnClickListener(this);
        mLikeButton.setOnClickListener(this);
        mPostTopTitleClickable.setOnClickListener(this);
        mPostHeading.setOnClickListener(this);
        mStatusMessage.setOnClickListener(this);
        mPostImage.setOnClickListener(this);
        mInstallButton.setOnClickListener(this);

        // Lets focusable children inside rows, the header and the footer take focus and clicks
        // instead of the whole row taking them.
        mCommentsListView.setItemsCanFocus(true);

        Intent intent = getIntent();
        // Own id is read once here; the status id is read again in every onResume because
        // onNewIntent may replace the intent.
        mOwnId = intent.getStringExtra(Constants.EXTRA_OWN_ID);
        mStatusId = intent.getStringExtra(Constants.EXTRA_STATUS_ID);

        mCommentsAdapter = new CommentsListAdapter(this, mOwnId);
        mCommentsListView.setAdapter(mCommentsAdapter);

        mLikesAdapter = new LikesListAdapter(this);
        mLikesGridView.setAdapter(mLikesAdapter);

        // The adapter maps the clicked row view back to its Comment, and the click opens that
        // commenter's wall in the Facebook app.
        mCommentsAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Comment comment = mCommentsAdapter.getItem(v);
                openWallForUser(comment.getUserId());
            }
        });

        mLikesAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Like like = mLikesAdapter.getItem(v);
                openWallForUser(like.getUserId());
            }
        });
    }

    private void setupCommentView() {
        mPostButton = (Button)findViewById(R.id.post_viewer_post_button);
        mCommentFieldEdit = (EditText)findViewById(R.id.post_viewer_edit);
        mCounter = (TextView)findViewById(R.id.post_viewer_message_counter);

        // Gaining focus grows the field to three lines and shows the Post button; losing focus
        // shrinks it but leaves the button, which only onBackPressed and postComment hide.
        mCommentFieldEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    showCommentField();
                } else {
                    hideCommentField();
                }
            }
        });

        mTextWatcher = new TextWatcher() {
            // Counter's original colors, saved the first time the count goes negative and restored
            // once the text is back within the limit.
            private ColorStateList mColors;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: 410 characters gives 430 > 420, so the counter shows 10; 425 shows -5
                // in red; 400 gives exactly 420, which is not greater, so the counter is hidden.
                int strLength = s.length();
                if (strLength + COUNT_THRESHOLD > MAX_POST_LENGTH) {
                    int count = MAX_POST_LENGTH - strLength;
                    mCounter.setVisibility(View.VISIBLE);
                    mCounter.setText(String.valueOf(count));
                    if (count < 0) {
                        if (mColors == null) {
                            mColors = mCounter.getTextColors();
                        }
                        mCounter.setTextColor(Color.RED);
                    } else if (mColors != null) {
                        mCounter.setTextColor(mColors);
                    }
                } else {
                    // Hide counter if length is not close to max.
                    mCounter.setVisibility(View.INVISIBLE);
                }

                // Post is enabled only for 1 to 420 characters, so empty or over-long comments
                // cannot be sent from the button.
                if (strLength <= 0 || strLength > MAX_POST_LENGTH) {
                    mPostButton.setEnabled(false);
                } else {
                    mPostButton.setEnabled(true);
                }
            }
        };

        mCommentFieldEdit.addTextChangedListener(mTextWatcher);
    }

    private void requestProxy() {
        // Proxy creation runs in the background; until onPostExecute runs, mFacade stays null, so
        // no network task is started before then.
        new AsyncTask<Void, Void, FacebookProxy>() {
            @Override
            protected FacebookProxy doInBackground(final Void... params) {
                return sSemcFacebook.createProxy(StatusViewActivity.this);
            }
            @Override
            protected void onPostExecute(final FacebookProxy result) {
                // If the activity is finishing, the proxy is dropped unused; otherwise the facade
                // is built and the token listener registered, which triggers loading the status.
                if (!isFinishing()) {
                    // A proxy that came after an onPause is replaced here, so its listener goes.
                    removeTokenListener();
                    mProxy = result;

                    mFacade = new FacebookFacadeImpl(mProxy);

                    registerTokenListener();
                }
            }
        }.execute();
    }

    /**
     * Override standard behaviour, show empty UI then update data. This is done because
     * newly started/launched activity does not call onCreate, only onNewIntent when
     * already running, and we need to update the current instance to support this behaviour.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // Reset components before doing anything else
        mPostTopTitle.setText(null);
        // Clears everything shown for the previous post so stale content does not stay on screen
        // while onResume loads the new one.
        mPostHeading.setText(null);
        mPostSubHeading.setText(null);
        mStatusMessage.setText(null);
        // With no current status, onClick ignores clicks until the new status arrives.
        mCurrentStatus = null;
        mPostImage.setVisibility(View.INVISIBLE);
        // The app share's icon, details and install button go; onResume shows them again for an
        // app share, and the new post's thumbnail may show otherwise.
        mPostImage.setTag(null);
        mApplicationDescription.setVisibility(View.GONE);
        mApplicationCost.setVisibility(View.GONE);
        mInstallButton.setVisibility(View.GONE);
        mLikesContainer.setVisibility(View.GONE);
        mPostContainer.setVisibility(View.GONE);
        mCommentCountContainer.setVisibility(View.GONE);
        mCommentsAdapter.clear();
        mLikesAdapter.clear();
        mLikeButton.setEnabled(false);

        // Cleared so that the next token update downloads the new poster's profile image.
        mFacebookImage = null;

        // Replaces the stored intent so that getIntent in the following onResume sees the new
        // extras.
        setIntent(intent);
    }

    /**
     * Update all UI components with new data received from the receiveStatus intent.
     * If the data we would like to show isn't provided in the intent, this implementation will
     * request the data from facebook.
     * Registers add/remove receivers for apps if it is a app share event status.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Requested on every resume because onPause drops both the proxy and the facade.
        requestProxy();

        Intent intent = getIntent();

        mStatusId = intent.getStringExtra(Constants.EXTRA_STATUS_ID);

        // Example: resuming for id B after id A sets mPreviousId to B and empties the field;
        // resuming again for B keeps whatever draft was typed.
        if (mStatusId != null && !mStatusId.equals(mPreviousId)) {
            mPreviousId = mStatusId;
            // If not the same id as we got earlier, force reset of comment.
            // Edit field might have data from another thread, do not reset that.
            mCommentFieldEdit.setText(null);
        }

        // Only update if there is something different. An app share is read again, so that its
        // package receiver, which onPause unregistered, and its install button are renewed.
        if (mLastStatus != null && mLastStatus.getStatusId() != null
                && mLastStatus.getStatusId().equals(mStatusId)
                && !Constants.TYPE_APP_SHARE.equals(
                        intent.getStringExtra(Constants.EXTRA_STATUS_TYPE))) {
            mTaskManager.allowNewTasks(true);
            return;
        }

        String fromUsername = intent.getStringExtra(Constants.EXTRA_USER_NAME);
        String directedAtUsername =
                intent.getStringExtra(Constants.EXTRA_DIRECTED_AT_USER_NAME);
        String statusText = intent.getStringExtra(Constants.EXTRA_STATUS_TEXT);

        mUserId = intent.getStringExtra(Constants.EXTRA_USER_ID);
        mLaunchUrl = intent.getStringExtra(Constants.EXTRA_LAUNCH_URL);
        mLaunchPackage =
            intent.getStringExtra(Constants.EXTRA_LAUNCH_PACKAGE);
        mAllowLaunch =
                intent.getBooleanExtra(Constants.EXTRA_LAUNCH_ALLOWED, true);
        Bitmap serviceIcon =
            intent.getParcelableExtra(Constants.EXTRA_LINK_PROVIDER);
        String postHeading = intent.getStringExtra(Constants.EXTRA_POST_HEADING);
        String subPostHeading = intent.getStringExtra(Constants.EXTRA_SUB_POST_HEADING);
        String applicationDescription =
            intent.getStringExtra(Constants.EXTRA_APPLICATION_DESCRIPTION);
        mApplicationPackage =
            intent.getStringExtra(Constants.EXTRA_APPLICATION_PACKAGE);
        mEnabledInstallButtonText =
            intent.getStringExtra(Constants.EXTRA_ENABLE_INSTALL_TEXT);
        mDisabledInstallButtonText =
            intent.getStringExtra(Constants.EXTRA_DISABLE_INSTALL_TEXT);
        mApplicationCostText =
            intent.getStringExtra(Constants.EXTRA_APPLICATION_COST_TEXT);
        Bitmap applicationIcon =
            intent.getParcelableExtra(Constants.EXTRA_APPLICATION_ICON);
        String statusType = intent.getStringExtra(Constants.EXTRA_STATUS_TYPE);

        // A missing type is treated as a plain status event, which hides the postTop section;
        // every other type shows it.
        if (statusType == null) {
            statusType = Constants.TYPE_STATUS;
        }

        if (statusType.equals(Constants.TYPE_STATUS)) {
            mPostTop.setVisibility(View.GONE);
        } else {
            mPostTop.setVisibility(View.VISIBLE);
        }

        // The timestamp is shown only when the extra is present and is rendered relative to the
        // current time, not as an absolute date.
        if (intent.hasExtra(Constants.EXTRA_TIMESTAMP)) {
            mTimestamp.setText(
                TimeFormatter.toRelativeTimeText(
                        this, System.currentTimeMillis(),
                        intent.getLongExtra(
                            Constants.EXTRA_TIMESTAMP, 0L)));
            mTimestamp.setVisibility(View.VISIBLE);
        }

        // Example: "X" and "Y" give "X > Y"; if either name is null or empty, the from name is
        // kept unchanged.
        fromUsername = concatFromAndToNames(fromUsername, directedAtUsername);

        mPostTopTitle.setText(fromUsername);
        if (statusText != null) {
            mStatusMessage.setText(statusText);
            mPostContainer.setVisibility(View.VISIBLE);
        }

        // A service icon takes the place of the sub heading, so only one of the two is visible.
        if (serviceIcon != null) {
            mServiceImageView.setImageBitmap(serviceIcon);
            mServiceImageView.setVisibility(View.VISIBLE);
            mPostSubHeading.setVisibility(View.GONE);
        } else {
            mServiceImageView.setVisibility(View.GONE);
            mPostSubHeading.setVisibility(View.VISIBLE);
        }

        if (applicationIcon != null) {
            mPostImage.setImageBitmap(applicationIcon);
            mPostImage.setVisibility(View.VISIBLE);
            // The tag marks the post image as the app icon, so onNewStatusItem and
            // onImageDownloaded neither hide it nor overwrite it with a thumbnail.
            mPostImage.setTag(Constants.EXTRA_APPLICATION_ICON);
        }

        if (postHeading != null) {
            mPostHeading.setText(postHeading);
        }

        if (subPostHeading != null) {
            mPostSubHeading.setText(subPostHeading);
        }

        if (applicationDescription != null) {
            mApplicationDescription.setVisibility(View.VISIBLE);
            mApplicationDescription.setText(applicationDescription);
        }

        // App share posts show install and cost details, and listen for package changes so the
        // install button updates when that app is installed or removed.
        if (Constants.TYPE_APP_SHARE.equals(statusType)) {
            // Restrict the heading to one line as there is not enough room for three lines.
            // Add ellipsize on the heading to indicate that there is more text.
            mPostHeading.setMaxLines(1);
            mInstallButton.setVisibility(View.VISIBLE);
            mInstallButton.setOnClickListener(this);
            updateInstallButton();
            mApplicationCost.setVisibility(View.VISIBLE);
            mApplicationCost.setText(mApplicationCostText);
            mPackageEventReceiver = new PackageEventReceiver(this);
            IntentFilter addFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI, so the filters match only with this data
            // scheme added.
            addFilter.addDataScheme("package");
            IntentFilter removeFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            removeFilter.addDataScheme("package");
            // One receiver is registered with two filters; the single unregisterReceiver call in
            // onPause removes both registrations.
            registerReceiver(mPackageEventReceiver, addFilter);
            registerReceiver(mPackageEventReceiver, removeFilter);
            mPostHeading.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mPostHeading.setMaxLines(3);
            mPostHeading.setEllipsize(null);
        }

        // Re-enables task tracking that onPause switched off.
        mTaskManager.allowNewTasks(true);
    }

    /**
     * Be nice: unregister receiver, save the latest status and remove token listener.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Be nice, unregister receiver for addition/removal of APKs from the device.
        if (mPackageEventReceiver != null) {
            unregisterReceiver(mPackageEventReceiver);
            mPackageEventReceiver = null;
        }
        // New tasks are disallowed and the running ones cancelled, the reverse of the
        // allowNewTasks(true) calls in onResume.
        mTaskManager.allowNewTasks(false);
        mTaskManager.cancelAllTasks();
        removeTokenListener();
        // Both are rebuilt by requestProxy on the next resume; until then no network task can be
        // started.
        mProxy = null;
        mFacade = null;

        // Remember the latest status.
        mLastStatus = mCurrentStatus;
    }

    /**
     * Show the text message field.
     */
    private void showCommentField() {
       mCommentFieldEdit.setMinLines(FOCUSED_MIN_LINES);
       mPostButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the text message field.
     */
    private void hideCommentField() {
        // Clearing focus fires the focus listener with hasFocus false, which calls this method
        // again; the second clearFocus finds no focus. The Post button is not hidden here.
        mCommentFieldEdit.clearFocus();
        mCommentFieldEdit.setMinLines(UNFOCUSED_MIN_LINES);
    }

    /**
     * If editable comment field is showing when user presses the back button, hide it instead of finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // Back first collapses a focused comment field and hides the Post button; only a second
        // press leaves the activity.
        if (mCommentFieldEdit.isFocused()) {
            hideCommentField();
            mPostButton.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Register the activity as a listener to changes in the Facebook auth token.
     */
    private void registerTokenListener() {
        if (mProxy != null) {
            // On each token update, pending tasks are cancelled, the poster image is fetched if
            // none is loaded yet and the user id is known, and the status is requested again.
            mProxy.setTokenListener(StatusViewActivity.this,
                    new FacebookProxy.TokenListener() {
                @Override
                public void onTokenUpdated(final String token) {
                    // Token is updated, remove any previous request for a status.
                    mTaskManager.cancelAllTasks();
                    if (mFacebookImage == null && mUserId != null) {
                        // No image yet (first call), download the proper profile image instead
                        downloadProfileImage(mUserId);
                    }
                    startStatusUpdate();
                }
                @Override
                public void onInvalidToken() {
                }
            });
        }
    }

    /**
     * Remove the activity as a listener for changes in the Facebook auth token.
     */
    private void removeTokenListener() {
        if (mProxy != null) {
            // Passing null as the listener detaches this activity; it is skipped when no proxy was
            // ever set.
            mProxy.setTokenListener(StatusViewActivity.this, null);
        }
    }

    /**
     * Update the install button using info regarding enabling status of the application. The install button is only
     * enabled if the application isn't installed. If the application is installed, it will say so on the button.
     */
    private void updateInstallButton() {
        // The button is enabled only while the package is not installed; a null package counts as
        // not installed, so the button is enabled.
        if (mInstallButton != null) {
            if (!isAppInstalled(this, mApplicationPackage)) {
                mInstallButton.setEnabled(true);
                mInstallButton.setText(mEnabledInstallButtonText);
            } else {
                mInstallButton.setEnabled(false);
                mInstallButton.setText(mDisabledInstallButtonText);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Row and column counts are resources that may differ per configuration, so the grid
        // height is recomputed for the current number of likes.
        updateLikeGridSize(mLikesAdapter.getCount());
    }

    private void startStatusUpdate() {
        // Uses mFacade, which is set only after requestProxy completes; the result comes back
        // through onNewStatusItem.
        new UpdateStatus(this, mFacade, this).execute(mStatusId, mOwnId);
    }

    /**
     * The number of likes fetched is capped at columns × rows, for example 4 × 2 = 8, which is
     * exactly what the grid can show; the current status must be non-null, as onNewStatusItem
     * guarantees.
     */
    private void startLikesUpdate() {
        new UpdateLikes(mFacade,
                        this,
                        getApplicationContext(),
                        getResources().getInteger(R.integer.numberOfColumns)
                        * getResources().getInteger(R.integer.numberOfRows))
                            .execute(mCurrentStatus.getStatusId(), mOwnId);
    }

    private void startCommentsUpdate() {
        // Comments are loaded for the status object itself; the result arrives in onNewComments.
        if (mCurrentStatus != null) {
            new UpdateComments(this, mFacade, this).execute(mCurrentStatus);
        }
    }

    /**
     * Perform an action based on what triggered this callback.
     */
    @Override
    public void onClick(final View v) {
        // Every action needs loaded status data, so clicks made before the first status arrives
        // are ignored.
        if (mCurrentStatus == null) {
            return;
        }

        if (v == mPostTopTitleClickable) {
            openFeedbackForPost(mCurrentStatus.getUserId(), mStatusId);
        } else if (v == mLikeButton) {
            if (mNetworkHelper.isOnline(this)) {
                // Disabled until onSetCurrentUserLiking re-enables it, so the user cannot toggle
                // again while a request is pending.
                mLikeButton.setEnabled(false);

                // Optimistic update: a liked post with 5 likes immediately shows the unliked icon
                // and the text for 4 likes, while mCurrentStatus keeps its old values until the
                // server replies.
                boolean isLiked = mCurrentStatus.isLiked();
                int likeCount = mCurrentStatus.getLikeCount();

                // Update the status state to reflect the toggle
                if (isLiked) {
                    mLikeButton.setImageResource(R.drawable.fbi_like_button_unliked);
                    mLikeButton.setContentDescription(
                        getString(R.string.facebook_postviewer_explorebytouch_like));
                    updateLikeCount(!isLiked, (likeCount - 1));
                } else {
                    mLikeButton.setImageResource(R.drawable.fbi_like_button_liked);
                    mLikeButton.setContentDescription(
                        getString(R.string.facebook_postviewer_explorebytouch_unlike));
                    updateLikeCount(!isLiked, (likeCount + 1));
                }

                // Adds or removes the user's own entry in the likes grid to match the new state.
                updateLikesLocally(!isLiked);

                // Sends the toggle; the callbacks onSetCurrentUserLiking and onLikeStateChanged
                // then bring the UI in line with the server.
                new ChangeLikeState(mFacade, this).execute(mCurrentStatus);
            } else {
                onUpdateFailed();
            }
        } else if (v == mPostButton) {
            postComment(mCommentFieldEdit.getText().toString());
        } else if ((v == mStatusMessage)
                || ((v == mPostImage) && mAllowLaunch) || ((v == mPostHeading) && mAllowLaunch)) {
            // The intent is restricted to the given package; if that app cannot handle it,
            // startActivity throws, and the exception is only logged.
            if (mLaunchPackage != null && mLaunchUrl != null) {
                // If there is a launch url and package for this post, launch this url in the app that corresponds
                // to the package. If no app corresponds to the package (e.g. the user hasn't installed the app),
                // this click will do nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage(mLaunchPackage);
                intent.setData(Uri.parse(mLaunchUrl));
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    Log.e(TAG, "ActivityNotFoundException while trying to start activity from FB Postviewer", e);
                }
            } else {
                // Without a launch target, the status link opens in any app that can view it; a
                // status without a link does nothing.
                if (mCurrentStatus.getLink() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mCurrentStatus.getLink()));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Log.e(TAG, "ActivityNotFoundException while trying to start activity from FB Postviewer", ex);
                    }
                }
            }
        } else if (v == mInstallButton) {
            // The install action is a PendingIntent supplied by the caller; if it has been
            // cancelled, the click does nothing.
            PendingIntent installIntent = getIntent().getParcelableExtra(Constants.EXTRA_INSTALL_INTENT);
            if (installIntent != null) {
                try {
                    installIntent.send();
                }catch (PendingIntent.CanceledException e) {
                }
            }
        }
    }

    private void postComment(final String message) {
        // An empty message does nothing at all; when the device is offline, a toast is shown but
        // the field is still cleared and the keyboard dismissed.
        if (!message.equals("")) {
            // Post the message to facebook.
            if (mNetworkHelper.isOnline(this)) {
                // The result arrives in onCommentPosted, which reloads comments and counts.
                new PostComment(mFacade, this).execute(mCurrentStatus.getStatusId(), message);
            } else {
                onUpdateFailed();
            }

            // Empty the message field.
            mCommentFieldEdit.setText(null);

            // Dismiss the soft keyboard.
            hideCommentField();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding the keyboard needs the window token of a view currently attached to the
            // window.
            imm.hideSoftInputFromWindow(mCommentFieldEdit.getWindowToken(), 0);
            mPostButton.setVisibility(View.GONE);
        }
    }

    private void openWallForUser(final String userId) {
        // Launch facebook app on the wall for the user that was clicked.
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK opens the wall in the Facebook app's own task instead of on top of this
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("facebook:/wall?user=" + userId));
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            // Facebook app not installed.
        }
    }

    private void openFeedbackForPost(final String userId, final String statusId) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the post's feedback screen in the Facebook app; if no app handles the URI, only a
        // log entry is written.
        i.setData(Uri.parse("facebook:/feedback?user=" + userId + "&post=" + statusId));
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException while trying to start Facebook app", e);
        }
    }

    /**
     * Checks if a specific app is installed.
     * @param context The application context.
     * @param packageName The package name of the app that should be matched.
     * @return True if the app is installed, false otherwise or if parameters are invalid.
     */
    private boolean isAppInstalled(final Context context, final String packageName) {
        boolean isInstalled = false;
        // Null arguments give false; getPackageInfo throws NameNotFoundException for packages that
        // are not installed, which is also reported as false.
        if (context != null && packageName != null) {
            try {
                PackageInfo info = context.getPackageManager()
                                                        .getPackageInfo(packageName, 0);
                if (info != null) {
                    isInstalled = true;
                } else {
                    isInstalled = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                isInstalled = false;
            }
        }

        return isInstalled;
    }

    /**
     * Callback from UpdateStatus, with the new data it found.
     * @param item New FacebookStatus with all the metadata it could find
     */
    @Override
    public void onNewStatusItem(final FacebookStatus item) {
        // Add the new data to the appropriate places, in this case, status textview and comment list
        // Make sure everything is OK first.
        if (item != null && item.getInvalidStatus() == FacebookStatus.NetworkErrorStatus.NO_ERROR) {

            // Update data
            mCurrentStatus = item;

            // Update the user id, in case un-initialized
            mUserId = mCurrentStatus.getUserId();

            // The status carries the comment count, so the header is refreshed before the comment
            // list itself arrives.
            updateCommentCount();

            String fromUser = item.getUsername();
            String toUser = item.getDirectedAtUser();

            String title = concatFromAndToNames(fromUser, toUser);

            // An empty title is not written, so the one built from the intent extras stays.
            if (title != null && !title.isEmpty()) {
                mPostTopTitle.setText(title);
            }

            if (item.getMessage() != null) {
                mStatusMessage.setText(item.getMessage());
            }

            // no need to override heading if we already have it
            if (item.getHeading() != null && (mPostHeading.getText().length() == 0)) {
                mPostHeading.setText(item.getHeading());
            }

            // no need to override sub heading if we already have it
            if (item.getSubHeading() != null) {
                if (mPostSubHeading.getText().length() == 0) {
                    mPostSubHeading.setText(item.getSubHeading());
                }
            } else {
                // A status without a sub heading hides that line even if the intent set one.
                mPostSubHeading.setVisibility(View.GONE);
            }

            // The thumbnail's id is set to the status id, so onImageDownloaded can tell it apart
            // from profile images and show it as the post image.
            if (item.getThumbnail() != null) {
                FacebookImage thumbnail = new FacebookImage();
                thumbnail.setUrl(item.getThumbnail());
                thumbnail.setId(item.getStatusId());
                new DownloadImages(mFacade, this).execute(thumbnail);
            } else {
                // With no thumbnail, the image frame is hidden unless it holds the app icon from
                // the intent.
                if (!Constants.EXTRA_APPLICATION_ICON.equals(mPostImage.getTag())) {
                    mPostImageFrame.setVisibility(View.GONE);
                }
            }

            startLikesUpdate();
            startCommentsUpdate();

            // Publishes the latest counts as the activity result on each successful load.
            setAppResult();

            // Skips the download if the token listener already started one or the image is already
            // loaded.
            if (mFacebookImage == null && mDownloadProfileImage == null) {
                downloadProfileImage(mCurrentStatus.getUserId());
            }

            mPostContainer.setVisibility(View.VISIBLE);

        } else {
            // A missing or erroneous status closes the viewer.
            finish();
        }
    }

    /**
     * Callback from UpdateComments Task. Is called when new comments
     * are retrieved from a status update
     * @param comments List of all comments retrieved from the status update.
     */
    @Override
    public Set<String> onNewComments(final List<Comment> comments) {
        // Returns the adapter's set of user ids that still need profile images to the calling
        // task.
        mCommentsAdapter.setComments(comments);
        return mCommentsAdapter.getProfileImageUserIds();
    }

    @Override
    public void onCommentPosted() {
        // Successfully posted, so update the lists and status (counts)
        startCommentsUpdate();
        // The status is reloaded too, because it holds the comment count shown in the header.
        startStatusUpdate();
    }

    @Override
    public void onUpdateFailed() {
        // The same toast covers offline clicks and failed like or comment requests.
        Toast.makeText(this, R.string.statusview_fbi_comment_like_fail_toast_txt, Toast.LENGTH_SHORT).show();
    }

    private void updateLikeGridSize(final int numberOfLikes) {
        if (numberOfLikes > 0) {
            Resources resources = getResources();
            int itemHeight = resources.getDimensionPixelSize(R.dimen.likeImageSize);
            int itemVerticalSpacing = resources.getDimensionPixelSize(R.dimen.likeGridItemSpacing);
            int gridPadding = resources.getDimensionPixelSize(R.dimen.likeGridPadding);
            int nbrOfColumns = resources.getInteger(R.integer.numberOfColumns);
            // Rows = min(max rows, ceil(likes / columns)); for example, with 4 columns and 2 rows,
            // 5 likes give (5 - 1) / 4 + 1 = 2 rows and 3 likes give 1 row.
            int nbrOfRows = Math.min(resources.getInteger(R.integer.numberOfRows),
                                     (numberOfLikes - 1) / nbrOfColumns + 1);
            ViewGroup.LayoutParams
            params = mLikesGridView.getLayoutParams();
            // Height is rows of items plus the spacing between rows plus padding; with rows = 1
            // there is no spacing.
            params.height = (itemHeight * nbrOfRows) + (itemVerticalSpacing * (nbrOfRows - 1)) + gridPadding;
            mLikesGridView.setLayoutParams(params);
            mLikesGridView.setNumColumns(nbrOfColumns);
            mLikesGridView.setVisibility(View.VISIBLE);
        } else {
            mLikesGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from UpdateLikes Task. Is called when new like users
     * are retrieved for a status update.
     * @param likes List of all retrieved Likes
     */
    @Override
    public Set<String> onNewLikes(final List<Like> likes) {
        int nbrLikes = 0;
        // A null list counts as zero likes, which hides the grid.
        if (likes != null) {
            nbrLikes = likes.size();
        }
        // Keeps the same list object so that updateLikesLocally can edit it and pass it back here.
        mLocalLikes = likes;
        updateLikeGridSize(nbrLikes);
        mLikesAdapter.setLikes(likes);
        return mLikesAdapter.getProfileImageUserIds();
    }

    private void setAppResult() {
        Intent intent = new Intent();

        if (mCurrentStatus != null) {
            String postId = mCurrentStatus.getStatusId();
            int likeCount = mCurrentStatus.getLikeCount();
            int commentCount = mCurrentStatus.getCommentCount();
            boolean likedByMe = mCurrentStatus.isLiked();

            // Each count is reported only when it is non-negative; UserHasLiked is added only with
            // a reported like count.
            if (likeCount >= 0) {
                intent.putExtra(Constants.RESULT_EXTRA_LIKE_COUNT, likeCount);
                if (likedByMe) {
                    intent.putExtra(Constants.RESULT_EXTRA_USER_HAS_LIKED, 1);
                }
            }
            if (commentCount >= 0) {
                intent.putExtra(Constants.RESULT_EXTRA_COMMENT_COUNT, commentCount);
            }
            intent.putExtra(Constants.RESULT_EXTRA_POST_ID, postId);

            // The result is set only if at least one count is reported; otherwise any earlier
            // result is left as it was.
            if (likeCount >= 0 || commentCount >= 0) {
                setResult(RESULT_OK, intent);
            }
        }
    }

    private void updateLikeCount() {
        if (mCurrentStatus != null) {
            updateLikeCount(mCurrentStatus.isLiked(), mCurrentStatus.getLikeCount());
        }
    }

    private void updateLikeCount(final boolean currentUserLikes, final int likesCount) {
        // Text cases: liked with 1 like gives "by you", with 2 "by you and one", with 5 "by you
        // and many" with 4 others; not liked gives "by one" or "by many" with the full count.
        if (likesCount > 0) {
            String msg;
            if (currentUserLikes) {
                if (likesCount == 1) {
                    msg = getResources().getString(R.string.statusview_fbi_like_by_you_txt);
                } else if (likesCount == 2) {
                    msg = getResources().getString(R.string.statusview_fbi_like_by_you_and_one_txt);
                } else {
                    msg = getResources().getString(R.string.statusview_fbi_like_by_you_and_many_txt, (likesCount - 1));
                }
            } else {
                if (likesCount == 1) {
                    msg = getResources().getString(R.string.statusview_fbi_like_by_one_txt);
                } else {
                    msg = getResources().getString(R.string.statusview_fbi_like_by_many_txt, likesCount);
                }
            }

            mLikeCountView.setText(msg);

            // The top badge shows up to MAX_LIKES_DISPLAY (99) as a number; more are shown as "99+".
            if (likesCount <= Constants.MAX_LIKES_DISPLAY) {
                msg = Integer.toString(likesCount);
            } else {
                msg = "99+";
            }

            mPostTopLikeCountView.setText(msg);

            // Make sure container holding the likes is visible. It might have been hidden earlier if likes were 0.
            mLikesContainer.setVisibility(View.VISIBLE);
        } else {
            // Zero or negative counts clear the badge and hide the likes section.
            mPostTopLikeCountView.setText("");
            mLikesContainer.setVisibility(View.GONE);
        }
    }

    private void updateLikesLocally(final boolean like) {
        // Does nothing before the likes have been loaded at least once.
        if (mLocalLikes != null) {
            if (!like) {
                for (Like currentLike : mLocalLikes) {
                    // Removes only the first like with the user's id; the break leaves the loop
                    // right away, so the list is never iterated after it has been changed.
                    if (currentLike.getUserId().equals(mOwnId)) {
                        mLocalLikes.remove(currentLike);
                        break;
                    }
                }
            } else {
                Like ownLike = new Like(mStatusId, mOwnId, "me");

                // The new Like is added only if the list does not already hold an equal one, so
                // repeated likes do not duplicate the entry.
                if (!mLocalLikes.contains(ownLike)) {
                    mLocalLikes.add(ownLike);
                }
            }

            // Runs the same path as fetched likes, resizing the grid and refreshing the adapter.
            onNewLikes(mLocalLikes);
        }
    }

    private void updateCommentCount() {
        // A count of 1 uses the singular text, larger counts the plural text with the number, and
        // zero or no status hides the header.
        if (mCurrentStatus != null && mCurrentStatus.getCommentCount() > 0) {
            String msg;
            int count = mCurrentStatus.getCommentCount();
            if (count == 1) {
                msg = getResources().getString(R.string.statusview_fbi_one_comment_txt);
            } else {
                msg = getResources().getString(R.string.statusview_fbi_many_comments_txt, count);
            }

            mCommentCountView.setText(msg);
            // Make sure container is visible. It might have been hidden earlier if count was 0.
            mCommentCountContainer.setVisibility(View.VISIBLE);
        } else {
            mCommentCountContainer.setVisibility(View.GONE);
        }
    }

    private void downloadProfileImage(final String userId) {
        FacebookImage posterImage = FacebookImage.profileImage(userId);
        // Storing the task marks the download as pending for onNewStatusItem; the finished image
        // comes back through onImageDownloaded.
        mDownloadProfileImage = new DownloadProfileImages(mFacade, this,
                new ContactsDbHelper(getApplicationContext()))
            .execute(posterImage);
    }

    /**
     * Callback from the image download tasks. Is called for each image downloaded.
     * @param facebookImage Represents the downloaded image.
     */
    @Override
    public void onImageDownloaded(final FacebookImage facebookImage) {
        if (facebookImage.getImage() != null) {
            // Both adapters receive every image so that any comment or like row belonging to that
            // user can show it.
            mCommentsAdapter.addProfileImage(facebookImage);
            mLikesAdapter.addProfileImage(facebookImage);
            if (mUserId != null) {
                // The poster's image fills the title thumbnail and ends the pending download; an
                // image whose id is the status id is the post thumbnail.
                if (mUserId.equals(facebookImage.getId())) {
                    mDownloadProfileImage = null;
                    mFacebookImage = facebookImage;
                    mPostTopTitleThumbnail.setImageBitmap(facebookImage.getImage());
                    mPostTopTitleThumbnail.setVisibility(View.VISIBLE);
                } else if (mCurrentStatus.getStatusId().equals(facebookImage.getId())) {
                    // The post image is never replaced while it shows the app icon from the
                    // intent.
                    if (!Constants.EXTRA_APPLICATION_ICON.equals(mPostImage.getTag())) {
                        mPostImage.setVisibility(View.VISIBLE);
                        mPostImageFrame.setVisibility(View.VISIBLE);
                        mPostImage.setImageBitmap(facebookImage.getImage());
                    }
                }
            }
        } else {
            // Without an image, the thumbnail view is still made visible with whatever it already
            // shows.
            mPostTopTitleThumbnail.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSetCurrentUserLiking(final boolean likes) {
        if (mCurrentStatus != null) {
            // Applies the server-confirmed state to the status, which the optimistic click handler
            // left unchanged.
            mCurrentStatus.setLiked(likes);

            // Update the like button and count to reflect the new state
            if (likes) {
                mLikeButton.setImageResource(R.drawable.fbi_like_button_liked);
                mLikeButton.setContentDescription(
                    getString(R.string.facebook_postviewer_explorebytouch_unlike));
            } else {
                mLikeButton.setImageResource(R.drawable.fbi_like_button_unliked);
                mLikeButton.setContentDescription(
                    getString(R.string.facebook_postviewer_explorebytouch_like));
            }

            updateLikeCount();
            // Re-enables the like button that onClick disabled while the request was pending.
            mLikeButton.setEnabled(true);
        }
    }

    @Override
    public void onLikeStateChanged(final boolean likes) {
        if (mCurrentStatus != null) {
            // Refresh the status to pick up the new like state.
            startStatusUpdate();
        }
    }

    @Override
    public void onBackgroundTaskStarted(final AsyncTask<?, ?, ?> task) {
        // Shows the spinner as soon as any task starts.
        mTaskManager.addTask(task);

        // Set flag showing an background activity is running.
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onBackgroundTaskFinished(final AsyncTask<?, ?, ?> task) {
        mTaskManager.removeTask(task);

        // If all background tasks are finished, remove the busy indicator.
        if (mTaskManager.numberOfRunningTasks() == 0) {
            setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onPackageChanged(final String applicationPackage) {
        // Only changes to the package of the post being shown refresh the install button.
        if (applicationPackage != null && mApplicationPackage != null) {
            if (mApplicationPackage.equals(applicationPackage)) {
                updateInstallButton();
            }
        }
    }

    /**
     * Override which SemcFacebook wrapper the Activity should use.
     * @param semcFacebook The SemcFacebook wrapper to use.
     */
    public static void overrideSemcFacebook(final SemcFacebook semcFacebook) {
        // Affects proxies created by later requestProxy calls in every instance, since the field
        // is static.
        sSemcFacebook = semcFacebook;
    }

    /**
     * This methods combines two names in the way the PostViewer needs it.
     * @param from name of the user who posted the post.
     * @param to name of the user the post is directed at. In case either of these names
     * is null/empty, the received "from" name is returned unchanged.
     * @return the concatenated name
     */
    protected static String concatFromAndToNames(final String from, final String to) {
        String fromAndTo = from;
        // Both names must be non-empty; for example ("X", "") returns "X", and (null, "Y") returns
        // null.
        if (from != null && !from.isEmpty()
                && to != null && !to.isEmpty()) {
            fromAndTo = new StringBuilder(from)
                    .append(" > ")
                    .append(to)
                    .toString();
        }
        return fromAndTo;
    }
}
