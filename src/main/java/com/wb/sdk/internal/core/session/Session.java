package com.wb.sdk.internal.core.session;

/**
 * One session, known by its id; its publisher keeps what was applied and reported to it.
 */
public class Session {
    private final String sessionId;
    private final StatePublisher statePublisher = new StatePublisher();

    public Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public StatePublisher getStatePublisher() {
        return statePublisher;
    }
}
