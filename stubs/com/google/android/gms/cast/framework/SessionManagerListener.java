// Stand-in for the cast framework's SessionManagerListener (Google Play services + a receiver
// device): the session callbacks SessionManager calls when a device's session starts and ends.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T> {
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);
}
