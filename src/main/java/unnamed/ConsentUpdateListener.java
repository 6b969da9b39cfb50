package unnamed;

/**
 * The consent information is up to date: the consent form is shown if the user still has to
 * answer it.
 */
public final class ConsentUpdateListener implements ConsentInfo.UpdateSuccessListener {
    public final ConsentCallback manager;
    public final BaseActivity activity;
    public final ActivityCallbacks callbacks;

    public ConsentUpdateListener(ConsentCallback manager, BaseActivity activity, ActivityCallbacks callbacks) {
        this.manager = manager;
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        manager.state.loader.loadAndShowFormIfRequired(activity, callbacks);
    }
}
