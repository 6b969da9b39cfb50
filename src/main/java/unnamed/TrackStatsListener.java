/*
 * Turns the player's analytics events into name/value pairs for PlayerActivity.updateTrackInfo.
 * "codecs" comes from each new video or audio input format, "resolution" from video size changes
 * and "bitrate" from bandwidth estimates.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import java.math.BigDecimal;

/** Hands the playing stream's codecs, video size and bandwidth estimate on to the track stats. */
public final class TrackStatsListener implements AnalyticsListener {
    public final PlayerActivity activity;

    public TrackStatsListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        // Video and audio both report under "codecs", so the latest format change of either kind
        // overwrites the shown value.
        reportCodecs(format);
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        reportCodecs(format);
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
        // A zero size, which means the size is not known, is skipped.
        if (videoSize.width > 0 && videoSize.height > 0) {
            report("resolution", videoSize.width + "x" + videoSize.height);
        }
    }

    /**
     * The integer division drops anything below a tenth of a megabit before scaling, so 2549999
     * becomes 25 tenths, shown as "2.5M".
     */
    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        // bits per second in megabits, e.g. 5000000 gives "5M" and 2500000 "2.5M"
        report("bitrate", BigDecimal.valueOf(bitrateEstimate / 100_000L, 1).stripTrailingZeros().toPlainString() + "M");
    }

    private void reportCodecs(Format format) {
        // The codecs string is preferred and the sample MIME type is the fallback; a format with
        // neither reports nothing.
        String codecs = format.codecs != null ? format.codecs : format.sampleMimeType;
        if (codecs != null) {
            report("codecs", codecs);
        }
    }

    private void report(String what, String value) {
        // runOnUiThread runs the update at once on the UI thread and otherwise posts it there.
        activity.runOnUiThread(() -> activity.updateTrackInfo(what, value));
    }
}
