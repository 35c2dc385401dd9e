/*
 * Clears the callback's stored config on the background thread and yields null, which CallbackTask
 * then hands to the listener.
 */
package com.wb.asynctask;

public class NullResultTask extends CallbackTask {

    public NullResultTask(TaskCallback callback) {
        super(callback);
    }

    protected String buildResult(Object...params) {
        callback.setData(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildResult(params);
    }
}
