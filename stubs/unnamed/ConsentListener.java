// Stand-in for the ads SDK's AdRequest.Builder (no targeting set).
package unnamed;

public final class ConsentListener {
    public final byte kind;

    public ConsentListener(byte kind) {
        this.kind = kind;
    }
}
