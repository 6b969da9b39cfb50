// Stand-in for Play Billing's immutable-list factory (a list of one element).
package unnamed;

public final class ListFactory {
    private ListFactory() {
    }

    public static <E> SingleItemList<E> singleton(E item) {
        return new SingleItemList<>(item);
    }
}
