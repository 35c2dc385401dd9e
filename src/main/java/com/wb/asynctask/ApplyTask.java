package com.wb.asynctask;

import android.text.TextUtils;

import com.wb.sdk.internal.core.registry.SessionRegistry;
import com.wb.sdk.internal.core.session.Session;
import com.wb.sdk.internal.core.util.JsonUtil;

import java.util.HashSet;

import org.json.JSONObject;

public class ApplyTask extends ConfiguredTask {

    public ApplyTask(TaskCallback callback, HashSet<String> sessionIds, JSONObject config, double weight) {
        super(callback, sessionIds, config, weight);
    }

    /**
     * Applies to each registered session whose id is in sessionIds, with this task's weight; no
     * registry instance means nothing is applied.
     */
    private void applyToSessions(String result) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            for (Session session : registry.getSessions()) {
                if (sessionIds.contains(session.getSessionId())) {
                    session.getStatePublisher().applyState(result, weight);
                }
            }
        }
    }

    // Returns null when the config equals the previously stored one, so nothing is applied.
    protected String buildResult(Object...params) {
        // The callback's data holds the last applied config; this runs on the background thread.
        if (JsonUtil.isEqual(config, callback.getData()))
            return null;
        // Stored before the sessions get it, so a later ApplyTask with the same config returns null.
        callback.setData(config);
        return config.toString();
    }

    @Override
    protected void notifyListener(String result) {
        // An unchanged config gives null and skips the sessions, but the listener is still told so
        // the queue moves on.
        if (!TextUtils.isEmpty(result)) {
            applyToSessions(result);
        }
        super.notifyListener(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildResult(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((String) result);
    }
}
