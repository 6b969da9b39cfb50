/*
 * An IOException that carries a message and, optionally, the cause that led to it.
 */
package unnamed;

import java.io.IOException;

public class IoFailureException extends IOException {
    public IoFailureException(String message) {
        super(message);
    }

    public IoFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
