/*
 * Base for the queued asynchronous tasks. It holds the callback whose data subclasses read or
 * reset, and an optional listener. onPostExecute passes the background result as a String to
 * notifyListener, which tells the listener that this task is done. Subclasses may override
 * notifyListener to act on the result first.
 */
package com.wb.asynctask;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class CallbackTask extends AsyncTask {
    private TaskListener listener;
    protected final TaskCallback callback;

    public interface TaskCallback {
        JSONObject getData();
        void setData(JSONObject config);
    }

    public interface TaskListener {
        void onTaskFinished(CallbackTask task);
    }

    public CallbackTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(String result) {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    public void executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((String) result);
    }
}
