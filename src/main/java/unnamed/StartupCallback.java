package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/** Runs on the UI thread once the start-up task is done: builds the WebView. */
public final class StartupCallback implements Runnable {
    public final MainActivity activity;

    public StartupCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.setUpWebView();
        }
    }
}
