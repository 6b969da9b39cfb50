// Stand-in for the User Messaging Platform's consent information update (requestConsentInfoUpdate):
// runs on the loader's executor and answers on the main thread from ConsentState.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentUpdateTask implements Runnable {
    public final ConsentLoader loader;
    public final Activity activity;
    public final ConsentRequest request;
    public final ConsentInfo.UpdateSuccessListener onSuccess;
    public final ConsentInfo.UpdateFailureListener onFailure;
    public final byte kind;

    public ConsentUpdateTask(ConsentLoader loader, Activity activity, ConsentRequest request,
            ConsentInfo.UpdateSuccessListener onSuccess, ConsentInfo.UpdateFailureListener onFailure, byte kind,
            boolean unused) {
        this.loader = loader;
        this.activity = activity;
        this.request = request;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.kind = kind;
    }

    @Override
    public void run() {
        ConsentState state = loader.state;
        Handler main = new Handler(Looper.getMainLooper());
        String error = state.updateError;
        if (error != null) {
            main.post(() -> onFailure.onConsentInfoUpdateFailure(error));
            return;
        }
        // consent once given stays given while the region still requires it
        if (!(state.status == ConsentInfo.OBTAINED && state.regionStatus == ConsentInfo.REQUIRED)) {
            state.status = state.regionStatus;
        }
        main.post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
