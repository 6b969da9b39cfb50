// Stand-in for the cast framework's CastContext (Google Play services + a receiver device, neither
// of which these machines have). It only holds the session manager; its SessionManager is also
// where a device is picked as the route chooser would (see SessionManager.startSession).
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context appContext;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context appContext) {
        this.appContext = appContext;
    }

    /** One instance per application (a new application, as in a new test, gets a fresh one). */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.appContext != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
