/*
 * Drives one TaskManager through cancelAllTasks, then a phase where new tasks are refused, then
 * one where they are allowed, and checks each task's cancelled flag and the running count after
 * every step.
 */
package com.sonyericsson.facebook.postview.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void cancelsTrackedTasksAndRefusesNewOnesWhileNotAllowed() {
        TaskManager manager = new TaskManager();
        AsyncTask<Void, Void, Void> running = new Task();
        manager.addTask(running);
        manager.cancelAllTasks();
        assertTrue(running.isCancelled());
        // cancelAllTasks cancels the task but leaves it counted; only the later removeTask drops
        // it.
        assertEquals(1, manager.numberOfRunningTasks());

        manager.allowNewTasks(false);
        AsyncTask<Void, Void, Void> refused = new Task();
        manager.addTask(refused);
        // While new tasks are not allowed, addTask cancels the task at once and does not count it,
        // so the count stays 1.
        assertTrue(refused.isCancelled());
        assertEquals(1, manager.numberOfRunningTasks());
        manager.removeTask(running);
        assertEquals(0, manager.numberOfRunningTasks());

        manager.allowNewTasks(true);
        AsyncTask<Void, Void, Void> allowed = new Task();
        manager.addTask(allowed);
        assertFalse(allowed.isCancelled());
        assertEquals(1, manager.numberOfRunningTasks());
    }

    /**
     * The task is never executed; the test only reads its cancelled flag, so doInBackground does
     * nothing.
     */
    private static class Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
