package unnamed;

/**
 * Starts the ads SDK (off the UI thread); AdsHandler hears when it is ready.
 */
public final class AdsInitTask implements Runnable {
    public final BaseActivity activity;
    public final byte kind;

    public AdsInitTask(BaseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AdsHandler handler = new AdsHandler(activity);
        activity.adLoader = handler;
        AdsSetup.initialize(activity.getApplicationContext(), handler);
    }
}
