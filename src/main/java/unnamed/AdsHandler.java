package unnamed;

/**
 * Marks the ads SDK ready once its initialization completes, so ads may be loaded.
 */
public final class AdsHandler implements AdsSetup.InitListener {
    public final BaseActivity activity;

    public AdsHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete() {
        activity.adsInitialized = true;
    }
}
