/*
 * Test helper: opens the viewer as the event stream does, with the extras it sends for a post of
 * the stand-in's data, and lets the viewer's background tasks run to their end.
 */
package com.sonyericsson.facebook.postview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

final class Viewer {

    static final String EXTRA = "com.sonyericsson.facebook.postview.";

    private Viewer() {
    }

    /**
     * @return the stand-in's data file
     */
    static JSONObject data() throws Exception {
        String file = System.getProperty("postview.stub.data", "stubs/data/graph.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /**
     * @return the intent the event stream sends for a post of the data: own id, status id, the
     *         poster's id and name, the text and the post's event extras
     */
    static Intent intent(String postId) throws Exception {
        JSONObject data = data();
        JSONObject post = data.getJSONObject("posts").getJSONObject(postId);
        String from = post.getString("from");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusViewActivity.class)
                .putExtra(EXTRA + "OwnId", data.getJSONObject("me").getString("id"))
                .putExtra(EXTRA + "StatusId", postId)
                .putExtra(EXTRA + "UserId", from)
                .putExtra(EXTRA + "Username",
                        data.getJSONObject("users").getJSONObject(from).getString("name"))
                .putExtra(EXTRA + "StatusText", post.optString("message", null));
        JSONObject event = post.getJSONObject("event");
        for (Iterator<String> keys = event.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = event.get(key);
            if (value instanceof String) {
                intent.putExtra(EXTRA + key, (String)value);
            } else {
                intent.putExtra(EXTRA + key, ((Number)value).longValue());
            }
        }
        return intent;
    }

    /**
     * Starts the viewer with the intent and lets it load.
     */
    static ActivityController<StatusViewActivity> open(Intent intent) throws Exception {
        ActivityController<StatusViewActivity> controller =
            Robolectric.buildActivity(StatusViewActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Lets started tasks finish and their results reach the main thread, until no more come.
     */
    static void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        do {
            FutureTask<Void> barrier = new FutureTask<Void>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(20, TimeUnit.SECONDS);
            if (looper.isIdle()) {
                return;
            }
            looper.idle();
        } while (true);
    }

    /**
     * @return the text of a view of the screen
     */
    static String text(Activity viewer, int id) {
        return ((TextView)viewer.findViewById(id)).getText().toString();
    }

    /**
     * @return the text of a view in a row of the list
     */
    static String text(View row, int id) {
        return ((TextView)row.findViewById(id)).getText().toString();
    }

    /**
     * @return a count of the viewer's activity result, or -1 without it
     */
    static int result(Activity viewer, String key) {
        return shadowOf(viewer).getResultIntent().getIntExtra(EXTRA + "result." + key, -1);
    }

    /**
     * @return the comment list's view at a position: the header first, then the comments, then
     *         the footer
     */
    static View row(Activity viewer, int position) {
        ListView list = (ListView)viewer.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * @return the comment list's footer, which holds the likes
     */
    static View footer(Activity viewer) {
        ListView list = (ListView)viewer.findViewById(android.R.id.list);
        return row(viewer, list.getAdapter().getCount() - 1);
    }

    /**
     * @return the width of the bitmap an image view shows
     */
    static int width(ImageView view) {
        return ((BitmapDrawable)view.getDrawable()).getBitmap().getWidth();
    }
}
