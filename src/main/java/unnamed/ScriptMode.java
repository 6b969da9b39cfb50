/*
 * An enum of three script modes, each with a lowercase label that toString returns instead of the
 * constant name.
 */
package unnamed;

public enum ScriptMode {
    HTML("html"),
    NATIVE("native"),
    JAVASCRIPT("javascript");

    public final String label;

    ScriptMode(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
