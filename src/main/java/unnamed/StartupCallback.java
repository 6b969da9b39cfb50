package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/** Runs on the UI thread once the start-up task is done (kind 14): builds the WebView. */
public final class StartupCallback implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public StartupCallback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.setUpWebView();
        }
    }
}
