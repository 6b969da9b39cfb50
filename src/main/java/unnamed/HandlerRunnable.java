package unnamed;

/** The user accepted ads consent on the page, so ads start. */
public final class HandlerRunnable implements Runnable {
    public final JavascriptBridge bridge;

    public HandlerRunnable(JavascriptBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.activity.initAds();
    }
}
