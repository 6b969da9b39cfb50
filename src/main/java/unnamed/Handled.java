/*
 * Declares a single accessor for the Source an implementing object holds.
 */
package unnamed;

public interface Handled {

    public Source getSource();
}
