/*
 * One test a job of the viewer, each run from the start as the event stream and the user would:
 * extras in, taps and text, broadcasts; with the stand-in account service and its data.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.facebook.postview.data.Like;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives whole user jobs of StatusViewActivity under Robolectric, most tests opening it with
 * Viewer.intent and Viewer.open so it starts from the extras built out of the data file and then
 * runs its background tasks to their end. Assertions read the screen through Viewer's text, row,
 * footer and width helpers and the activity result through Viewer.result, so they see what the
 * user and the calling app would see. List positions follow Viewer.row: the header at 0, comments
 * from 1, the likes footer last. Tests that pause the AsyncTask executor see only what the extras
 * give, while the others see the loaded post.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The header must be filled from the intent extras before any load: with the AsyncTask
     * executor paused, the title, text and timestamp asserted below come from the extras alone.
     */
    @Test
    public void openShowsTheExtrasAtOnce() throws Exception {
        // Nothing runs in the background, so all that shows comes from the extras.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // The timestamp extra lies 5 * 60 * 1000 = 300000 ms before now, which should read as "5
        // minutes ago".
        Intent intent = Viewer.intent("100003_3002")
                .putExtra(EXTRA + "DirectedAtUsername", "Anna Berg")
                .putExtra(EXTRA + "Timestamp", System.currentTimeMillis() - 5 * 60 * 1000)
                .putExtra(EXTRA + "PostHeading", "Aurora tonight")
                .putExtra(EXTRA + "SubPostHeading", "skywatch");
        Activity viewer = Viewer.open(intent).get();

        // Both a poster name and a DirectedAtUsername are present, so the title joins them with "
        // > ", as concatFromAndToNames does when both are given.
        assertEquals("Bert Holm > Anna Berg", text(viewer, R.id.postTopTitle));
        assertEquals("Worth staying up for tonight.", text(viewer, R.id.statusMessage));
        assertEquals("5 minutes ago", text(viewer, R.id.timestamp));
        assertEquals("Aurora tonight", text(viewer, R.id.postHeading));
        assertEquals("skywatch", text(viewer, R.id.postSubHeading));
        // The top row stays visible here, while a status event carrying a ServiceIcon hides it, as
        // RulesTest checks.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.postTop).getVisibility());
    }

    /**
     * With background tasks running, the load replaces the header with the post's data and fills
     * the activity result the caller gets back.
     */
    @Test
    public void loadFillsThePostAndTheResult() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();

        // No DirectedAtUsername extra is given, so the title holds the poster's name alone.
        assertEquals("Bert Holm", text(viewer, R.id.postTopTitle));
        assertEquals("Northern lights expected over the coast", text(viewer, R.id.postHeading));
        assertEquals("skywatch.example", text(viewer, R.id.postSubHeading));
        // Row 0 is the list header, which carries the comment count; one comment takes the
        // singular wording.
        assertEquals("1 comment", text(row(viewer, 0), R.id.commentCount));
        // The content description names the action the next tap takes, so "Like" means the
        // signed-in user has not liked this post.
        assertEquals("Like", viewer.findViewById(R.id.likeButton).getContentDescription());
        // Result keys are EXTRA plus "result." plus the name; the caller reads the post id and the
        // like and comment counts from them.
        Bundle result = shadowOf(viewer).getResultIntent().getExtras();
        assertEquals("100003_3002", result.getString(EXTRA + "result.PostId"));
        assertEquals(1, result.getInt(EXTRA + "result.LikeCount"));
        assertEquals(1, result.getInt(EXTRA + "result.CommentCount"));
        // A plain load without a like leaves the UserHasLiked key out, while likeAndUnlike finds
        // it set to 1 after liking.
        assertFalse(result.containsKey(EXTRA + "result.UserHasLiked"));
    }

    /**
     * Comment rows start at position 1 because the header takes 0; each row shows the commenter's
     * name, the message and a timestamp.
     */
    @Test
    public void commentsAreListed() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")).get();

        View first = row(viewer, 1);
        assertEquals("Bert Holm", text(first, R.id.commentTitle));
        assertEquals("Count me in!", text(first, R.id.commentMessage));
        assertFalse(text(first, R.id.timestamp).isEmpty());
        assertEquals("Table for three then.", text(row(viewer, 2), R.id.commentMessage));
        assertEquals("On my way.", text(row(viewer, 3), R.id.commentMessage));
    }

    @Test
    public void likesFillTheGridTextAndBadge() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100002_3001")).get();

        // The footer is the list's last row and holds the like grid and its text.
        GridView grid = (GridView)footer(viewer).findViewById(R.id.likeGrid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Bert", ((Like)grid.getAdapter().getItem(0)).getUsername());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid height covers one row of cells plus the padding: three likes fit in one row, so
        // the height is likeImageSize + likeGridPadding; with two rows a spacing is added, as
        // RulesTest shows.
        int size = viewer.getResources().getDimensionPixelSize(R.dimen.likeImageSize);
        int padding = viewer.getResources().getDimensionPixelSize(R.dimen.likeGridPadding);
        assertEquals(size + padding, grid.getLayoutParams().height);
        // The signed-in user is among the three likers, so the text says "You" plus the two
        // others, and the button offers Unlike.
        assertEquals("You and 2 others like this", text(footer(viewer), R.id.likeCount));
        // The badge at the top shows the plain like count below 100; RulesTest covers the cap.
        assertEquals("3", text(viewer, R.id.postTopLikeCount));
        assertEquals("Unlike", viewer.findViewById(R.id.likeButton).getContentDescription());
    }

    /**
     * The widths tell which bitmap reached each view: profile pictures are expected 50 pixels wide
     * and the post thumbnail 120.
     */
    @Test
    public void picturesShowForPosterCommenterLikerAndPost() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();

        assertEquals(50, width((ImageView)viewer.findViewById(R.id.postTopTitleThumbnail)));
        assertEquals(120, width((ImageView)viewer.findViewById(R.id.postImage)));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.postImage).getVisibility());
        assertEquals(50, width((ImageView)row(viewer, 1).findViewById(R.id.commentThumbnail)));
        GridView grid = (GridView)footer(viewer).findViewById(R.id.likeGrid);
        // getView with no view to recycle builds a fresh cell, so the check sees the bitmap bound
        // for the first liker.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(50, width((ImageView)cell.findViewById(R.id.likeThumbnail)));
    }

    /**
     * Focus expands the field and shows the post button; a click clears and collapses it at once,
     * and after settle the new comment appears as the list's last comment, written by the
     * signed-in user.
     */
    @Test
    public void writeAComment() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100005_3003")).get();
        // The count before posting locates the new row: header at 0, old comments at 1 to before,
        // so the new one lands at before + 1.
        int before = result(viewer, "CommentCount");
        TextView field = (TextView)viewer.findViewById(R.id.post_viewer_edit);
        View post = viewer.findViewById(R.id.post_viewer_post_button);

        // Focus is what shows the post button and grows the field to three lines; pressing back
        // undoes both, as RulesTest checks.
        field.requestFocus();
        assertEquals(View.VISIBLE, post.getVisibility());
        assertEquals(3, field.getMinLines());
        field.setText("Anyone up for a game?");
        assertTrue(post.isEnabled());
        post.performClick();
        // The field is emptied and the button hidden before the send completes, so these checks
        // run ahead of settle.
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, post.getVisibility());
        settle();

        assertEquals(before + 1, result(viewer, "CommentCount"));
        View added = row(viewer, before + 1);
        assertEquals("Mia Lind", text(added, R.id.commentTitle));
        assertEquals("Anyone up for a game?", text(added, R.id.commentMessage));
        assertEquals("1 minute ago", text(added, R.id.timestamp));
    }

    /**
     * Each tap updates the button and the footer text at once and disables the button; settle lets
     * the request finish, which re-enables it and updates the result extras.
     */
    @Test
    public void likeAndUnlike() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();
        View like = viewer.findViewById(R.id.likeButton);

        like.performClick();
        assertEquals("Unlike", like.getContentDescription());
        assertFalse(like.isEnabled());
        // From one like to two with the user's own, worded "You and 1 other".
        assertEquals("You and 1 other like this", text(footer(viewer), R.id.likeCount));
        settle();
        assertTrue(like.isEnabled());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(2, result.getIntExtra(EXTRA + "result.LikeCount", -1));
        // UserHasLiked is an int flag, 1 after liking; the default 0 here would read as not liked.
        assertEquals(1, result.getIntExtra(EXTRA + "result.UserHasLiked", 0));

        // Unliking drops back to the one other liker, worded "1 person likes this".
        like.performClick();
        assertEquals("1 person likes this", text(footer(viewer), R.id.likeCount));
        settle();
        assertTrue(like.isEnabled());
        assertEquals("Like", like.getContentDescription());
        assertEquals(1, result(viewer, "LikeCount"));
    }

    /**
     * A LaunchUrl with a LaunchPackage makes a tap on the status text start ACTION_VIEW on that
     * url, aimed at that package.
     */
    @Test
    public void tapsOpenTheLaunchUrlElseTheLink() throws Exception {
        Intent intent = Viewer.intent("100003_3002")
                .putExtra(EXTRA + "LaunchUrl", "skywatch://aurora")
                .putExtra(EXTRA + "LaunchPackage", "com.example.skywatch");
        Activity viewer = Viewer.open(intent).get();
        viewer.findViewById(R.id.statusMessage).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.example.skywatch", started.getPackage());
        assertEquals(Uri.parse("skywatch://aurora"), started.getData());

        // A fresh viewer without launch extras: both the heading and the image open the link from
        // the post's data.
        viewer = Viewer.open(Viewer.intent("100003_3002")).get();
        viewer.findViewById(R.id.postHeading).performClick();
        assertEquals(Uri.parse("http://skywatch.example/aurora"),
                shadowOf(viewer).getNextStartedActivity().getData());
        viewer.findViewById(R.id.postImage).performClick();
        assertEquals(Uri.parse("http://skywatch.example/aurora"),
                shadowOf(viewer).getNextStartedActivity().getData());
    }

    /**
     * The title opens the post's feedback page with the poster and post ids, and the overlays of a
     * commenter row and of a liker cell open those users' walls.
     */
    @Test
    public void tapsOpenTheFacebookApp() throws Exception {
        Activity viewer = Viewer.open(Viewer.intent("100003_3002")).get();

        viewer.findViewById(R.id.postTopTitleClickable).performClick();
        Intent feedback = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Uri.parse("facebook:/feedback?user=100003&post=100003_3002"), feedback.getData());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, so no other flag may be set on the
        // feedback intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, feedback.getFlags());
        row(viewer, 1).findViewById(R.id.overlay).performClick();
        assertEquals(Uri.parse("facebook:/wall?user=100001"),
                shadowOf(viewer).getNextStartedActivity().getData());
        GridView grid = (GridView)footer(viewer).findViewById(R.id.likeGrid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.overlay).performClick();
        assertEquals(Uri.parse("facebook:/wall?user=100002"),
                shadowOf(viewer).getNextStartedActivity().getData());
    }

    /**
     * An app share with an InstallIntent shows a description, a cost and an Install button whose
     * text and enabled state follow package added and removed broadcasts, and a recheck on resume.
     */
    @Test
    public void sharedAppInstallButtonFollowsThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.tilepuzzle"));
        // The install action comes as an immutable PendingIntent; tapping Install sends it, which
        // starts the market url.
        Intent intent = Viewer.intent("100005_3003").putExtra(EXTRA + "InstallIntent",
                PendingIntent.getActivity(context, 0, market, PendingIntent.FLAG_IMMUTABLE));
        ActivityController<StatusViewActivity> controller = Viewer.open(intent);
        Activity viewer = controller.get();
        TextView install = (TextView)viewer.findViewById(R.id.installButton);

        assertEquals("Slide the tiles back into place.", text(viewer, R.id.applicationDescription));
        assertEquals("Free", text(viewer, R.id.appCost));
        assertEquals("Install", install.getText());
        assertTrue(install.isEnabled());
        install.performClick();
        // The PendingIntent starts its activity from the application context, so it is read off
        // the application's shadow and not the viewer's.
        assertEquals(market.getData(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getData());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tilepuzzle";
        // The package is added to the package manager before the broadcast, so a check made on
        // receiving it finds the package installed; idling the main looper delivers the broadcast.
        shadowOf(context.getPackageManager()).installPackage(info);
        Uri packageUri = Uri.parse("package:com.example.tilepuzzle");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, packageUri));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Installed", install.getText());
        assertFalse(install.isEnabled());

        shadowOf(context.getPackageManager()).removePackage("com.example.tilepuzzle");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, packageUri));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Install", install.getText());
        assertTrue(install.isEnabled());

        // The user leaves to install it and comes back to the same post.
        controller.pause();
        // No broadcast is sent while paused, so the Installed state after resume comes from the
        // viewer checking the package itself.
        shadowOf(context.getPackageManager()).installPackage(info);
        controller.resume();
        settle();
        assertEquals("Installed", install.getText());
        assertFalse(install.isEnabled());
        // This removal after resuming still reaches the viewer, showing its package receiver is
        // live again.
        shadowOf(context.getPackageManager()).removePackage("com.example.tilepuzzle");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, packageUri));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(install.isEnabled());
    }

    /**
     * One viewer is reused through newIntent: the same post keeps the typed draft, another post
     * empties the screen and reloads, and going from an app share to a post with a thumbnail
     * restores the image and hides the app views.
     */
    @Test
    public void anotherPostInTheSameViewer() throws Exception {
        ActivityController<StatusViewActivity> controller = Viewer.open(Viewer.intent("100002_3001"));
        Activity viewer = controller.get();
        TextView field = (TextView)viewer.findViewById(R.id.post_viewer_edit);
        field.setText("Half a thought");

        // The system pauses the viewer, hands it the intent and resumes it.
        controller.pause().newIntent(Viewer.intent("100002_3001")).resume();
        settle();
        // The same status id arrives, so the draft is kept.
        assertEquals("Half a thought", field.getText().toString());
        assertEquals("Anna Berg > Bert Holm", text(viewer, R.id.postTopTitle));

        // Another post: right after newIntent, before resume, the title is blank and the list
        // holds only two rows, the header and the footer.
        controller.pause().newIntent(Viewer.intent("100003_3002"));
        assertEquals("", text(viewer, R.id.postTopTitle));
        assertEquals(2, ((ListView)viewer.findViewById(android.R.id.list)).getAdapter().getCount());
        controller.resume();
        // The draft belonged to the previous post and is gone once the viewer resumes.
        assertEquals("", field.getText().toString());
        settle();
        assertEquals("Bert Holm", text(viewer, R.id.postTopTitle));
        assertEquals("Setting an alarm.", text(row(viewer, 1), R.id.commentMessage));
        // The result now reports the new post.
        assertEquals("100003_3002",
                shadowOf(viewer).getResultIntent().getStringExtra(EXTRA + "result.PostId"));

        // From an app share showing its icon to a post with a thumbnail.
        ImageView image = (ImageView)viewer.findViewById(R.id.postImage);
        // The 8 x 8 ApplicationIcon shows in the post image and is told apart from the 120-wide
        // thumbnail by its width.
        controller.pause().newIntent(Viewer.intent("100005_3003").putExtra(EXTRA + "ApplicationIcon",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).resume();
        settle();
        assertEquals(8, width(image));
        controller.pause().newIntent(Viewer.intent("100003_3002")).resume();
        settle();
        // Switching back must make the image visible with the post thumbnail and drop the share's
        // install button, cost and description.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(120, width(image));
        assertEquals(View.GONE, viewer.findViewById(R.id.installButton).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.appCost).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.applicationDescription).getVisibility());
    }

    /**
     * The viewer is not opened here: an ordered PERMISSONS broadcast carries a list holding
     * "email", and a final receiver reads what the app's receiver left in the result extras.
     */
    @Test
    public void permissionHandlerAddsItsPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putStringArrayList("com.sonyericsson.facebook.intent.extra.PERMISSONS",
                new ArrayList<String>(Arrays.asList("email")));
        // The one-element array lets the anonymous receiver pass its bundle out, since a captured
        // local must be effectively final.
        final Bundle[] result = new Bundle[1];
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // getResultExtras(true) gives the extras left by the receivers before it in the
                // order, or an empty bundle if there are none.
                result[0] = getResultExtras(true);
            }
        };
        context.sendOrderedBroadcast(new Intent("com.sonyericsson.facebook.intent.action.PERMISSONS"),
                null, last, null, 0, null, extras);
        // Ordered broadcasts are delivered on the main looper, so idling it runs every receiver
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result[0]);
        // The app appends read_stream and publish_stream after the caller's entry, keeping "email"
        // first.
        assertEquals(Arrays.asList("email", "read_stream", "publish_stream"),
                result[0].getStringArrayList("com.sonyericsson.facebook.intent.extra.PERMISSONS"));
    }
}
