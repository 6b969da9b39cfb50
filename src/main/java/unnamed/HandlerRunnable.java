package unnamed;

/** Kind 4: the user accepted ads consent on the page, so ads start. */
public final class HandlerRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final byte kind;

    public HandlerRunnable(JavascriptBridge bridge, byte kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public final void run() {
        bridge.activity.initAds();
    }
}
