package unnamed;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Switches playback to the cast player when a cast session starts (setPlayer then loads the
 * current channel on the receiver) and back to the local ExoPlayer when it ends.
 */
public final class CastSessionListener implements SessionManagerListener<CastSession> {
    public final PlayerActivity activity;

    public CastSessionListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSessionStarting(CastSession session) {
    }

    @Override
    public final void onSessionStarted(CastSession session, String sessionId) {
        activity.castSession = session;
        if (activity.castPlayer == null) {
            activity.castPlayer = new CastPlayer(activity.castContext);
        }
        activity.setPlayer(activity.castPlayer);
    }

    @Override
    public final void onSessionEnding(CastSession session) {
    }

    @Override
    public final void onSessionEnded(CastSession session, int error) {
        activity.setPlayer(activity.exoPlayer);
    }
}
