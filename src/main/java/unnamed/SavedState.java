/*
 * Saved view state that adds an index and a visibility flag to the base state. They are written
 * after the base fields and read back in the same order, so the two sides must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends StateBase {

    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator((byte) 9);

    public int index;

    public boolean visible;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        this.index = parcel.readInt();
        // The boolean travels as an int: true is written as 1, and any nonzero value reads back as
        // true.
        this.visible = parcel.readInt() != 0;
    }

    /**
     * In this path index stays 0 and visible stays false.
     */
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public final void writeToParcel(Parcel dest, int n) {
        super.writeToParcel(dest, n);
        dest.writeInt(this.index);
        dest.writeInt(this.visible ? 1 : 0);
    }
}
