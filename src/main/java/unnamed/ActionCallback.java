/*
 * Callback with no arguments and no result, run by whoever holds it.
 */
package unnamed;

public interface ActionCallback {
    void invoke();
}
