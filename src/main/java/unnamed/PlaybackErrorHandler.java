/*
 * Player listener that recovers from playback failures for one of two activities, chosen by the
 * constructor and recorded in mode. Both modes share a retry counter and a delay that reset when
 * playback starts. Timed retries are posted to the main looper, the delay growing from 200 ms as
 * 2d + 1000 (200, 1400, 3800, 8600) and freezing once it reaches 5000, for up to 60 attempts. In
 * player mode, errors also drive the loader and error display in the activity's WebView and can
 * cycle through stream formats before giving up.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import de.fenrito.m3uiptv.ReceiverActivity;

public final class PlaybackErrorHandler implements Player.Listener {

    // 0 handles a PlayerActivity, 1 a ReceiverActivity
    public final byte mode;
    public final BaseActivity owner;

    /**
     * Counts timed retries since playback last started, capped at 60; it is separate from the
     * activity's own retryCount, which limits format switches.
     */
    public int retryCount;
    public int retryDelayMs;

    public PlaybackErrorHandler(PlayerActivity playerActivity) {
        this.mode = 0;
        this.owner = playerActivity;
        this.retryCount = 0;
        this.retryDelayMs = 200;
    }

    public PlaybackErrorHandler(ReceiverActivity receiverActivity) {
        this.mode = 1;
        this.owner = receiverActivity;
        this.retryCount = 0;
        this.retryDelayMs = 200;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        switch (this.mode) {
            case 0:
                if (isPlaying) {
                    // Successful playback resets the backoff, so a later failure starts again at
                    // 200 ms.
                    this.retryCount = 0;
                    this.retryDelayMs = 200;
                    PlayerActivity playerActivity = (PlayerActivity) this.owner;
                    // Once a stream has played, later errors take the timed-retry path in
                    // onPlayerError rather than format cycling.
                    playerActivity.isLiveStream = true;
                    playerActivity.webView.evaluateJavascript("hideLoader();", null);
                    playerActivity.webView.evaluateJavascript("channelPlayingCallback();", null);
                    break;
                }
                break;
            default:
                if (isPlaying) {
                    this.retryCount = 0;
                    this.retryDelayMs = 200;
                    break;
                }
                break;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        switch (this.mode) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.owner;
                int errorCode = error.errorCode;
                // While paused, every error is ignored, including the live-window case below.
                if (playerActivity.paused) {
                    return;
                }
                // Falling behind the live window is recovered in place by jumping to the default
                // position and preparing again, without counting a retry.
                if (errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                    playerActivity.player.seekToDefaultPosition();
                    playerActivity.player.prepare();
                    return;
                }
                // Bad HTTP status and network failures set the activity's counter to 9, so when
                // timed retries are unavailable or used up, format cycling is skipped and the
                // error is shown.
                if (errorCode != PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                    // DRM failures are final: the error is shown at once with no retry.
                    if (errorCode == PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED || errorCode == PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR) {
                        playerActivity.webView.evaluateJavascript("hideLoader();", null);
                        playerActivity.webView.evaluateJavascript("var sError = getLang('channelLoadError'); showChannelError(sError, '" + escapeJsString(error.getMessage() + ": " + error.getErrorCodeName()) + "')", null);
                        return;
                    } else if (errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED || errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
                        playerActivity.isLiveStream = true;
                        playerActivity.retryCount = 9;
                    }
                } else {
                    playerActivity.retryCount = 9;
                }
                // Each timed retry increments the count, shows the loader and posts a restart
                // task; for example, the fourth retry waits 8600 ms, and later ones keep that
                // delay.
                if (playerActivity.isLiveStream && !playerActivity.paused) {
                    if (this.retryCount < 60) {
                        this.retryCount++;
                        playerActivity.webView.evaluateJavascript("showLoader();", null);
                        new Handler(Looper.getMainLooper()).postDelayed(new PlayerTask(playerActivity, (byte) 2), this.retryDelayMs);
                        if (this.retryDelayMs >= 5000) {
                            return;
                        }
                        this.retryDelayMs = this.retryDelayMs + 1000 + this.retryDelayMs;
                        return;
                    }
                }
                // At most three format switches are allowed through the activity counter, in the
                // order hls, dash, progressive, default; any other value becomes the empty string.
                if (playerActivity.retryCount < 3) {
                    playerActivity.retryCount++;
                    String format = playerActivity.streamFormat;
                    // Cycle to the next stream format before restarting
                    switch (format) {
                        case "hls":
                            playerActivity.streamFormat = "dash";
                            break;
                        case "dash":
                            playerActivity.streamFormat = "progressive";
                            break;
                        case "progressive":
                            playerActivity.streamFormat = "default";
                            break;
                        default:
                            playerActivity.streamFormat = "";
                            break;
                    }

                    playerActivity.restartPlayback();
                    return;
                }
                // Every recovery path is exhausted, so the loader is hidden and the message with
                // its error code name is shown.
                playerActivity.webView.evaluateJavascript("hideLoader();", null);
                playerActivity.webView.evaluateJavascript("var sError = getLang('channelLoadError'); showChannelError(sError, '" + escapeJsString(error.getMessage() + ": " + error.getErrorCodeName()) + "')", null);
                return;
            default:
                ReceiverActivity receiverActivity = (ReceiverActivity) this.owner;
                int code = error.errorCode;
                if (code == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                    ExoPlayer player = receiverActivity.player;
                    if (player != null) {
                        player.seekToDefaultPosition();
                        receiverActivity.player.prepare();
                        return;
                    }
                    return;
                }
                // In receiver mode, DRM errors are dropped without a retry or a message.
                if (code == PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED || code == PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR) {
                    return;
                }
                scheduleRetry();
                return;
        }
    }

    /**
     * Casts owner to ReceiverActivity, so it must only run in receiver mode. It retries only while
     * the receiver is not stopped and has a URL, type and title to replay, and uses the same
     * backoff as player mode.
     */
    public void scheduleRetry() {
        ReceiverActivity receiverActivity = (ReceiverActivity) this.owner;
        if (receiverActivity.stopped || receiverActivity.mediaUrl == null || receiverActivity.mediaType == null || receiverActivity.mediaTitle == null || this.retryCount >= 60) {
            return;
        }
        this.retryCount++;
        new Handler(Looper.getMainLooper()).postDelayed(new ReceiverTask(receiverActivity, (byte) 1), this.retryDelayMs);
        if (this.retryDelayMs >= 5000) {
            return;
        }
        this.retryDelayMs = this.retryDelayMs + 1000 + this.retryDelayMs;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        switch (this.mode) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.owner;
                // A stream that ends while not paused is resumed rather than left stopped.
                if (state == Player.STATE_ENDED && !playerActivity.paused) {
                    playerActivity.resumePlayback();
                }
                if (state == Player.STATE_BUFFERING) {
                    playerActivity.webView.evaluateJavascript("showLoader();", null);
                }
                if (state == Player.STATE_READY) {
                    playerActivity.webView.evaluateJavascript("hideLoader();", null);
                    return;
                }
                return;
            default:
                // In receiver mode, an ended stream is treated like an error and retried.
                if (state == Player.STATE_ENDED) {
                    scheduleRetry();
                    return;
                }
                return;
        }
    }
}
