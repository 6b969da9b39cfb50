package unnamed;

import java.util.WeakHashMap;

/** Contexts whose start-up has run, so a recreated activity does not repeat it. */
public final class SharedState {
    public static final WeakHashMap<Object, Boolean> cache = new WeakHashMap<>();

    private SharedState() {
    }
}
