package unnamed;

/**
 * Subclasses decide whether the given bytes match between start and end.
 */
public abstract class RangeMatcher extends ByteStringEmpty {

    /**
     * @param emptyBytes the {@code ByteStringEmpty} to check
     */
    public abstract boolean matchesAt(ByteStringEmpty emptyBytes, int start, int end);
}
