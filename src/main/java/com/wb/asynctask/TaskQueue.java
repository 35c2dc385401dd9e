/*
 * Runs CallbackTasks strictly one at a time. enqueue starts a task only when none is current. Each
 * finished task calls back here, and that callback starts the next pending one on a single-thread
 * executor.
 */
package com.wb.asynctask;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements CallbackTask.TaskListener {
    private final ArrayDeque<CallbackTask> pending = new ArrayDeque<CallbackTask>();
    private CallbackTask current = null;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);

    // Starts the next pending task; tasks run one after another.
    private void runNext() {
        current = pending.poll();
        if (current != null) {
            current.executeOn(executor);
        }
    }

    @Override
    public void onTaskFinished(CallbackTask task) {
        // Cleared before runNext, so an empty queue leaves current null and the next enqueue
        // starts its task at once.
        current = null;
        runNext();
    }

    public void enqueue(CallbackTask task) {
        task.setListener(this);
        pending.add(task);
        if (current == null) {
            runNext();
        }
    }
}
