/*
 * Hands background work to one fixed pool that lives for the whole process. The field is private
 * and nothing here shuts the pool down, so its workers stay alive once started.
 */
package com.nd.hilauncherdev.kitset.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public final class ThreadUtil {

    /**
     * A few workers shared by every caller. Tasks beyond that wait in the queue. A thumbnail task
     * that waits on its loader's lock holds its worker until the loader is unlocked.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    private ThreadUtil() {
    }

    /**
     * Runs the task on the shared pool and returns at once. Results go back through the caller's
     * own Handler.
     */
    public static void executeMore(Runnable task) {
        // execute, unlike submit, keeps no Future, so a task that throws ends on the worker thread
        // and the caller never sees the exception.
        POOL.execute(task);
    }
}
