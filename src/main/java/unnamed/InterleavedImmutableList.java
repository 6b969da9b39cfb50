/*
 * Read-only list view over an array whose elements occupy alternate slots, either all even or all
 * odd ones, with a fixed size.
 */
package unnamed;

import java.util.Objects;

public final class InterleavedImmutableList extends on5 {
    public final transient Object[] elements;
    public final transient boolean oddOffset;
    public final transient int size;

    public InterleavedImmutableList(Object[] elements, int offset, int size) {
        this.elements = elements;
        // Only whether the offset is zero is kept, so any nonzero offset selects the odd slots.
        this.oddOffset = offset != 0;
        this.size = size;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.size);
        // Elements sit in every second slot, starting at the offset
        int index = (i << 1) | (this.oddOffset ? 1 : 0);
        // For example, with oddOffset set, get(2) reads elements[5]; without it, elements[4].
        Object element = this.elements[index];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final boolean e() {
        return true;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
