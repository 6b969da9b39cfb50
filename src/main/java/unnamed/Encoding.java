/*
 * Immutable value object holding a required name; equality, hash and string form depend only on
 * that name.
 */
package unnamed;

public final class Encoding {

    public final String name;


    public Encoding(String str) {
        if (str != null) {
            this.name = str;
        } else {
            // A null name is reported and then rejected, because throw null raises a
            // NullPointerException, so name is never null once constructed.
            PreconditionLogger.reportNull("name is null");
            throw null;
        }
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding) o).name);
    }

    public final int hashCode() {
        // Derived only from name, so two instances that are equal always share a hash.
        return 1000003 ^ this.name.hashCode();
    }

    public final String toString() {
        return ProtoUtil.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
