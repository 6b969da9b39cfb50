/*
 * Two parallel arrays sized to the given capacity, with every slot starting as null.
 */
package unnamed;

public final class SlotArrays {

    public final Object[] values;

    public final SlotEntry[] entries;

    public SlotArrays(int capacity, Source factory) {
        values = new Object[capacity];
        entries = new SlotEntry[capacity];
    }
}
