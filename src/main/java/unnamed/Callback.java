/*
 * A one-method interface invoked when some work has finished.
 */
package unnamed;

public interface Callback {
    void onFinished();
}
