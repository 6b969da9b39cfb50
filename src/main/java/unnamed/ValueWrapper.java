/*
 * Wraps a ValueCollection taken from a holder, and two wrappers are equal when their collections
 * are equal. EMPTY is built from a holder created with code 10.
 */
package unnamed;

import java.util.Objects;

public final class ValueWrapper {


    public static final ValueWrapper EMPTY;
    public final ValueCollection value;

    static {
        ValueHolder holder = new ValueHolder((byte) 10);
        EMPTY = new ValueWrapper(holder);
    }

    public ValueWrapper(ValueHolder holder) {
        // The holder's value must be a ValueCollection, or this cast throws ClassCastException.
        this.value = (ValueCollection) holder.value;
    }

    public boolean equals(Object o) {
        if (o instanceof ValueWrapper) {
            ValueWrapper other = (ValueWrapper) o;
            return this.value.equals(other.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        Boolean flag = true;
        // Only value varies; the other hash inputs are constants, so wrappers that are equal
        // always hash alike.
        return Objects.hash(value, null, null, flag, flag, flag, flag, flag);
    }


}
