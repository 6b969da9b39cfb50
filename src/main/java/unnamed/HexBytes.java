/*
 * Value wrapper for a byte array: construction and copyBytes both copy, and equals and hashCode
 * compare contents, so instances with equal bytes are equal. toString prints the bytes as
 * lower-case hex inside Bytes(...).
 */
package unnamed;

import java.util.Arrays;

public final class HexBytes {
    public final byte[] bytes;

    public HexBytes(final byte[] source, final int length) {
        // Only the first length bytes of source are kept; a length beyond source.length makes
        // arraycopy throw.
        bytes = new byte[length];
        System.arraycopy(source, 0, bytes, 0, length);
    }

    public static HexBytes of(final byte[] data) {
        int sanitizedLength;
        if (data == null) {
            PreconditionLogger.error("data must be non-null");
            // Null input is logged and yields null rather than an exception, so callers must check
            // for null.
            return null;
        } else {
            final int length = data.length;
            final int length2 = data.length;
            sanitizedLength = length;
            if (length > length2) {
                sanitizedLength = length2;
            }
        }
        return new HexBytes(data, sanitizedLength);
    }

    public final byte[] copyBytes() {
        final byte[] bytes = this.bytes;
        final int length = bytes.length;
        final byte[] bytes2 = new byte[length];
        System.arraycopy(bytes, 0, bytes2, 0, length);
        return bytes2;
    }

    @Override
    public final boolean equals(final Object obj) {
        return obj instanceof HexBytes && Arrays.equals(((HexBytes) obj).bytes, this.bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        final byte[] bytes = this.bytes;
        final int length = bytes.length;
        final StringBuilder sb = new StringBuilder(length + length);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Masking with 0xFF stops sign extension: byte 0xA5 is -91, but (0xA5 >> 4) is 10,
            // giving 'a', and 0x5 gives '5', so it prints a5.
            sb.append("0123456789abcdef".charAt((b & 0xFF) >> 4));
            sb.append("0123456789abcdef".charAt(b & 0xF));
        }
        final String string = sb.toString();
        final int length2 = string.length();
        final StringBuilder sb2 = new StringBuilder(length2 + 7);
        return ProtoUtil.appendAll(sb2, "Bytes(", string, ")");
    }
}
