/*
 * An immutable collection holding exactly one element. size is fixed at 1, contains and hashCode
 * delegate to the element, and iteration, list conversion and array copying each expose that one
 * element.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonSet extends AbstractImmutableCollection {
    public final transient Object element;

    public SingletonSet(Object element) {
        this.element = element;
    }

    @Override
    public final boolean contains(Object object) {
        // Calls equals on the stored element, so a null element would throw here rather than
        // return false.
        return element.equals(object);
    }

    @Override
    public final ImmutableArray toList() {
        Object[] array = {element};
        // The element is checked at index 0 before the one-slot array is wrapped by fromArray with
        // a length of 1.
        Checks.checkElementNotNull(0, array[0]);
        return ImmutableArray.fromArray(1, array);
    }

    @Override
    public final int copyInto(Object[] array) {
        // The caller must supply an array of length at least 1; the return value is the count of
        // slots written.
        array[0] = element;
        return 1;
    }

    @Override
    public final int hashCode() {
        return element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        String text = element.toString();
        // Capacity is the text length plus 2 for the brackets; for example, "ab" gives capacity 4
        // and the result "[ab]".
        int length = String.valueOf(text).length();
        StringBuilder sb = new StringBuilder(length + 2);
        sb.append('[');
        sb.append(text);
        sb.append(']');
        return sb.toString();
    }
}
