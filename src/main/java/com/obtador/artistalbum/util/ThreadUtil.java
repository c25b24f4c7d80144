/*
 * Runs AsyncTasks on the shared thread pool executor so they can run in parallel instead of one
 * after another; executeTask passes no arguments.
 */
package com.obtador.artistalbum.util;

import android.os.AsyncTask;

public class ThreadUtil {
    public static void executeTask(AsyncTask task) {
        executeTaskWithParams(task, null);
    }

    public static void executeTaskWithParams(AsyncTask task, Object[] args) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
}
