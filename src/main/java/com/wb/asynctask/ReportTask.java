/*
 * Reports this task's config as a JSON string, with the task's weight, to the state publisher of
 * each registered session whose id is in the task's set. Unlike ApplyTask, it neither compares
 * against nor stores the callback's data, so every run reports. The string is built on the
 * background thread, and reporting and the listener call follow in onPostExecute.
 */
package com.wb.asynctask;

import com.wb.sdk.internal.core.registry.SessionRegistry;
import com.wb.sdk.internal.core.session.Session;

import java.util.HashSet;

import org.json.JSONObject;

public class ReportTask extends ConfiguredTask {

    public ReportTask(TaskCallback callback, HashSet<String> sessionIds, JSONObject config, double weight) {
        super(callback, sessionIds, config, weight);
    }

    /**
     * Reports to each registered session whose id is in sessionIds; nothing happens when the
     * registry instance is null.
     */
    private void reportToSessions(String result) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            for (Session session : registry.getSessions()) {
                if (sessionIds.contains(session.getSessionId())) {
                    session.getStatePublisher().reportState(result, weight);
                }
            }
        }
    }

    protected String buildResult(Object...params) {
        return config.toString();
    }

    /**
     * Sessions get the report before the listener is told, so a TaskQueue starts the next task
     * only after reporting is done.
     */
    @Override
    protected void notifyListener(String result) {
        reportToSessions(result);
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
