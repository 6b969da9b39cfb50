package unnamed;

import android.view.View;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Kind 0 closes the app. Kind 1, the page has loaded: the WebView shows, and an auto-play that
 * waited for the page (autoPlayPending) runs now.
 */
public final class CloseAppRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final byte kind;

    public CloseAppRunnable(JavascriptBridge bridge, byte kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        if (kind == 0) {
            activity.finish();
            return;
        }
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.requestFocus();
        activity.isPageLoaded = true;
        if (activity.autoPlayPending) {
            activity.autoPlayPending = false;
            new ActionRunnable(activity, (byte) 1).run();
        }
    }
}
