// Stand-in for Play Billing's immutable-list helpers (the empty list and a copy of a list).
package unnamed;

import java.util.Collection;
import java.util.Collections;

public final class BillingUtils {
    public static final ProductList EMPTY_LIST = new ProductList<>(Collections.emptyList());

    private BillingUtils() {
    }

    public static <E> ProductList<E> toProductList(Collection<? extends E> items) {
        return new ProductList<>(items);
    }
}
