/*
 * Client-side binder proxy that asks a remote service to build view wrappers. Each method packs a
 * wrapped object, a string and an int into a data parcel from the base class, sends it under a
 * fixed transaction code and decodes the reply into a ViewWrapper. One overload also sends a
 * second wrapped object.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdViewProxy extends RemoteStubBase {
    public AdViewProxy(IBinder binder, String str) {
        super(binder, str);
    }

    /**
     * Sent under transaction code 4; the write order of the arguments must match the order the
     * remote side reads them.
     */
    public final ViewWrapper createAdViewContainer(NullEnvelope objectWrapper, String str, int i) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeInterface(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        return ViewWrapperParcels.readWrapper(transactAndRead(4, parcel));
    }

    /**
     * Same arguments as the code-4 call, sent under transaction code 2.
     */
    public final ViewWrapper createAdOverlay(NullEnvelope objectWrapper, String str, int i) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeInterface(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        return ViewWrapperParcels.readWrapper(transactAndRead(2, parcel));
    }

    /**
     * Takes the same three arguments as the code-4 overload, then appends a second wrapped object,
     * and sends them under code 8.
     */
    public final ViewWrapper createAdViewContainer(NullEnvelope objectWrapper, String str, int i, NullEnvelope objectWrapper2) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeInterface(parcel, objectWrapper);
        parcel.writeString(str);
        parcel.writeInt(i);
        ParcelHelper.writeInterface(parcel, objectWrapper2);
        return ViewWrapperParcels.readWrapper(transactAndRead(8, parcel));
    }
}
