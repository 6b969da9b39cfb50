/*
 * Matches one character, or every character except it, according to mode, and can produce the
 * opposite matcher and a description.
 */
package unnamed;

public final class SingleCharMatcher extends CharMatcher {
    public final byte mode;   // 0 for is, 1 for isNot
    public final char matchChar;

    public SingleCharMatcher(char matchChar, byte mode) {
        this.mode = mode;
        this.matchChar = matchChar;
    }

    @Override
    public final boolean matches(char c) {
        // Any mode other than 0 behaves as isNot.
        switch (mode) {
            case 0:
                return c == matchChar;
            default:
                return c != matchChar;
        }
    }

    @Override
    public final Matcher negate() {
        // Flips the mode and keeps the character, so negating is('a') gives isNot('a') and
        // negating twice restores the original.
        switch (mode) {
            case 0:
                return new SingleCharMatcher(matchChar, (byte) 1);
            default:
                return new SingleCharMatcher(matchChar, (byte) 0);
        }
    }

    @Override
    public final String toString() {
        byte b = mode;
        char c = matchChar;
        // Any nonzero mode is described as isNot, which matches how matches treats it.
        switch (b) {
            case 0:
                return "CharMatcher.is('" + Matcher.describe(c) + "')";
            default:
                return "CharMatcher.isNot('" + Matcher.describe(c) + "')";
        }
    }
}
