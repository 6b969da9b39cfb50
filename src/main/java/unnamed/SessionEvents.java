/*
 * Serves as the media session callback for the playback service. onConnect accepts every
 * controller and adds the service's three custom commands to the default session commands.
 * onCustomCommand then maps each command to a call on the session's player and answers with an
 * already completed future.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import de.fenrito.m3uiptv.PlaybackService;

/** The playback session's callback: offers and answers the STOP, CHANNEL_UP and CHANNEL_DOWN commands. */
public final class SessionEvents implements MediaSession.Callback {
    public final PlaybackService service;

    public SessionEvents(PlaybackService service) {
        this.service = service;
    }

    @Override
    public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller) {
        // Controllers can send only the commands in their available set, so the three custom
        // commands are added to the defaults here.
        return new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                        .add(PlaybackService.STOP_COMMAND)
                        .add(PlaybackService.CHANNEL_UP_COMMAND)
                        .add(PlaybackService.CHANNEL_DOWN_COMMAND).build())
                .build();
    }

    @Override
    public ListenableFuture<SessionResult> onCustomCommand(MediaSession session, MediaSession.ControllerInfo controller,
            SessionCommand command, Bundle args) {
        Player player = session.getPlayer();
        // Commands are compared with equals, so a command rebuilt with the same action still
        // matches.
        if (command.equals(PlaybackService.STOP_COMMAND)) {
            player.stop();
        } else if (command.equals(PlaybackService.CHANNEL_UP_COMMAND)) {
            player.seekToNextMediaItem();
        } else if (command.equals(PlaybackService.CHANNEL_DOWN_COMMAND)) {
            player.seekToPreviousMediaItem();
        } else {
            // Any other custom command leaves the player untouched and gets
            // RESULT_ERROR_NOT_SUPPORTED.
            return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED));
        }
        // The player call has already run synchronously, so the future is complete when it is
        // returned.
        return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
    }
}
