/*
 * Map entry view onto one slot of a BackingMap, which keeps keys and values in parallel arrays
 * read at the same index. The entry records the map's modCount when created, and every key or
 * value read, and setValue, first checks it. Once the map changes, the entry goes stale and throws
 * ConcurrentModificationException. equals, hashCode and toString go through getKey and getValue,
 * so they throw too on a stale entry.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class BackedMapEntry implements Map.Entry {

    public final BackingMap backingMap;
    public final int index;
    public final int expectedModCount;

    public BackedMapEntry(final BackingMap backingMap, final int index) {
        this.backingMap = backingMap;
        this.index = index;
        expectedModCount = backingMap.modCount;
    }

    public final void checkForComodification() {
        if (backingMap.modCount != expectedModCount) {
            throw new ConcurrentModificationException(
                    "The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof Map.Entry) {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            // Accepts any Map.Entry implementation, not only BackedMapEntry, and compares both the
            // key and the value.
            return Objects2.equal(entry.getKey(), getKey()) && Objects2.equal(entry.getValue(), getValue());
        }
        return false;
    }

    @Override
    public final Object getKey() {
        checkForComodification();
        return backingMap.keys[index];
    }

    @Override
    public final Object getValue() {
        checkForComodification();
        return backingMap.values[index];
    }

    @Override
    public final int hashCode() {
        final Object key = getKey();
        int hashCode;
        if (key != null) {
            hashCode = key.hashCode();
        } else {
            hashCode = 0;
        }
        final Object value = getValue();
        int hashCode2 = 0;
        if (value != null) {
            hashCode2 = value.hashCode();
        }
        // Follows the Map.Entry contract: key hash XOR value hash, with null counting as 0; for
        // example, hashes 6 and 3 give 5.
        return hashCode ^ hashCode2;
    }

    @Override
    public final Object setValue(final Object value) {
        checkForComodification();
        backingMap.checkIsMutable();
        // The values array is created lazily on the first write, sized like keys, so the previous
        // value returned on this path is always null.
        if (backingMap.values == null) {
            final int length = backingMap.keys.length;
            if (length < 0) {
                BillingLogger.error("capacity must be non-negative.");
                return null;
            }
            final BackingMap backingMap = this.backingMap;
            Object[] values = new Object[length];
            backingMap.values = values;
            final Object o = values[index];
            values[index] = value;
            return o;
        } else {
            final Object[] values = this.backingMap.values;
            final Object o2 = values[index];
            values[index] = value;
            return o2;
        }
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
