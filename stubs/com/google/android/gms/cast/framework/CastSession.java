// Stand-in for the cast framework's CastSession (Google Play services + a receiver device): the
// connection to one chosen device and its remote media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.UUID;

public class CastSession {
    final String deviceName;
    final String sessionId = UUID.randomUUID().toString();
    boolean connected = false;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient(this);

    CastSession(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
