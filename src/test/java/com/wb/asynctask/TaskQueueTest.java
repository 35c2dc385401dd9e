/*
 * Checks that TaskQueue runs CallbackTasks in the order they were enqueued, acting only on the
 * sessions in SessionRegistry whose ids each task is given. Store is the task callback that holds
 * the last config as plain data. runAll enqueues the tasks, then polls every 10 ms, draining the
 * main looper, until the last task finishes or about five seconds pass.
 */
package com.wb.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.wb.sdk.internal.core.registry.SessionRegistry;
import com.wb.sdk.internal.core.session.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    /**
     * Tasks read and write the config through getData and setData, while the tests read the data
     * field directly.
     */
    private static class Store implements CallbackTask.TaskCallback {
        JSONObject data;

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject config) {
            data = config;
        }
    }

    private void runAll(TaskQueue queue, CallbackTask... tasks) throws InterruptedException {
        for (CallbackTask task : tasks) {
            queue.enqueue(task);
        }
        CallbackTask last = tasks[tasks.length - 1];
        // Only the last task is awaited, since finishing in enqueue order means the earlier tasks
        // are done by then.
        for (int i = 0; i < 500 && last.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            // Draining the main looper runs the finished tasks' main-thread callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, last.getStatus());
    }

    @Test
    public void runsApplyReportAndNullTasksInOrderAgainstNamedSessions() throws Exception {
        Session named = new Session("queue-a");
        Session other = new Session("queue-b");
        SessionRegistry.getInstance().register(named);
        SessionRegistry.getInstance().register(other);
        // Only queue-a is targeted, and queue-b must stay untouched.
        HashSet<String> sessionIds = new HashSet<String>(Arrays.asList("queue-a"));
        Store store = new Store();
        JSONObject config = new JSONObject("{\"mode\":\"dark\",\"level\":2}");

        runAll(new TaskQueue(),
                new ApplyTask(store, sessionIds, config, 0.5),
                new ReportTask(store, sessionIds, new JSONObject("{\"seen\":true}"), 1.0),
                new NullResultTask(store));

        assertEquals(config.toString(), named.getStatePublisher().getAppliedState());
        assertEquals(0.5, named.getStatePublisher().getAppliedWeight(), 0);
        assertEquals("{\"seen\":true}", named.getStatePublisher().getReportedState());
        assertNull(other.getStatePublisher().getAppliedState());
        assertNull(other.getStatePublisher().getReportedState());
        // NullResultTask leaves the store with null data.
        assertNull(store.data);
    }

    @Test
    public void equalConfigAppliesNothingUntilTheStoreIsCleared() throws Exception {
        Session session = new Session("queue-c");
        SessionRegistry.getInstance().register(session);
        HashSet<String> sessionIds = new HashSet<String>(Arrays.asList("queue-c"));
        Store store = new Store();
        TaskQueue queue = new TaskQueue();

        runAll(queue, new ApplyTask(store, sessionIds, new JSONObject("{\"a\":1,\"b\":{\"c\":[1,2]}}"), 1));
        // The applied state is cleared so that a skipped apply shows as null.
        session.getStatePublisher().applyState(null, 0);
        // Same keys in another order: equal, so nothing is applied, yet the queue moves on.
        ApplyTask same = new ApplyTask(store, sessionIds, new JSONObject("{\"b\":{\"c\":[1,2]},\"a\":1}"), 1);
        runAll(queue, same);
        assertNull(session.getStatePublisher().getAppliedState());

        // The array order differs from before, so this config is not equal and gets applied.
        JSONObject changed = new JSONObject("{\"a\":1,\"b\":{\"c\":[2,1]}}");
        runAll(queue, new ApplyTask(store, sessionIds, changed, 1));
        assertEquals(changed.toString(), session.getStatePublisher().getAppliedState());

        // After NullResultTask clears the store, the same config applies again and the store holds
        // that exact object, which the identity check confirms.
        runAll(queue, new NullResultTask(store), new ApplyTask(store, sessionIds, changed, 1));
        assertTrue(store.data == changed);
    }
}
