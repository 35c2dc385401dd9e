/*
 * Holds one process-wide list of sessions reached through getInstance. register appends without
 * checking for duplicates, and getSessions returns the live copy-on-write list itself, so readers
 * can iterate while others register.
 */
package com.wb.sdk.internal.core.registry;

import com.wb.sdk.internal.core.session.Session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sessions that the tasks of com.wb.asynctask apply and report to.
 */
public class SessionRegistry {
    private static final SessionRegistry instance = new SessionRegistry();

    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void register(Session session) {
        sessions.add(session);
    }

    public List<Session> getSessions() {
        return sessions;
    }
}
