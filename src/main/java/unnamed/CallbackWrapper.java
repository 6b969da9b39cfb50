package unnamed;

/**
 * Hands a failed consent information update to the activity's consent error report.
 */
public final class CallbackWrapper implements ConsentInfo.UpdateFailureListener {
    public final ActivityCallbacks callbacks;
    public final byte kind;

    public CallbackWrapper(ActivityCallbacks callbacks, byte kind) {
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @Override
    public void onConsentInfoUpdateFailure(String message) {
        callbacks.activity.onConsentError(message);
    }
}
