/*
 * Carries two flags and an int version across process boundaries as a safe-parcel. writeToParcel
 * writes them as numbered fields inside an object header, and CREATOR is the factory Android uses
 * to rebuild instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConfigParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigParcelCreator((byte) 9);
    public final boolean enabled;
    public final boolean visible;
    public final int version;

    /**
     * The argument order (version first) differs from the field order and the write order, so
     * callers must pass the int first.
     */
    public ConfigParcel(int version, boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The header position returned here must be handed to finishObjectHeader after the fields
        // so the object's length can be recorded; fields use ids 2, 3 and 4.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 2, this.enabled);
        SafeParcelWriter.writeBoolean(parcel, 3, this.visible);
        SafeParcelWriter.writeInt(parcel, 4, this.version);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
