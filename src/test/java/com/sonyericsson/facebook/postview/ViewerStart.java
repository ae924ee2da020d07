/*
 * The start: does the event stream's part and opens the viewer, in Robolectric, on a post of the
 * stand-in's data, lets it load and prints what the screen shows. With -Dcomment=TEXT it then
 * types and posts that comment, with -Dlike it taps Like, and prints the screen again.
 *   mvn test -Dtest=ViewerStart -Dpost=100002_3001 [-Dcomment="Nice"] [-Dlike]
 */
package com.sonyericsson.facebook.postview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ViewerStart {

    @Test
    public void start() throws Exception {
        // The post id comes from the system property post, with 100002_3001 when that property is
        // not set.
        Activity viewer = Viewer.open(Viewer.intent(System.getProperty("post", "100002_3001"))).get();
        print(viewer);
        String comment = System.getProperty("comment");
        // Only whether -Dlike is present matters, so any value, even an empty one, turns liking
        // on.
        boolean like = System.getProperty("like") != null;
        if (comment != null) {
            // The text is set before the post button is clicked, so the click acts on the comment
            // already in the field.
            viewer.findViewById(R.id.post_viewer_edit).requestFocus();
            ((TextView)viewer.findViewById(R.id.post_viewer_edit)).setText(comment);
            viewer.findViewById(R.id.post_viewer_post_button).performClick();
        }
        if (like) {
            viewer.findViewById(R.id.likeButton).performClick();
        }
        // The screen is settled and printed a second time only when a comment or a like was done;
        // with neither, the run ends after the first report.
        if (comment != null || like) {
            Viewer.settle();
            // With both done the heading reads "--- after posting the comment and tapping Like";
            // with only a like it reads "--- after tapping Like".
            System.out.println("--- after " + (comment != null ? "posting the comment" : "")
                    + (comment != null && like ? " and " : "") + (like ? "tapping Like" : ""));
            print(viewer);
        }
    }

    /**
     * Collects the whole report in one StringBuilder and prints it at once; line leaves out fields
     * that are hidden on screen, but the Like button line is written whatever its visibility.
     */
    private static void print(Activity viewer) {
        StringBuilder out = new StringBuilder("=== Post viewer ===\n");
        View screen = viewer.getWindow().getDecorView();
        line(out, "Title", screen, R.id.postTopTitle);
        line(out, "Time", screen, R.id.timestamp);
        line(out, "Likes badge", screen, R.id.postTopLikeCount);
        line(out, "Message", screen, R.id.statusMessage);
        line(out, "Heading", screen, R.id.postHeading);
        line(out, "Sub heading", screen, R.id.postSubHeading);
        line(out, "App", screen, R.id.applicationDescription);
        line(out, "Cost", screen, R.id.appCost);
        line(out, "Install button", screen, R.id.installButton);
        View likeButton = viewer.findViewById(R.id.likeButton);
        // The Like button is reported by its content description, not by text, and gets the same
        // disabled mark as the other fields.
        out.append("Like button: ").append(likeButton.getContentDescription())
                .append(likeButton.isEnabled() ? "" : " (disabled)").append('\n');
        line(out, "Comments", Viewer.row(viewer, 0), R.id.commentCount);
        // The loop skips adapter positions 0 and count - 1, which are read separately; with count
        // 5 it prints positions 1, 2 and 3, and with a count below 3 it prints nothing.
        int count = ((ListView)viewer.findViewById(android.R.id.list)).getAdapter().getCount();
        for (int i = 1; i < count - 1; i++) {
            View row = Viewer.row(viewer, i);
            out.append("  ").append(Viewer.text(row, R.id.commentTitle)).append(": ")
                    .append(Viewer.text(row, R.id.commentMessage)).append(" (")
                    .append(Viewer.text(row, R.id.timestamp)).append(")\n");
        }
        line(out, "Likes", Viewer.footer(viewer), R.id.likeCount);
        // The result intent is read through Robolectric's shadow; it is null until the activity
        // sets a result, and then each extra is printed as a Result line.
        Intent result = Shadows.shadowOf(viewer).getResultIntent();
        Bundle extras = result == null ? null : result.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                out.append("Result ").append(key).append(" = ").append(extras.get(key)).append('\n');
            }
        }
        System.out.print(out);
    }

    /**
     * Appends the label and the text only when the view and every ancestor reached through
     * getParent are VISIBLE; the walk ends at the first parent that is not a View.
     */
    private static void line(StringBuilder out, String label, View parent, int id) {
        View view = parent.findViewById(id);
        boolean shown = true;
        for (Object v = view; v instanceof View; v = ((View)v).getParent()) {
            // Once any view on the chain is INVISIBLE or GONE, shown stays false.
            shown &= ((View)v).getVisibility() == View.VISIBLE;
        }
        if (shown) {
            // The view must be a TextView or a subclass of it, such as a Button, or the cast
            // fails.
            out.append(label).append(": ").append(((TextView)view).getText())
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
    }
}
