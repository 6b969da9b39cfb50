// Stand-in for the User Messaging Platform's loader: its background executor and the consent form,
// which is "shown" only while consent is required and closes as ConsentState says.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConsentLoader {
    public final ConsentState state;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "consent");
        thread.setDaemon(true);
        return thread;
    });

    public ConsentLoader(ConsentState state) {
        this.state = state;
    }

    public void loadAndShowFormIfRequired(Activity activity, ConsentInfo.FormDismissedListener listener) {
        String error = null;
        if (state.status == ConsentInfo.REQUIRED) {
            error = state.formError;
            if (error == null) {
                state.status = ConsentInfo.OBTAINED;
            }
        }
        String result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(result));
    }
}
