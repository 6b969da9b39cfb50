/*
 * Loading the class sets DEFAULT_FLAGS to zero and calls Initializer.initialize once.
 */
package unnamed;

public final class ConfigConstants {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        Initializer.initialize(InitTarget.INSTANCE);
    }
}
