/*
 * Connects the bound playback service to a PlayerActivity. When the binding arrives, the service's
 * player becomes both the activity's ExoPlayer reference and its current player. It is then
 * attached to the player view and its control view, and it gets an error listener and a
 * track-stats listener. A channel left pending before the bind is played at that point. On
 * disconnect only the bound flag and the service reference are cleared, while the player fields
 * keep the old player.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.media3.ui.R;

import de.fenrito.m3uiptv.PlaybackService;

/** Hands the bound service's player to the activity and its views. */
public final class PlaybackServiceConnection implements ServiceConnection {
    public final PlayerActivity activity;

    public PlaybackServiceConnection(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast succeeds only when the binder is the service's LocalBinder, which is the case
        // for a bind inside this process.
        PlaybackService service = ((LocalBinder) binder).service;
        activity.playbackService = service;
        activity.serviceBound = true;
        activity.exoPlayer = service.player;
        activity.player = service.player;
        activity.playerView.setPlayer(service.player);
        // The control view is found inside the player view, so it is looked up again on every
        // connection.
        activity.playerControlView = activity.playerView.findViewById(R.id.exo_controller);
        activity.playerControlView.setPlayer(service.player);
        service.player.addListener(new PlaybackErrorHandler(activity));
        service.player.addAnalyticsListener(new TrackStatsListener(activity));
        // A channel the page asked for before the player was there is played now.
        if (activity.pendingChannel != null) {
            activity.currentChannel = activity.pendingChannel;
            // The pending channel is cleared before the restart, so a later reconnection does not
            // replay it.
            activity.pendingChannel = null;
            activity.restartPlayback();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        activity.playbackService = null;
    }
}
