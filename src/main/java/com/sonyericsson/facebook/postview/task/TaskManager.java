/*
 * Keeps a synchronized registry of running AsyncTasks so they can be counted and cancelled
 * together. Callers add a task when it starts and remove it when it ends. While new tasks are
 * disallowed, any task handed to addTask is cancelled instead of tracked.
 */
package com.sonyericsson.facebook.postview.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for tracking AsyncTasks. This implementation cancels new tasks when disabling of new
 * AsyncTasks is forced.
 */
public class TaskManager {

    /**
     * List of tracked AsyncTasks, guarded by the synchronized methods.
     */
    private List<AsyncTask<?, ?, ?>> mTasks = new ArrayList<AsyncTask<?, ?, ?>>();

    /**
     * Disables running new tasks.
     */
    private boolean mAllowNewTasks = true;

    /**
     * Adds a new task to the list. If execution of new tasks is currently disabled the task is
     * immediately cancelled.
     *
     * @param task Task to be added to the list.
     */
    public synchronized void addTask(final AsyncTask<?, ?, ?> task) {
        // A refused task is cancelled but never put in the list, so it does not count as running.
        if (mAllowNewTasks) {
            mTasks.add(task);
        } else {
            task.cancel(true);
        }
    }

    /**
     * Removes a task from the list.
     *
     * @param task Task to be removed to the list.
     */
    public synchronized void removeTask(final AsyncTask<?, ?, ?> task) {
        // Removing a task that is not in the list changes nothing.
        mTasks.remove(task);
    }

    /**
     * Cancels all tasks currently on the list.
     */
    public synchronized void cancelAllTasks() {
        // Cancelling does not remove tasks from the list. They stay counted until removeTask is
        // called for each one.
        for (AsyncTask<?, ?, ?> task : mTasks) {
            task.cancel(true);
        }
    }

    /**
     * Enable or disable running new tasks. When this value is false, new instances of
     * {@link AsyncTask} are cancelled as soon as they are added to the list.
     *
     * @param value The new value, true for enabling new tasks.
     */
    public synchronized void allowNewTasks(final boolean value) {
        // Affects only later addTask calls; tasks already in the list keep running.
        mAllowNewTasks = value;
    }

    /**
     * Gives number of running tasks.
     *
     * @return The task count
     */
    public synchronized int numberOfRunningTasks() {
        // Counts tasks added and not yet removed, including any that were cancelled but not
        // removed.
        return mTasks.size();
    }

}
