/*
 * Adds the session ids, config and weight that ApplyTask and ReportTask act on. The id set is
 * copied, so later changes to the caller's set do not reach a task already built.
 */
package com.wb.asynctask;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ConfiguredTask extends CallbackTask {
    protected final HashSet<String> sessionIds;
    protected final JSONObject config;
    protected final double weight;

    public ConfiguredTask(TaskCallback callback, HashSet<String> sessionIds, JSONObject config, double weight) {
        super(callback);
        this.sessionIds = new HashSet<String>(sessionIds);
        this.config = config;
        this.weight = weight;
    }
}
