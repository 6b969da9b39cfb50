/*
 * DataSource that serves one logical stream from two sources joined at a fixed byte offset: bytes
 * before splitPoint come from firstSource, and bytes from splitPoint on come from secondSource.
 * open must run before read. It splits the requested range into one DataSpec per side, opens each,
 * and sets position, which read then advances to route each call. getUri returns the URI from the
 * last open.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public final class SplitDataSource implements DataSource {
    public final FirstSource firstSource;
    public final DataSource secondSource;
    public final long splitPoint;
    public long position;
    public Uri uri;

    public SplitDataSource(final FirstSource firstSource, final int splitPoint, final DataSource secondSource) {
        this.firstSource = firstSource;
        this.splitPoint = splitPoint;
        this.secondSource = secondSource;
    }

    @Override
    public final int read(final int offset, final int length, final byte[] buffer) throws IOException {
        long splitPoint = this.position;
        final long splitPoint2 = this.splitPoint;
        int n = 0;
        int n2;
        if (splitPoint < splitPoint2) {
            // The request is capped at the split so the first source never serves bytes past it. A
            // short read, or -1 at its end, returns without touching the second source.
            final int read = firstSource.read(offset, (int) Math.min(length, splitPoint2 - splitPoint), buffer);
            position += Math.max(read, 0);
            splitPoint = position;
            n2 = read;
        } else {
            n2 = 0;
        }
        // Also runs right after a first-source read that ended exactly at the split, filling the
        // rest of the buffer from the second source in the same call.
        if (splitPoint >= splitPoint2) {
            final DataSource secondSource = this.secondSource;
            final int n3 = offset + n2;
            final int n4 = length - n2;
            n = secondSource.read(n3, n4, buffer);
            position += n;
        }
        return n2 + n;
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public final long open(final DataSpec dataSpec) throws DataSourceException {
        final Uri uri = dataSpec.uri;
        final long length = dataSpec.length;
        this.uri = uri;
        final long position = dataSpec.position;
        final long splitPoint = this.splitPoint;
        DataSpec firstSpec;
        if (position >= splitPoint) {
            firstSpec = null;
        } else {
            final long n = splitPoint - position;
            long min;
            if (length != -1L) {
                min = Math.min(length, n);
            } else {
                min = n;
            }
            firstSpec = new DataSpec(uri, position, min);
        }
        DataSpec secondSpec;
        // A length of -1 means unbounded. Worked example: splitPoint 100, position 40 and length
        // 100 give first (40, 60) and second (100, 40), so the combined open length is 100.
        if (length != -1L && position + length <= splitPoint) {
            secondSpec = null;
        } else {
            final long max = Math.max(splitPoint, position);
            long min2;
            if (length != -1L) {
                min2 = Math.min(length, position + length - splitPoint);
            } else {
                min2 = -1L;
            }
            secondSpec = new DataSpec(uri, max, min2);
        }
        long open;
        if (firstSpec != null) {
            open = firstSource.open(firstSpec);
        } else {
            open = 0L;
        }
        long open2;
        if (secondSpec != null) {
            open2 = secondSource.open(secondSpec);
        } else {
            open2 = 0L;
        }
        this.position = position;
        // Either side reporting -1 makes the combined length unknown.
        if (open == -1L || open2 == -1L) {
            return -1L;
        }
        return open + open2;
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public final void close() throws ParserException {
        firstSource.close();
        secondSource.close();
    }

    @Override
    public final Map getResponseHeaders() {
        return Collections2.emptyMap;
    }
}
