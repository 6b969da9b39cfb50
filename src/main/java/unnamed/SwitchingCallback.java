/*
 * Ad listener with two modes chosen by the constructor. State 0 reports load success or failure to
 * an AdCallbackHost, with a string key and a request. State 1 belongs to an AdHolder and forwards
 * each event to an optional delegate listener under a lock. In state 1, load and failure first
 * read a payload from the holder's remote video into its value setter, so the holder's value is
 * set before the delegate hears of the result. State 0 ignores closed, impression, click and
 * opened events.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Objects;

public final class SwitchingCallback extends AdListenerBase {
    /**
     * 0 for host mode, 1 for holder mode; every callback switches on it.
     */
    public final byte state;
    public final Object owner;
    /**
     * In host mode this is the string key handed back on load; in holder mode it is a private
     * monitor guarding delegate.
     */
    public final Object lock;
    /**
     * In host mode, the AdRequest given at construction. In holder mode, the listener that events
     * are forwarded to, which may be null and is read under lock.
     */
    public Object delegate;

    public SwitchingCallback(AdHolder adManagerAdViewWrapper) {
        this.owner = adManagerAdViewWrapper;
        this.lock = new Object();
        state = 1;
    }

    public SwitchingCallback(AdCallbackHost host, String str, AdRequest request) {
        this.state = 0;
        this.lock = str;
        this.delegate = request;
        // A null host is rejected at construction rather than at the first callback.
        Objects.requireNonNull(host);
        this.owner = host;
    }

    @Override
    public void onAdClosed() {
        switch (state) {
            case 1:
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdFailedToLoad(AdError error) {
        switch (state) {
            case 0:
                ((AdCallbackHost) owner).reportError(AdCallbackHost.toErrorParcel(error));
                return;
            default:
                AdHolder holder = (AdHolder) owner;
                ValueSetter setter = holder.valueSetter;
                RemoteVideo remoteVideo = holder.remoteVideo;
                AdPayload payload = null;
                // With no remote video, or when the remote call fails, null is passed on, so the
                // setter is called in every case.
                if (remoteVideo != null) {
                    try {
                        payload = remoteVideo.getPayload();
                    } catch (RemoteException e) {
                        Logger.logError("#007 Could not call remote method.", e);
                    }
                }
                setter.set(payload);
                // Holding the lock keeps the delegate from being swapped mid-notification, as long
                // as writers use the same lock.
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdFailedToLoad(error);
                    }
                }
                return;
        }
    }

    @Override
    public void onAdImpression() {
        switch (state) {
            case 1:
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (state) {
            case 0:
                ((AdCallbackHost) owner).onLoaded((AdRequest) delegate, (String) lock);
                return;
            default:
                // The same payload step as onAdFailedToLoad, followed by the delegate's
                // onAdLoaded.
                AdHolder holder = (AdHolder) owner;
                ValueSetter setter = holder.valueSetter;
                RemoteVideo remoteVideo = holder.remoteVideo;
                AdPayload payload = null;
                if (remoteVideo != null) {
                    try {
                        payload = remoteVideo.getPayload();
                    } catch (RemoteException e) {
                        Logger.logError("#007 Could not call remote method.", e);
                    }
                }
                setter.set(payload);
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
                return;
        }
    }

    @Override
    public void onAdClicked() {
        switch (state) {
            case 1:
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAdOpened() {
        switch (state) {
            case 1:
                synchronized (lock) {
                    AdListenerBase listener = (AdListenerBase) this.delegate;
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
                return;
            default:
                return;
        }
    }
}
