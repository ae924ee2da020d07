/*
 * The rules, branches and error paths the viewer's jobs rest on, driven through the viewer.
 */
package com.sonyericsson.facebook.postview;

import static com.sonyericsson.facebook.postview.Viewer.EXTRA;
import static com.sonyericsson.facebook.postview.Viewer.footer;
import static com.sonyericsson.facebook.postview.Viewer.result;
import static com.sonyericsson.facebook.postview.Viewer.row;
import static com.sonyericsson.facebook.postview.Viewer.settle;
import static com.sonyericsson.facebook.postview.Viewer.text;
import static com.sonyericsson.facebook.postview.Viewer.width;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.facebook.proxy.FacebookProxy;
import com.sonyericsson.facebook.proxy.SemcFacebook;
import com.sonyericsson.facebook.proxy.SemcFacebookFactory;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks the rules beneath the viewer's jobs: how the title is joined, how the length counter and
 * post button react around a 420-character limit, how back and an empty post behave, like wording
 * and the capped badge, and the failure paths for an unknown post, no network and a refused token.
 * Most tests open the viewer through Viewer and settle, as JobsTest does. overrideSemcFacebook
 * swaps the account service for one test and is restored afterwards, and the Contacts provider
 * supplies a contact photo for another.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The toast expected whenever a like or a comment cannot be sent, both offline and with a
     * refused token.
     */
    private static final String FAIL_TOAST = "Could not send to Facebook";

    /**
     * The names are joined with " > " only when the second is non-empty; an empty or null second
     * gives the first alone, and a null first gives null even with a second.
     */
    @Test
    public void titleJoinsFromAndToOnlyWhenBothAreGiven() {
        assertEquals("Anna > Bert", StatusViewActivity.concatFromAndToNames("Anna", "Bert"));
        assertEquals("Anna", StatusViewActivity.concatFromAndToNames("Anna", ""));
        assertEquals("Anna", StatusViewActivity.concatFromAndToNames("Anna", null));
        assertNull(StatusViewActivity.concatFromAndToNames(null, "Bert"));
    }

    /**
     * With background work paused, a ServiceIcon extra hides the top row and shows the service
     * icon in place of the sub heading.
     */
    @Test
    public void statusEventHidesTheTopAndServiceIconReplacesSubHeading() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")
                .putExtra(EXTRA + "ServiceIcon", icon)).get();

        assertEquals(View.GONE, viewer.findViewById(R.id.postTop).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.serviceThumbnail).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.postSubHeading).getVisibility());
    }

    /**
     * The counter appears only in the last 20 characters before 420: 400 keeps it hidden, 401
     * shows 19, 420 shows 0 and still allows posting, and 421 shows -1 in red and disables the
     * post button.
     */
    @Test
    public void counterAndPostButtonFollowTheLength() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")).get();
        TextView field = (TextView)viewer.findViewById(R.id.post_viewer_edit);
        TextView counter = (TextView)viewer.findViewById(R.id.post_viewer_message_counter);
        View post = viewer.findViewById(R.id.post_viewer_post_button);
        // The normal colour is kept so the test can see it restored once the text is back within
        // the limit.
        int color = counter.getCurrentTextColor();

        assertFalse(post.isEnabled());
        field.setText("a");
        assertTrue(post.isEnabled());
        // INVISIBLE rather than GONE keeps the counter's space in the layout.
        assertEquals(View.INVISIBLE, counter.getVisibility());
        field.setText("a".repeat(400));
        assertEquals(View.INVISIBLE, counter.getVisibility());
        field.setText("a".repeat(401));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("19", counter.getText().toString());
        field.setText("a".repeat(420));
        assertEquals("0", counter.getText().toString());
        assertTrue(post.isEnabled());
        field.setText("a".repeat(421));
        assertEquals("-1", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        assertFalse(post.isEnabled());
        field.setText("a".repeat(420));
        assertEquals(color, counter.getCurrentTextColor());
        field.setText("");
        assertFalse(post.isEnabled());
    }

    /**
     * Posting an empty field does nothing: no toast, and the button and focus stay. The first back
     * only collapses the field to one line and hides the button without finishing; a second back
     * finishes.
     */
    @Test
    public void emptyCommentDoesNothingAndBackCollapsesTheFieldFirst() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")).get();
        TextView field = (TextView)viewer.findViewById(R.id.post_viewer_edit);
        View post = viewer.findViewById(R.id.post_viewer_post_button);

        field.requestFocus();
        post.performClick();
        assertEquals(View.VISIBLE, post.getVisibility());
        assertTrue(field.isFocused());
        assertNull(ShadowToast.getLatestToast());

        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        assertFalse(field.isFocused());
        assertEquals(1, field.getMinLines());
        assertEquals(View.GONE, post.getVisibility());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    /**
     * From no likes, liking reads "You like this" with badge "1"; unliking hides the likes
     * container and leaves the badge empty.
     */
    @Test
    public void likeTextsCommentCountsAndBadge() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100005_3003")).get();
        View like = viewer.findViewById(R.id.likeButton);
        like.performClick();
        assertEquals("You like this", text(footer(viewer), R.id.likeCount));
        assertEquals("1", text(viewer, R.id.postTopLikeCount));
        settle();
        like.performClick();
        assertEquals(View.GONE, footer(viewer).findViewById(R.id.likesContainer).getVisibility());
        // At zero the badge holds empty text rather than "0".
        assertEquals("", text(viewer, R.id.postTopLikeCount));
        settle();

        // 100 likes, the signed-in user's beyond the first page: the like query finds it.
        viewer = Viewer.open(Viewer.intent("100004_3004")).get();
        like = viewer.findViewById(R.id.likeButton);
        assertEquals(View.GONE, row(viewer, 0).findViewById(R.id.commentCountContainer).getVisibility());
        assertEquals("Unlike", like.getContentDescription());
        // 100 likes including the user's give "You and 99 others", and the badge caps at "99+" for
        // counts above 99.
        assertEquals("You and 99 others like this", text(footer(viewer), R.id.likeCount));
        assertEquals("99+", text(viewer, R.id.postTopLikeCount));
        like.performClick();
        // After unliking, 99 remain, so the text counts 99 people and the badge shows 99 uncapped.
        assertEquals("99 people like this", text(footer(viewer), R.id.likeCount));
        assertEquals("99", text(viewer, R.id.postTopLikeCount));
        settle();
        like.performClick();
        settle();
        // Liking again makes 100, which is capped back to "99+".
        assertEquals("99+", text(viewer, R.id.postTopLikeCount));
    }

    /**
     * Only the StatusId is replaced by one the data does not hold, so the load fails: the
     * invalid-post toast shows and the viewer finishes.
     */
    @Test
    public void unknownPostGivesTheInvalidPostToastAndCloses() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")
                .putExtra(EXTRA + "StatusId", "100002_9999")).get();

        assertEquals("This post is no longer available", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    /**
     * The viewer loads while online and then loses the network: like and comment each fail at once
     * with the send toast, the like button stays enabled and the field is still cleared. A viewer
     * opened offline shows the no-network toast and finishes.
     */
    @Test
    public void withoutNetworkLoadLikeAndCommentFail() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();
        goOffline();
        View like = viewer.findViewById(R.id.likeButton);
        like.performClick();
        assertEquals(FAIL_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(like.isEnabled());
        // Resetting keeps the comment check from passing on the like's toast.
        ShadowToast.reset();
        TextView field = (TextView)viewer.findViewById(R.id.post_viewer_edit);
        field.setText("Offline words");
        viewer.findViewById(R.id.post_viewer_post_button).performClick();
        assertEquals(FAIL_TOAST, ShadowToast.getTextOfLatestToast());
        // The field is emptied even though the comment was not sent.
        assertEquals("", field.getText().toString());

        viewer = Viewer.open(Viewer.intent("100003_3002")).get();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Like and comment go out and fail after settle: the like is rolled back and the comment count
     * is unchanged.
     */
    @Test
    public void refusedLikeAndCommentFailAndRestoreTheState() throws Exception {
        // An account service whose token Facebook no longer takes.
        StatusViewActivity.overrideSemcFacebook(new SemcFacebook() {
            @Override
            public FacebookProxy createProxy(Context context) {
                // Only getAccessToken is overridden; everything else comes from FacebookProxy.
                return new FacebookProxy(context) {
                    @Override
                    public String getAccessToken() {
                        return "expired-token";
                    }
                };
            }
        });
        // The override is static, so finally restores the factory's service for the tests that
        // follow, even when an assertion fails.
        try {
            Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();
            View like = viewer.findViewById(R.id.likeButton);
            like.performClick();
            settle();
            assertEquals(FAIL_TOAST, ShadowToast.getTextOfLatestToast());
            // The like shown at the tap is undone: the button offers Like again and the text is
            // back to the one other liker.
            assertEquals("Like", like.getContentDescription());
            assertTrue(like.isEnabled());
            assertEquals("1 person likes this", text(footer(viewer), R.id.likeCount));

            ShadowToast.reset();
            ((TextView)viewer.findViewById(R.id.post_viewer_edit)).setText("Never arrives");
            viewer.findViewById(R.id.post_viewer_post_button).performClick();
            settle();
            assertEquals(FAIL_TOAST, ShadowToast.getTextOfLatestToast());
            // The count stays at 1, so the failed comment was not added.
            assertEquals(1, result(viewer, "CommentCount"));
        } finally {
            StatusViewActivity.overrideSemcFacebook(SemcFacebookFactory.createSemcFacebook());
        }
    }

    /**
     * LaunchAllowed false turns off the heading and image taps, while a tap on the status text
     * still opens the link.
     */
    @Test
    public void launchNotAllowedTurnsHeadingAndImageTapsOff() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")
                .putExtra(EXTRA + "LaunchAllowed", false)).get();

        viewer.findViewById(R.id.postHeading).performClick();
        viewer.findViewById(R.id.postImage).performClick();
        // Null means neither of the two taps started an activity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.findViewById(R.id.statusMessage).performClick();
        assertEquals(Uri.parse("http://skywatch.example/aurora"),
                shadowOf(viewer).getNextStartedActivity().getData());
    }

    /**
     * A Facebook raw contact's photo is used for that user before the network: the poster's
     * thumbnail is the contact's 30-pixel photo, and a liker with no contact still gets the
     * 50-pixel picture.
     */
    @Test
    public void profilePhotoFromContactsComesBeforeTheNetwork() throws Exception {
        // Registering Contacts under the contacts authority routes the viewer's contact queries to
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();

        // Bert's photo is in the contacts, Anna's only on the network.
        assertEquals(30, width((ImageView)viewer.findViewById(R.id.postTopTitleThumbnail)));
        GridView grid = (GridView)footer(viewer).findViewById(R.id.likeGrid);
        assertEquals(50, width((ImageView)grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.likeThumbnail)));
    }

    /**
     * 100 likes take two grid rows in portrait, so the height is 2 * likeImageSize +
     * likeGridItemSpacing + likeGridPadding; in landscape they fit one row and the height drops to
     * likeImageSize + likeGridPadding.
     */
    @Test
    public void rotationResizesTheLikeGridInTheSameViewer() throws Exception {
        ActivityController<StatusViewActivity> controller = Viewer.open(Viewer.intent("100004_3004"));
        Activity viewer = controller.get();
        GridView grid = (GridView)footer(viewer).findViewById(R.id.likeGrid);
        int size = viewer.getResources().getDimensionPixelSize(R.dimen.likeImageSize);
        int spacing = viewer.getResources().getDimensionPixelSize(R.dimen.likeGridItemSpacing);
        int padding = viewer.getResources().getDimensionPixelSize(R.dimen.likeGridPadding);
        assertEquals(2 * size + spacing + padding, grid.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance shows the change was handled without recreating the activity, so the
        // grid was resized in place.
        assertSame(viewer, controller.get());
        assertEquals(size + padding, grid.getLayoutParams().height);
    }

    /**
     * Clearing the active network makes NetworkHelper.isOnline report offline, since it needs
     * non-null, connected info.
     */
    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * The device's contacts, holding a Facebook raw contact with a 30 x 30 photo for user 100003.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Answers the raw contact lookup with id 7 only for user 100003 under the
         * com.facebook.auth.login account type, and the data rows of raw contact 7 with one 30 x
         * 30 PNG; any other uri gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            if (uri.equals(RawContacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {RawContacts._ID});
                // Any other user or selection gets no row, so that user's picture comes from the
                // network.
                if (selection.contains("com.facebook.auth.login") && "100003".equals(args[0])) {
                    cursor.addRow(new Object[] {7L});
                }
                return cursor;
            }
            // Other uris get an empty cursor shaped by the caller's projection, so lookups of its
            // columns still succeed.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Uri.withAppendedPath(RawContacts.CONTENT_URI, "7/data"))) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.PNG, 100, png);
                // The single value fills the first projection column, so a caller must ask for the
                // photo bytes first.
                cursor.addRow(new Object[] {png.toByteArray()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
