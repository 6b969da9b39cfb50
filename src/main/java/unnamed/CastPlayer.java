/*
 * A Media3 player that stands for the cast receiver and keeps no playback state of its own. Each
 * getState looks up the connected session's remote media client, builds the state from its media
 * info, and moves the status callback onto that client. A status update from the receiver then
 * invalidates the state, which brings a new getState. Play, pause, seek and stop go to whichever
 * client is current at that moment and complete at once; with no connected session they do
 * nothing.
 */
package unnamed;

import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * The player shown while casting: it follows the remote media client of the current cast session
 * (loaded media, position, playing) and forwards play, pause, seek and stop to it. The media
 * itself is loaded on the receiver by PlayerActivity.loadCastMedia.
 */
public final class CastPlayer extends SimpleBasePlayer {
    /**
     * Only these commands are offered, so controls for playlists, speed and similar features stay
     * unavailable.
     */
    private static final Player.Commands COMMANDS = new Player.Commands.Builder().addAll(
            COMMAND_PLAY_PAUSE, COMMAND_PREPARE, COMMAND_STOP, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
            COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_TIMELINE, COMMAND_RELEASE).build();

    public final CastContext castContext;
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            invalidateState();
        }
    };
    /**
     * The client the status callback is registered on, kept so the callback can be unregistered
     * when the client changes or the player is released.
     */
    private RemoteMediaClient watchedClient;

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
    }

    private RemoteMediaClient remoteMediaClient() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        // A session that exists but is not connected counts as having no client.
        return session != null && session.isConnected() ? session.getRemoteMediaClient() : null;
    }

    @Override
    protected State getState() {
        RemoteMediaClient client = remoteMediaClient();
        // The callback moves to a new client only when state is next asked for, not when the
        // session changes.
        if (client != watchedClient) {
            if (watchedClient != null) watchedClient.unregisterCallback(statusCallback);
            watchedClient = client;
            if (client != null) client.registerCallback(statusCallback);
        }
        State.Builder state = new State.Builder().setAvailableCommands(COMMANDS);
        MediaInfo info = client != null ? client.getMediaInfo() : null;
        if (info == null) {
            // With no client or no loaded media, the player reports idle with an empty playlist.
            return state.setPlaybackState(STATE_IDLE).build();
        }
        MediaItem item = new MediaItem.Builder().setMediaId(info.getContentId())
                .setUri(info.getContentUrl()).setMimeType(info.getContentType()).build();
        // One seekable item keyed by the content id. The position is given as a supplier, so it is
        // read from the client's approximate position each time it is asked for, not fixed when
        // the state is built.
        return state.setPlaylist(ImmutableList.of(new MediaItemData.Builder(info.getContentId())
                        .setMediaItem(item).setIsSeekable(true).build()))
                .setPlaybackState(STATE_READY)
                .setPlayWhenReady(client.isPlaying(), PLAY_WHEN_READY_CHANGE_REASON_REMOTE)
                .setContentPositionMs(client::getApproximateStreamPosition)
                .build();
    }

    @Override
    protected ListenableFuture<?> handleSetPlayWhenReady(boolean playWhenReady) {
        RemoteMediaClient client = remoteMediaClient();
        if (client != null) {
            if (playWhenReady) client.play();
            else client.pause();
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handlePrepare() {
        // Nothing to prepare here: the receiver prepares what loadCastMedia loads.
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleSeek(int mediaItemIndex, long positionMs, int seekCommand) {
        RemoteMediaClient client = remoteMediaClient();
        if (client != null) {
            // A negative position is raised to 0. mediaItemIndex and seekCommand are not used,
            // since there is only one item.
            client.seek(new MediaSeekOptions.Builder().setPosition(Math.max(0L, positionMs)).build());
        }
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleStop() {
        RemoteMediaClient client = remoteMediaClient();
        if (client != null) client.stop();
        return Futures.immediateVoidFuture();
    }

    @Override
    protected ListenableFuture<?> handleRelease() {
        // Only the callback is removed; nothing here stops the media on the receiver.
        if (watchedClient != null) watchedClient.unregisterCallback(statusCallback);
        watchedClient = null;
        return Futures.immediateVoidFuture();
    }
}
