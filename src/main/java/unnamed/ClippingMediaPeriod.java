/*
 * Wraps a MediaPeriod and clips the positions it reports to the window from startUs to endUs; an
 * endUs of Long.MIN_VALUE leaves the end open. In prepare it registers itself as the wrapped
 * period's callback, then forwards onPrepared and continue-loading requests to the caller's
 * callback. selectTracks unwraps ClippingSampleStream objects to pass their child streams down,
 * wraps any new child streams and may set pendingSeekUs, which the next readDiscontinuity reports.
 * seekToUs, selectTracks and readDiscontinuity clamp positions into the window, and buffered or
 * next-load positions at or past endUs become Long.MIN_VALUE.
 */
package unnamed;

import java.util.Objects;

public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {
    public MediaPeriodCallback callback;
    public ClippingSampleStream[] clipSampleStreams;
    public final MediaPeriod mediaPeriod;
    /**
     * When non-null, onPrepared is not forwarded and maybeThrowError throws this error.
     */
    public ClippingException startupError;
    /**
     * Position still to be reported by readDiscontinuity, or the unset sentinel when nothing is
     * pending.
     */
    public long pendingSeekUs;
    /**
     * Last position returned by readDiscontinuity, kept so the same clipped position is not
     * reported twice.
     */
    public long lastSeekUs;
    public long startUs;
    public long endUs;
    /**
     * Once true, isPendingSeek returns false, so pendingSeekUs is no longer reported.
     */
    public boolean pendingDiscontinuity;
    public boolean reportedPrepare;

    public ClippingMediaPeriod(MediaPeriod mediaPeriod, boolean enableClipping, long startUs, long endUs, int unused) {
        this.mediaPeriod = mediaPeriod;
        this.clipSampleStreams = new ClippingSampleStream[0];
        // With clipping enabled, the first readDiscontinuity reports startUs; otherwise nothing is
        // pending.
        this.pendingSeekUs = enableClipping ? startUs : -9223372036854775807L;
        this.lastSeekUs = -9223372036854775807L;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekTolerance seekParameters) {
        long startUs = this.startUs;
        if (positionUs == startUs) {
            return startUs;
        } else {
            // The earlier tolerance may not reach below startUs: with startUs 1000, position 1500
            // and 800 before, it shrinks to 500, so the earliest allowed position is 1000.
            long toleranceBeforeUs = MediaUtil.constrainValue(seekParameters.toleranceBeforeUs, 0L, positionUs - startUs);
            long toleranceAfterUs = seekParameters.toleranceAfterUs;
            long endUs = this.endUs;
            // With an open end, the later tolerance is only limited to be non-negative.
            long toleranceAfterUs2 = MediaUtil.constrainValue(toleranceAfterUs, 0L, endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs);
            // A new SeekTolerance is built only when a limit changed; otherwise the caller's
            // object is passed on.
            if (toleranceBeforeUs != seekParameters.toleranceBeforeUs || toleranceAfterUs2 != seekParameters.toleranceAfterUs) {
                seekParameters = new SeekTolerance(toleranceBeforeUs, toleranceAfterUs2);
            }

            return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
        }
    }

    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        if (this.startupError == null) {
            MediaPeriodCallback callback = this.callback;
            // getClass serves as a null check, so this throws if prepare has not set a callback.
            callback.getClass();
            callback.onPrepared(this);
        }
    }

    @Override
    public final long seekToUs(long positionUs) {
        // An explicit seek cancels any pending start discontinuity. Clearing sentEos lets streams
        // that reached the end read again.
        this.pendingSeekUs = -9223372036854775807L;
        ClippingSampleStream[] clipSampleStreams = this.clipSampleStreams;

        for (ClippingSampleStream stream : clipSampleStreams) {
            if (stream != null) {
                stream.sentEos = false;
            }
        }

        long seekUs = this.mediaPeriod.seekToUs(positionUs);
        long startUs = this.startUs;
        long endUs = this.endUs;
        // Clamps the wrapped result into the window: with 1000 to 5000, 800 becomes 1000 and 6000
        // becomes 5000.
        long outputUs = Math.max(seekUs, startUs);
        return endUs != Long.MIN_VALUE ? Math.min(outputUs, endUs) : outputUs;
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader mediaPeriod) {
        MediaPeriod period = (MediaPeriod) mediaPeriod;
        MediaPeriodCallback callback = this.callback;
        callback.getClass();
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // Each entry of streams must be a ClippingSampleStream or null; any other type fails the
        // cast.
        this.clipSampleStreams = new ClippingSampleStream[streams.length];
        SampleStream[] childStreams = new SampleStream[streams.length];

        int i;
        for (i = 0; i < streams.length; ++i) {
            this.clipSampleStreams[i] = (ClippingSampleStream) streams[i];
            childStreams[i] = this.clipSampleStreams[i] != null ? this.clipSampleStreams[i].childStream : null;
        }

        // The wrapped period may replace entries of childStreams, which the loop below compares
        // against the old wrappers.
        long seekUs = this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs);
        long endUs = this.endUs;
        long outputPositionUs = Math.max(seekUs, positionUs);
        if (endUs != Long.MIN_VALUE) {
            outputPositionUs = Math.min(outputPositionUs, endUs);
        }

        i = 0;

        boolean hasNewTrack;
        SampleStream newStream;
        for (hasNewTrack = false; i < streams.length; ++i) {
            newStream = childStreams[i];
            if (newStream == null) {
                this.clipSampleStreams[i] = null;
            } else if (this.clipSampleStreams[i] == null || this.clipSampleStreams[i].childStream != newStream) {
                boolean trackChanged = false;
                // A new wrapper is flagged only while a start position is pending, and then when
                // the wrapped seek landed before positionUs, or when it is non-zero and the
                // selected format is not made only of sync samples. A null selection leaves it
                // unflagged.
                if (this.isPendingSeek()) {
                    if (seekUs < positionUs) {
                        trackChanged = true;
                    } else if (seekUs != 0L) {
                        TrackSelection selection = selections[i];
                        if (selection != null) {
                            MediaFormat selectedFormat = selection.getSelectedFormat();
                            trackChanged = !MimeTypeUtil.allSamplesAreSyncSamples(selectedFormat.sampleMimeType, selectedFormat.codecs);
                        }
                    }
                }

                this.clipSampleStreams[i] = new ClippingSampleStream(this, Objects.requireNonNull(childStreams[i]), trackChanged);
                hasNewTrack |= trackChanged;
            }

            streams[i] = this.clipSampleStreams[i];
        }

        // Any flagged wrapper makes the clamped position pending; otherwise the pending position
        // is cleared.
        this.pendingSeekUs = hasNewTrack ? outputPositionUs : -9223372036854775807L;
        if (this.reportedPrepare) {
            // After maybeThrowPrepareError has run, this makes isPendingSeek false, so the pending
            // position is not reported.
            this.pendingDiscontinuity = true;
        }

        return outputPositionUs;
    }

    // True while a clipped start position still has to be reported as a discontinuity.
    public final boolean isPendingSeek() {
        return this.pendingSeekUs != -9223372036854775807L && !this.pendingDiscontinuity;
    }

    @Override
    public final void discardBuffer(long positionUs) {
        this.mediaPeriod.discardBuffer(positionUs);
    }

    @Override
    public final long getNextLoadPositionUs() {
        long nextLoadPositionUs = this.mediaPeriod.getNextLoadPositionUs();
        // Reaching endUs is reported as Long.MIN_VALUE.
        if (nextLoadPositionUs != Long.MIN_VALUE && (this.endUs == Long.MIN_VALUE || nextLoadPositionUs < this.endUs)) {
            return nextLoadPositionUs;
        } else {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public final void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        // Passing this as the callback makes onPrepared and continue-loading requests come back
        // through this class first.
        this.mediaPeriod.prepare(this, positionUs);
    }

    @Override
    public final boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public final void maybeThrowError() {
        try {
            if (this.startupError != null) {
                throw this.startupError;
            } else {
                this.mediaPeriod.maybeThrowError();
            }
        } catch (Throwable thrown) {
            // The helper always throws, so this throw statement is never reached; it only
            // satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final void maybeThrowPrepareError() {
        // Recorded for selectTracks, which then marks the discontinuity as delivered.
        this.reportedPrepare = true;
        this.mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public final long readDiscontinuity() {
        long outputPositionUs;
        // When a start position is pending, it is returned once and stored in lastSeekUs, unless
        // the wrapped period has its own discontinuity, which takes precedence. Setting
        // pendingDiscontinuity first sends the recursive call into the else branch.
        if (this.isPendingSeek()) {
            this.pendingDiscontinuity = true;
            outputPositionUs = this.pendingSeekUs;
            this.pendingSeekUs = -9223372036854775807L;
            this.lastSeekUs = outputPositionUs;
            // The pending seek is cleared now, so this call reads the wrapped period's discontinuity.
            long innerDiscontinuityUs = this.readDiscontinuity();
            if (innerDiscontinuityUs != -9223372036854775807L) {
                return innerDiscontinuityUs;
            }

            return outputPositionUs;
        } else {
            outputPositionUs = this.mediaPeriod.readDiscontinuity();
            if (outputPositionUs != -9223372036854775807L) {
                long startUs = this.startUs;
                long endUs = this.endUs;
                // A wrapped discontinuity is clamped into the window before being compared with
                // lastSeekUs.
                long clippedPositionUs = Math.max(outputPositionUs, startUs);
                if (endUs != Long.MIN_VALUE) {
                    clippedPositionUs = Math.min(clippedPositionUs, endUs);
                }

                // Repeats are suppressed: with lastSeekUs and startUs both 1000, a wrapped
                // position of 700 clamps to 1000 and returns the unset sentinel.
                if (clippedPositionUs != this.lastSeekUs) {
                    this.lastSeekUs = clippedPositionUs;
                    return clippedPositionUs;
                }
            }

            return -9223372036854775807L;
        }
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = this.mediaPeriod.getBufferedPositionUs();
        // Like getNextLoadPositionUs, anything at or past endUs reads as end of source.
        if (bufferedPositionUs != Long.MIN_VALUE && (this.endUs == Long.MIN_VALUE || bufferedPositionUs < this.endUs)) {
            return bufferedPositionUs;
        } else {
            return Long.MIN_VALUE;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        return this.mediaPeriod.continueLoading(loadingInfo);
    }

}
