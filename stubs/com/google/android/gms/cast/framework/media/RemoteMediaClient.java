// Stand-in for the cast framework's RemoteMediaClient (Google Play services + a receiver device).
// It plays nothing: it keeps what the receiver was told (the loaded media, the position from the
// load or the last seek, playing or paused), tells its callbacks when that changes, and reports a
// load's result: it fails while the session is not connected or when the request has no media.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class RemoteMediaClient {

    public interface MediaChannelResult extends Result {
    }

    public abstract static class Callback {
        /**
         * This is the only hook here; the cast framework's Callback also has onMetadataUpdated,
         * onQueueStatusUpdated and other notifications that this stub never calls.
         */
        public void onStatusUpdated() {
        }
    }

    private final CastSession session;
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;
    private long positionMs;
    private boolean playing;

    public RemoteMediaClient(CastSession session) {
        this.session = session;
    }

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        if (!session.isConnected()) {
            return result(new Status(CastStatusCodes.FAILED, "not connected to a receiver"));
        }
        if (request.getMediaInfo() == null) {
            return result(new Status(CastStatusCodes.INVALID_REQUEST, "no media to load"));
        }
        mediaInfo = request.getMediaInfo();
        positionMs = Math.max(0L, request.getCurrentTime());
        playing = !Boolean.FALSE.equals(request.getAutoplay());
        statusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (!session.isConnected() || mediaInfo == null) {
            return result(new Status(CastStatusCodes.INVALID_REQUEST, "nothing to seek"));
        }
        positionMs = options.getPosition();
        statusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    public PendingResult<MediaChannelResult> play() {
        return setPlaying(true);
    }

    public PendingResult<MediaChannelResult> pause() {
        return setPlaying(false);
    }

    public PendingResult<MediaChannelResult> stop() {
        mediaInfo = null;
        positionMs = 0L;
        playing = false;
        statusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    /** The media last loaded, null before a load or after stop. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Returns the position set by the last load, seek or stop, whereas the cast framework keeps
     * advancing its estimate while media plays.
     */
    public long getApproximateStreamPosition() {
        return positionMs;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private PendingResult<MediaChannelResult> setPlaying(boolean play) {
        if (!session.isConnected() || mediaInfo == null) {
            return result(new Status(CastStatusCodes.INVALID_REQUEST, "nothing loaded"));
        }
        playing = play;
        statusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    private void statusUpdated() {
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
    }

    private static PendingResult<MediaChannelResult> result(Status status) {
        return new DoneResult(() -> status);
    }

    /** A request the stand-in answers at once: the callback gets the result when it is set. */
    private static final class DoneResult extends PendingResult<MediaChannelResult> {
        private final MediaChannelResult result;
        private boolean canceled;

        DoneResult(MediaChannelResult result) {
            this.result = result;
        }

        @Override
        public MediaChannelResult await() {
            return result;
        }

        @Override
        public MediaChannelResult await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            if (!canceled) {
                callback.onResult(result);
            }
        }

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
