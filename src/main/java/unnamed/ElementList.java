/*
 * Wraps an ordered list of DataElement values; equality, hashing and iteration all come from the
 * backing ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ElementList extends DataElement implements Iterable {
  public final ArrayList elements = new ArrayList();

  @Override
  public final String asString() {
    final ArrayList elements = this.elements;
    final int size = elements.size();
    // Only a single-element array has a string value.
    if (size == 1) {
      // An empty or multi-element list falls through to the failure path below.
      return ((DataElement) elements.get(0)).asString();
    }
    // The capacity is the digit count of size plus the 37-character message prefix; for size 3
    // that gives 1 + 37 = 38.
    final int length = String.valueOf(size).length();
    Failures.fail(TextUtil.joinInt(new StringBuilder(length + 37), "Array must have size 1, but has size ", size));
    // Reached only if Failures.fail returns normally.
    return null;
  }

  @Override
  public final boolean equals(final Object o) {
    return o == this || (o instanceof ElementList && ((ElementList) o).elements.equals(this.elements));
  }

  @Override
  public final int hashCode() {
    return this.elements.hashCode();
  }

  @Override
  public final Iterator iterator() {
    return this.elements.iterator();
  }
}
