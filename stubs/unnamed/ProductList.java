// Stand-in for the immutable list Play Billing hands product and purchase lists in.
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public final class ProductList<E> extends AbstractList<E> {
    private final ArrayList<E> items;

    public ProductList(Collection<? extends E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
