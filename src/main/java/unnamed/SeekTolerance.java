/*
 * Seek settings giving how far before and after a requested position a seek may land.
 * adjustSeekPosition uses that window to choose between two candidate sync positions, falling back
 * to the window's lower edge. Equality and hashing depend only on the two tolerances.
 */
package unnamed;

public final class SeekTolerance {
    /**
     * exact allows no distance either way; previousSyncTolerance allows any distance before the
     * target and none after.
     */
    public static final SeekTolerance exact;
    public static final SeekTolerance previousSyncTolerance;
    public final long toleranceAfterUs;
    public final long toleranceBeforeUs;

    static {
        SeekTolerance seekTolerance = new SeekTolerance(0, 0);
        new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);
        previousSyncTolerance = new SeekTolerance(Long.MAX_VALUE, 0);
        new SeekTolerance(0, Long.MAX_VALUE);
        exact = seekTolerance;
    }

    /**
     * Both tolerances must be non-negative, enforced through Checks.checkArgument.
     */
    public SeekTolerance(long toleranceBeforeUs, long toleranceAfterUs) {
        Checks.checkArgument(toleranceBeforeUs >= 0);
        Checks.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    public final long adjustSeekPosition(long positionUs, long firstSyncUs, long secondSyncUs) {
        long toleranceBeforeUs = this.toleranceBeforeUs;
        long toleranceAfterUs = this.toleranceAfterUs;
        boolean secondInRange = true;
        // With zero tolerance both ways, the requested position is returned unchanged.
        if (toleranceBeforeUs != 0 || toleranceAfterUs != 0) {
            String deviceInfo = MediaUtil.deviceInfo;
            long difference = positionUs - toleranceBeforeUs;
            // Subtraction overflows only when the operands differ in sign and the result's sign
            // differs from positionUs; this expression is true in every other case.
            boolean noOverflow = ((toleranceBeforeUs ^ positionUs) >= 0) | ((positionUs ^ difference) >= 0);
            long minPositionUs;
            if (noOverflow) {
                minPositionUs = difference;
            } else {
                minPositionUs = (difference >>> 63 ^ 1L) + Long.MAX_VALUE;
            }
            // An overflowing subtraction falls back to Long.MIN_VALUE
            if (minPositionUs == Long.MIN_VALUE && difference != Long.MIN_VALUE || minPositionUs == Long.MAX_VALUE && difference != Long.MAX_VALUE) {
                minPositionUs = Long.MIN_VALUE;
            }
            long maxPositionUs = MediaUtil.saturatedAdd(positionUs, toleranceAfterUs);
            boolean firstInRange = minPositionUs <= firstSyncUs && firstSyncUs <= maxPositionUs;
            if (minPositionUs > secondSyncUs || secondSyncUs > maxPositionUs) {
                secondInRange = false;
            }
            // Example: position 10000 with 2000 before and 1000 after gives the window [8000,
            // 11000]; sync points 9000 and 10500 both fall inside, and 10500 is nearer, so it
            // wins. Equal distances keep the first.
            if (firstInRange && secondInRange) {
                if (Math.abs(firstSyncUs - positionUs) > Math.abs(secondSyncUs - positionUs)) {
                    return secondSyncUs;
                }
            } else if (!firstInRange) {
                if (secondInRange) {
                    return secondSyncUs;
                }
                // When neither candidate lies in the window, the lower edge is returned, e.g. 8000
                // above for sync points 5000 and 12000.
                return minPositionUs;
            }
            return firstSyncUs;
        }
        return positionUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && SeekTolerance.class == obj.getClass()) {
            SeekTolerance seekTolerance = (SeekTolerance) obj;
            return this.toleranceBeforeUs == seekTolerance.toleranceBeforeUs && this.toleranceAfterUs == seekTolerance.toleranceAfterUs;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is truncated to int before mixing, so Long.MAX_VALUE contributes -1.
        return (((int) this.toleranceBeforeUs) * 31) + ((int) this.toleranceAfterUs);
    }
}
