package com.wb.sdk.internal.core.session;

/**
 * Keeps the last state applied to a session, with its weight, and the last state reported to it.
 */
public class StatePublisher {
    private String appliedState;
    private double appliedWeight;
    private String reportedState;

    public synchronized void applyState(String state, double weight) {
        appliedState = state;
        appliedWeight = weight;
    }

    public synchronized void reportState(String state, double weight) {
        reportedState = state;
    }

    public synchronized String getAppliedState() {
        return appliedState;
    }

    public synchronized double getAppliedWeight() {
        return appliedWeight;
    }

    public synchronized String getReportedState() {
        return reportedState;
    }
}
