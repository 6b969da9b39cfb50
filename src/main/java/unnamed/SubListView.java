/*
 * Exposes a window of a parent ArrayBackedList without copying: it shares the parent's backing
 * array and shifts every index by its offset.
 */
package unnamed;

public final class SubListView extends ArrayBackedList {
  public final ArrayBackedList parent;
  public final transient int offset;
  public final transient int length;

  public SubListView(final ArrayBackedList parent, final int offset, final int length) {
    this.parent = parent;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object[] backingArray() {
    return this.parent.backingArray();
  }

  @Override
  public final int arrayStart() {
    return this.parent.arrayStart() + this.offset;
  }

  @Override
  public final int arrayEnd() {
    // The end is start plus offset plus length, so a view at offset 2 of length 3 on a parent
    // starting at 0 covers array slots 2 to 4.
    return this.parent.arrayStart() + this.offset + this.length;
  }

  @Override
  public final ArrayBackedList subList(final int n, final int n2) {
    // Bounds are checked against this view's length before the shift to parent indices.
    Bounds.checkRange(n, n2, this.length);
    final int offset = this.offset;
    // A nested range is re-sliced from the parent, so with offset 2, subList(1, 3) becomes
    // parent.subList(3, 5).
    return this.parent.subList(n + offset, n2 + offset);
  }

  @Override
  public final Object get(final int n) {
    // The index must fall within this view's length even if the parent holds more elements.
    Bounds.checkIndex(n, this.length);
    final int offset = this.offset;
    final ArrayBackedList parent = this.parent;
    final int n2 = n + offset;
    return parent.get(n2);
  }

  @Override
  public final int size() {
    return this.length;
  }
}
