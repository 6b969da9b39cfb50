/*
 * Pushes the premium status to the page by calling its setPremiumStatus function, with both flags
 * written as JavaScript booleans. On a MainActivity with premium set, it also runs ActionRunnable
 * kind 0 at once, on the same thread.
 */
package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Tells the page the premium status; with premium, the upgrade entry is removed.
 */
public final class PremiumUiTask implements Runnable {
    public final BaseActivity activity;
    public final boolean premium;
    public final boolean notify;
    public final byte kind;

    public PremiumUiTask(BaseActivity activity, boolean premium, boolean notify, byte kind) {
        this.activity = activity;
        this.premium = premium;
        this.notify = notify;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Without a WebView nothing happens, not even the ActionRunnable step.
        if (activity.webView == null) {
            return;
        }
        activity.webView.evaluateJavascript("setPremiumStatus(" + premium + ", " + notify + ");", null);
        if (premium && activity instanceof MainActivity) {
            new ActionRunnable((MainActivity) activity, (byte) 0).run();
        }
    }
}
