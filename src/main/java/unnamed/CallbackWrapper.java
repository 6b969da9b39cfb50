package unnamed;

/**
 * Hands a failed consent information update to the activity's consent error report.
 */
public final class CallbackWrapper implements ConsentInfo.UpdateFailureListener {
    public final ActivityCallbacks callbacks;

    public CallbackWrapper(ActivityCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onConsentInfoUpdateFailure(String message) {
        callbacks.activity.onConsentError(message);
    }
}
