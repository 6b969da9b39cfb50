// Stand-in for the one-element immutable list Play Billing builds a product params list from.
package unnamed;

import java.util.AbstractList;

public final class SingleItemList<E> extends AbstractList<E> {
    private final E item;

    public SingleItemList(E item) {
        this.item = item;
    }

    @Override
    public E get(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("index " + index + " of 1");
        }
        return item;
    }

    @Override
    public int size() {
        return 1;
    }
}
