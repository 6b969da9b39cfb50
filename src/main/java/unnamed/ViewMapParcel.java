/*
 * Parcelable carrying a View and a Map: each is wrapped in a NullEnvelope whose binder is written
 * as field 1 or 2, and the constructor unwraps both from binders. CREATOR builds instances through
 * SafeParcelCreator selected by kind 2.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Map;

public final class ViewMapParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ViewMapParcel> CREATOR = new SafeParcelCreator((byte)2);
    public final View view;
    public final Map extras;

    public ViewMapParcel(IBinder viewBinder, IBinder extrasBinder) {
        this.view = (View)NullEnvelope.unwrap(NullEnvelope.asInterface(viewBinder));
        this.extras = (Map)NullEnvelope.unwrap(NullEnvelope.asInterface(extrasBinder));
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The start position returned here must be passed to finishObjectHeader, which completes
        // the header with the written length.
        int startPos = SafeParcelWriter.beginObjectHeader(out);
        // With the last argument false, a null binder is left out instead of being written as a
        // null field.
        SafeParcelWriter.writeIBinder(out, 1, (new NullEnvelope(this.view)).asBinder(), false);
        SafeParcelWriter.writeIBinder(out, 2, (new NullEnvelope(this.extras)).asBinder(), false);
        SafeParcelWriter.finishObjectHeader(out, startPos);
    }
}
