/*
 * Wraps an ad adapter taken from an AdapterComponent's provider and forwards lifecycle calls to
 * it. It passes itself into the InitCallback and LoadCallback objects it creates. RemoteExceptions
 * in initialize and loadAd are logged rather than thrown, and destroy does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class AdapterWrapper implements AdapterLifecycle {
    public final AdInterface adapter;
    public final AdRequestFactory requestFactory;
    public final long timestamp;

    @Override
    public final void destroy() {
    }

    public AdapterWrapper(long j, Context context, AdRequestFactory adInfo, AdConfig adConfig, String str) {
        this.timestamp = j;
        this.requestFactory = adInfo;
        AdConfig parent = adConfig.parent;
        // Only the parent of the given AdConfig reaches the component, together with the context
        // and the string.
        this.adapter = (AdInterface) ((InstanceProvider) new AdapterComponent(parent, context, str).provider).get();
    }

    @Override
    public final void initialize() {
        try {
            AdInterface ant = this.adapter;
            ant.initialize(new InitCallback(this));
            // The banner load follows initialize in the same try, so a RemoteException from
            // initialize skips it.
            ant.loadBanner(new NullEnvelope(null));
        } catch (RemoteException e) {
            Logger.logError("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void loadAd(AdRequestData request) {
        try {
            this.adapter.startAdapter(request, new LoadCallback(this));
        } catch (RemoteException e) {
            Logger.logError("#007 Could not call remote method.", e);
        }
    }
}
