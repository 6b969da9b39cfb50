/*
 * Protocol-buffer-style message holding a width and a height. It has one shared default instance,
 * which is registered with the base class when the class loads.
 */
package unnamed;

public final class Size extends GeneratedMessageBase {

    private static final Size DEFAULT_INSTANCE = new Size();

    private int flags;

    private int width;

    private int height;

    static {
        GeneratedMessageBase.registerDefault(Size.class, DEFAULT_INSTANCE);
    }

    public static Size getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int operation, GeneratedMessageBase message) {
        // After mapping to an ordinal, 2 returns the layout description, 3 a new empty Size and 4
        // a builder seeded from the default instance; any other ordinal returns null.
        int kind = ProtoUtil.toOrdinal(operation);
        if(kind != 2) {
            if(kind != 3) {
                if(kind != 4) {
                    return null;
                }
                return new SizeBuilder(Size.DEFAULT_INSTANCE);
            }
            return new Size();
        }
        Object[] obj = {"", "", ""};
        return new MessageLayout(Size.DEFAULT_INSTANCE, "", obj);
    }

    /**
     * Reads 0 when the width has not been set.
     */
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
