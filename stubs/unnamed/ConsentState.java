// Stand-in for the User Messaging Platform's consent information store. No consent service or form
// exists here, so their answers are plain state that tests set: what the service reports for the
// user's region (regionStatus), an update error, and a form error (else the user consents).
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentState implements ConsentInfo {
    public final Object lock = new Object();
    public boolean requested = false;
    public final Tracker tracker = new Tracker();
    public final ConsentLoader loader = new ConsentLoader(this);
    public volatile int status = UNKNOWN;

    public volatile int regionStatus = NOT_REQUIRED;
    public volatile String updateError = null;
    public volatile String formError = null;

    @Override
    public boolean canRequestAds() {
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    /** Times of the consent update requests. */
    public static final class Tracker {
        public final AtomicReference<Queue<Long>> timestamps = new AtomicReference<>(new ConcurrentLinkedQueue<>());
    }
}
