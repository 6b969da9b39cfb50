/*
 * Answers a Cast store-session request by turning the player's current media status into a
 * StoreSessionResponseData. When there is nothing to store, it returns an INVALID_PLAYER_STATE
 * MediaError instead. The response holds a load request rebuilt from the status: media info,
 * playback rate, stream position, active tracks, queue data and custom data. The returned payload
 * carries either the response or the error, never both.
 */
package unnamed;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.SessionState;
import com.google.android.gms.cast.tv.media.StoreSessionRequestData;
import com.google.android.gms.cast.tv.media.StoreSessionResponseData;
import com.google.android.gms.common.internal.Preconditions;

public final class StoreSessionHandler extends HandlerStubBase {

    /**
     * Used only to supply the request id in the error reply.
     */
    public final StoreSessionRequestData requestData;

    public final MediaStatusSource player;

    public StoreSessionHandler(MediaStatusSource source, StoreSessionRequestData request) {
        super("com.google.android.gms.cast.tv.media.internal.IStoreSessionDefaultHandler");
        this.requestData = request;
        this.player = source;
    }

    @Override
    public final SessionErrorPayload buildResponse() {
        MediaStatus status = this.player.getMediaStatus();
        // Storing is skipped when there is no status, or when the player state is 1
        // (MediaStatus.PLAYER_STATE_IDLE) with loading item id 0. For example, idle with loading
        // item 0 gives the error, while idle with loading item 5 is stored.
        if (status != null && (status.getPlayerState() != 1 || status.getLoadingItemId() != 0)) {
            Preconditions.checkNotNull(status);
            MediaInfo mediaInfo = status.getMediaInfo();
            // checkNotNull throws if the status has no media info, so no half-built response is
            // returned.
            Preconditions.checkNotNull(mediaInfo);
            MediaLoadRequestData.Builder loadBuilder = new MediaLoadRequestData.Builder();
            loadBuilder.setMediaInfo(mediaInfo);
            loadBuilder.setPlaybackRate(status.getPlaybackRate());
            loadBuilder.setCurrentTime(status.getStreamPosition());
            loadBuilder.setActiveTrackIds(status.getActiveTrackIds());
            MediaQueueData queueData = status.getQueueData();
            if (queueData != null) {
                MediaQueueData.Builder queueBuilder = new MediaQueueData.Builder(queueData);
                // Queue position of the current item; null when its id is not found in the status.
                Integer index = status.getIndexById(status.getCurrentItemId());
                if (index != null) {
                    // The queue resumes at the current item and at the current stream position.
                    queueBuilder.setStartIndex(index);
                    queueBuilder.setStartTime(status.getStreamPosition());
                } else {
                    // When the current item is not found, the queue starts at its first item.
                    queueBuilder.setStartIndex(0);
                    queueBuilder.setStartTime(-1L);
                }
                loadBuilder.setQueueData(queueBuilder.build());
            }
            loadBuilder.setCustomData(mediaInfo.getCustomData());
            StoreSessionResponseData.Builder responseBuilder = new StoreSessionResponseData.Builder();
            // The session-level custom data is set to null; the media's custom data travels inside
            // the load request instead.
            responseBuilder.setSessionState(new SessionState.Builder()
                    .setLoadRequestData(loadBuilder.build())
                    .setCustomData(null)
                    .build());
            StoreSessionResponseData response = responseBuilder.build();

            return new SessionErrorPayload(response, null);
        } else {
            MediaError error = new MediaError.Builder()
                    .setType("INVALID_PLAYER_STATE")
                    .setRequestId(this.requestData.getRequestId())
                    .setDetailedErrorCode(999)
                    .setReason("APP_ERROR").build();
            return new SessionErrorPayload(null, error);
        }
    }
}
