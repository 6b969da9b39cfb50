// Stand-in for Play In-App Review's ReviewManager. There is no Play Store: requesting a review flow
// fails with requestError when tests set it, else gives a review ticket; launching the flow
// completes (as with the store, nothing says whether a review was written). Listeners are answered
// on the main thread.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ReviewClient {
    public static volatile String requestError = null;

    public final ReviewContext context;

    public ReviewClient(ReviewContext context) {
        this.context = context;
    }

    public Request requestFlow() {
        String error = requestError;
        return error != null ? new Request(false, null, new IllegalStateException(error)) : new Request(true, new Object(), null);
    }

    public Request launchFlow(Activity activity, Object reviewInfo) {
        return reviewInfo != null ? new Request(true, null, null)
                : new Request(false, null, new IllegalArgumentException("no review info"));
    }

    /** Stand-in for the Task a request answers with. */
    public static final class Request {
        public final boolean successful;
        public final Object result;
        public final Exception error;

        Request(boolean successful, Object result, Exception error) {
            this.successful = successful;
            this.result = result;
            this.error = error;
        }

        public Request addListener(Listener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }

    public interface Listener {
        void onComplete(Request request);
    }
}
