/*
 * Maps playback time to byte positions for a constant-bitrate stream, reading content length, byte
 * bounds and bitrate from the wrapped SeekContext. Duration is content length times one million
 * divided by bitrate.
 */
package unnamed;

import java.math.BigInteger;

public final class ConstantBitrateSeekMap implements SeekTable {
    public final SeekContext source;

    public ConstantBitrateSeekMap(SeekContext source) {
        this.source = source;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return source.contentLength * 1000000L / ((BitrateSource) source.bitrateSource).bitrate;
    }

    @Override
    public SeekTargets getSeekPoints(long timeUs) {
        long position = BigInteger.valueOf(((BitrateSource) source.bitrateSource).bitrate * timeUs / 1000000L)
                .multiply(BigInteger.valueOf(source.upperBound - source.lowerBound))
                .divide(BigInteger.valueOf(source.contentLength))
                .longValue() + source.lowerBound;
        String platformInfo = PlatformUtil.INFO;

        // Backs off 30000 from the scaled position, then clamps to [lowerBound, upperBound - 1];
        // e.g. bounds 0..1000000, contentLength 1000000, bitrate 16000, timeUs 2000000 gives
        // 32000, then 2000.
        position = Math.max(source.lowerBound, Math.min(position - 30000L, source.upperBound - 1));

        SeekTarget seekPoint = new SeekTarget(timeUs, position);
        return new SeekTargets(seekPoint, seekPoint);
    }
}
