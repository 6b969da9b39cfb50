// Stand-in for the cast framework's SessionManager (Google Play services + a receiver device).
// startSession and endSession are what choosing a device in the route chooser, and leaving it,
// would do: they open or close a session and tell the registered listeners.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionManager {
    private final Map<SessionManagerListener, Class> listeners = new LinkedHashMap<>();
    private CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** Connects to the named device, ending the session of a device chosen before. */
    public CastSession startSession(String deviceName) {
        endSession();
        CastSession session = new CastSession(deviceName);
        currentSession = session;
        for (Map.Entry<SessionManagerListener, Class> entry : snapshot()) {
            if (entry.getValue().isInstance(session)) entry.getKey().onSessionStarting(session);
        }
        session.connected = true;
        for (Map.Entry<SessionManagerListener, Class> entry : snapshot()) {
            if (entry.getValue().isInstance(session)) entry.getKey().onSessionStarted(session, session.sessionId);
        }
        return session;
    }

    /** Disconnects from the current device; nothing happens without a session. */
    public void endSession() {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (Map.Entry<SessionManagerListener, Class> entry : snapshot()) {
            if (entry.getValue().isInstance(session)) entry.getKey().onSessionEnding(session);
        }
        session.connected = false;
        currentSession = null;
        for (Map.Entry<SessionManagerListener, Class> entry : snapshot()) {
            if (entry.getValue().isInstance(session)) entry.getKey().onSessionEnded(session, 0);
        }
    }

    private ArrayList<Map.Entry<SessionManagerListener, Class>> snapshot() {
        return new ArrayList<>(listeners.entrySet());
    }
}
