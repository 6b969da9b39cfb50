/*
 * Passes each ResultEvent to whichever RemoteEventListener is currently set, and logs rather than
 * rethrows when delivery fails.
 */
package unnamed;

import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicReference;

// Forwards events to the listener currently held in the delegate reference.
public final class RemoteListenerDelegate implements ResultListener {
    /**
     * Starts empty, and until a listener is set, events are dropped silently.
     */
    public final AtomicReference delegate = new AtomicReference();

    public RemoteListenerDelegate() {
    }

    @Override
    public final void onEvent(ResultEvent event) {
        // The listener is read once, so the null check and the call use the same one even if
        // another thread swaps it meanwhile.
        RemoteEventListener callback = (RemoteEventListener) this.delegate.get();
        if (callback != null) {
            try {
                callback.onRemoteEvent(event);
            } catch (RemoteException e) {
                Logger.warn("#007 Could not call remote method.", e);
            } catch (NullPointerException e2) {
                Logger.error("NullPointerException occurs when invoking a method from a delegating listener.", e2);
            }
        }
    }
}
