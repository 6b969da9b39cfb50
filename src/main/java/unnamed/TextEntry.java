/*
 * Immutable entry pairing a character and a style byte with text and an index.
 */
package unnamed;

public final class TextEntry {

    public final byte style;

    public final String text;

    public final char character;

    public final int index;

    /**
     * Without an index, index is -1. The int arguments are narrowed, so style 300, for example, is
     * stored as 44.
     */
    public TextEntry(int character, String text, int style) {
        this.text = text;
        this.character = (char) character;
        this.style = (byte) style;
        this.index = -1;
    }

    public TextEntry(int character, int style, int index, String text) {
        this.text = text;
        this.character = (char) character;
        this.style = (byte) style;
        this.index = index;
    }
}
