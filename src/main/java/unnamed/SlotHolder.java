/*
 * Mutable holder for one Value, set and read directly through its public field.
 */
package unnamed;

public final class SlotHolder {

    public Value value;
}
