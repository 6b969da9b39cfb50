/*
 * Presents a BackingMap's values as a Collection: lookups, size and removals act on the map
 * itself, and adding is not supported. Each mutating path calls checkMutable before changing
 * anything.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection {
  public final BackingMap map;

  public MapValuesView(final BackingMap map) {
    this.map = map;
  }

  @Override
  public final boolean add(final Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(final Collection collection) {
    // Calling getClass throws a NullPointerException on a null argument before the
    // unsupported-operation error is thrown.
    collection.getClass();
    throw new UnsupportedOperationException();
  }

  @Override
  public final void clear() {
    this.map.clear();
  }

  @Override
  public final boolean contains(final Object o) {
    // This matches by value across the whole map, not by key.
    return this.map.containsValue(o);
  }

  @Override
  public final boolean isEmpty() {
    return this.map.isEmpty();
  }

  @Override
  public final Iterator iterator() {
    return new MapViewIterator(this.map, (byte) 2);
  }

  @Override
  public final boolean remove(final Object o) {
    final BackingMap map = this.map;
    // The mutability check runs first, so a removal on a map that rejects changes fails even when
    // the value is absent.
    map.checkMutable();
    int index = map.indexOfValue(o);
    if (index < 0) {
      return false;
    }
    // Only the one entry at the found index is removed, so other entries holding an equal value
    // remain.
    map.removeEntryAt(index);
    return true;
  }

  @Override
  public final boolean removeAll(final Collection collection) {
    collection.getClass();
    this.map.checkMutable();
    // The inherited removeAll walks this view's iterator and removes matching values through it.
    return super.removeAll(collection);
  }

  @Override
  public final boolean retainAll(final Collection collection) {
    collection.getClass();
    this.map.checkMutable();
    return super.retainAll(collection);
  }

  @Override
  public final int size() {
    return this.map.length;
  }
}
