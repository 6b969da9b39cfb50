/*
 * Walks a BillingUtils list by position in either direction and rejects add and set. index is the
 * cursor between elements and stays between 0 and the size captured at construction, so later
 * growth of the list is not seen.
 */
package unnamed;

import java.util.ListIterator;

public final class IndexedListIterator extends AbstractImmutableList implements ListIterator {
    public final BillingUtils list;
    public final int size;
    public int index;

    public IndexedListIterator(BillingUtils billingUtils, int i) {
        super((byte) 3);
        int size = billingUtils.size();
        // The start position is checked against size before any state is set.
        BillingFeatures.checkIndex(i, size);
        this.size = size;
        this.index = i;
        this.list = billingUtils;
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int i) {
        return this.list.get(i);
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        // At the end, BillingLogger.fail() is called and null is returned if it returns. For a
        // size of 3 starting at index 0, next gives positions 0, 1 and 2 and then fails.
        if (!hasNext()) {
            BillingLogger.fail();
            return null;
        }
        int i = this.index;
        this.index = i + 1;
        return elementAt(i);
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            BillingLogger.fail();
            return null;
        }
        // Moves back before reading, so calling next and then previous returns the same element.
        int i = this.index - 1;
        this.index = i;
        return elementAt(i);
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
