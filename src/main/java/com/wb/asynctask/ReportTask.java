package com.wb.asynctask;

import com.wb.sdk.internal.core.registry.SessionRegistry;
import com.wb.sdk.internal.core.session.Session;

import java.util.HashSet;

import org.json.JSONObject;

public class ReportTask extends ConfiguredTask {

    public ReportTask(TaskCallback callback, HashSet<String> keywords, JSONObject config, double weight) {
        super(callback, keywords, config, weight);
    }

    /**
     * Reports to each registered session whose id is in keywords; nothing happens when the
     * registry instance is null.
     */
    private void reportToHandlers(String result) {
        SessionRegistry serverAgent = SessionRegistry.getInstance();
        if (serverAgent != null) {
            for (Session handler : serverAgent.getSessions()) {
                if (keywords.contains(handler.getSessionId())) {
                    handler.getStatePublisher().reportState(result, weight);
                }
            }
        }
    }

    /**
     * Always returns the config text, even when unchanged, and leaves the callback's data
     * untouched.
     */
    protected String buildResult(Object...params) {
        return config.toString();
    }

    @Override
    protected void notifyListener(String result) {
        reportToHandlers(result);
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
