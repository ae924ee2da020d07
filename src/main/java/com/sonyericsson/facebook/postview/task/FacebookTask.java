/*
 * Base class for the Facebook background tasks. It holds the facade used for network calls and the
 * listener that receives results, and it reports each task's start and end to that listener.
 * onPreExecute announces the start, and both normal completion and cancellation announce the
 * finish.
 */
package com.sonyericsson.facebook.postview.task;

import android.os.AsyncTask;

import com.sonyericsson.facebook.postview.communication.FacebookFacade;

/**
 * Parent class for all Facebook tasks.
 *
 * @param <Params> the type of the parameters sent to the task upon execution.
 * @param <Progress> the type of the progress units published during the background computation.
 * @param <Result> the type of the result of the background computation.
 */
public abstract class FacebookTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    /**
     * The Facebook facade.
     */
    protected FacebookFacade mFacebook;
    /**
     * Callback interface for the task.
     */
    protected AsyncUpdateListener mCallback;

    /**
     * Instantiates a new task.
     *
     * @param callback the callback {@link AsyncUpdateListener}
     * @param facebook the {@link FacebookFacade}
     */
    public FacebookTask(final AsyncUpdateListener callback, final FacebookFacade facebook) {
        mCallback = callback;
        mFacebook = facebook;
        // Without a facade the task is marked cancelled before it runs, so its end is reported
        // through onCancelled rather than onPostExecute.
        if (mFacebook == null) {
            cancel(true);
        }
    }

    @Override
    protected void onPreExecute() {
        mCallback.onBackgroundTaskStarted(this);
    }

    @Override
    protected void onCancelled() {
        mCallback.onBackgroundTaskFinished(this);
    }

    /**
     * A subclass that overrides this must call super or report the finish itself. Otherwise the
     * listener never learns that the task ended.
     */
    @Override
    protected void onPostExecute(final Result result) {
        mCallback.onBackgroundTaskFinished(this);
    }
}
