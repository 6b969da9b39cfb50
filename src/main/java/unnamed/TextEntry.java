package unnamed;

public final class TextEntry {

    public final byte style;

    public final String text;

    public final char character;

    public final int index;

    public TextEntry(int c, String s, int id) {
        this.text = s;
        this.character = (char) c;
        this.style = (byte) id;
        this.index = -1;
    }

    public TextEntry(int c, int s, int i, String str) {
        this.text = str;
        this.character = (char) c;
        this.style = (byte) s;
        this.index = i;
    }
}
