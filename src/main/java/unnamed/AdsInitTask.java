package unnamed;

/**
 * Starts the ads SDK (off the UI thread); AdsHandler hears when it is ready.
 */
public final class AdsInitTask implements Runnable {
    public final BaseActivity activity;

    public AdsInitTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AdsHandler handler = new AdsHandler(activity);
        activity.adLoader = handler;
        AdsSetup.initialize(activity.getApplicationContext(), handler);
    }
}
