package com.wb.asynctask;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ConfiguredTask extends CallbackTask {
    protected final HashSet<String> keywords;
    protected final JSONObject config;
    protected final double weight;

    public ConfiguredTask(TaskCallback callback, HashSet<String> keywords, JSONObject config, double weight) {
        super(callback);
        // Copies the set so later changes by the caller do not alter which sessions this task
        // targets.
        this.keywords = new HashSet<String>(keywords);
        this.config = config;
        this.weight = weight;
    }
}
