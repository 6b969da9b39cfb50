/*
 * Callback receiving an event's type, code, message and success flag.
 */
package unnamed;

public interface EventListener {
    void onEvent(String type, int code, String message, boolean success);
}
