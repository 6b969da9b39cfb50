/*
 * Binder proxy for the paid-event listener interface. Code 1 sends an ad value one-way, and code 2
 * makes a blocking call whose reply int says whether the listener is enabled.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class PaidEventListenerProxy extends RemoteProxyBase implements PaidEventCallback {
    public PaidEventListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IOnPaidEventListener", (byte) 2);
    }

    @Override
    public final void onPaidEvent(ResultEvent adValue) {
        Parcel parcel = obtainParcel();
        ParcelUtil.writeParcelable(parcel, adValue);
        // Sent one-way, so the call returns without waiting for the remote side to handle the
        // event.
        transactOneWay(1, parcel);
    }

    @Override
    public final boolean isEnabled() {
        Parcel reply = this.transactWithReply(2, obtainParcel());

        ClassLoader loader = ParcelUtil.classLoader;
        // Any nonzero reply int reads as true; the reply parcel is recycled only after that read.
        boolean enabled = (reply.readInt() != 0);
        reply.recycle();
        return enabled;
    }
}
