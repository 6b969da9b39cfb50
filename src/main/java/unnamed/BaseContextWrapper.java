/*
 * Abstract ContextWrapper whose constructor gives the superclass no base context.
 */
package unnamed;

import android.content.ContextWrapper;

public abstract class BaseContextWrapper extends ContextWrapper {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected BaseContextWrapper() {
        super(null);
    }
}
