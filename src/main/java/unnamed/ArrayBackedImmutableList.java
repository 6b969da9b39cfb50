/*
 * Immutable set that keeps its elements twice: in array, in order, for iteration, copying and the
 * list view, and in table, an open-addressed hash table used only for membership tests. The hash
 * code is computed elsewhere and passed in, and hashCode returns it unchanged. contains smears the
 * entry's hash, masks it into the table and probes slot by slot. The table must keep at least one
 * empty slot, because a lookup for an absent entry stops only at a null slot.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayBackedImmutableList extends ImmutableSetBase {
    public static final Object[] EMPTY = new Object[0];
    /**
     * Its table has length zero, so contains returns false at the length check without probing.
     */
    public static final ArrayBackedImmutableList EMPTY_INSTANCE = new ArrayBackedImmutableList(0, 0, 0, EMPTY, EMPTY);
    public final transient Object[] array;
    public final transient Object[] table;
    public final transient int hash;
    public final transient int size;
    /**
     * Applied to the probe index on every step, so it must keep each index inside table.
     */
    public final transient int mask;

    public ArrayBackedImmutableList(int hashCode, int mask, int size, Object[] array, Object[] table) {
        this.array = array;
        this.hash = hashCode;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final int copyIntoArray(int offset, Object[] dst) {
        Object[] array = this.array;
        int size = this.size;
        // Only the first size elements are copied, and the returned value is the next free offset
        // in dst: offset 3 with size 4 returns 7.
        System.arraycopy(array, 0, dst, offset, size);
        return offset + size;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final boolean contains(Object entry) {
        if(entry != null) {
            Object[] table = this.table;
            // An empty table has no slot to mask into, so the probe is skipped.
            if(table.length != 0) {
                int mask = this.mask;
                int index = HashUtil.smear(entry);

                // Open addressing: probe linearly until the entry or an empty slot is found.
                while(true) {
                    // Masking on each step wraps the probe from the last slot back to slot 0.
                    index &= mask;
                    Object candidate = table[index];
                    if(candidate == null) {
                        return false;
                    }

                    if(candidate.equals(entry)) {
                        return true;
                    }

                    ++index;
                }
            }
        }

        return false;
    }

    @Override
    public final int internalArrayLength() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final AbstractImmutableList unmodifiableIterator() {
        // Iteration goes through the list view built over array, so elements come out in array
        // order.
        return this.asList().listIterator(0);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final Iterator iterator() {
        return this.unmodifiableIterator();
    }

    @Override
    public final il0 createAsList() {
        Object[] array = this.array;
        int size = this.size;
        return il0.h(size, array);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
