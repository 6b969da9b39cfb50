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
                    this.retryCount = 0;
                    this.retryDelayMs = 200;
                    PlayerActivity playerActivity = (PlayerActivity) this.owner;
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
    public final void onPlayerError(PlaybackException audioDecoderCounters) {
        switch (this.mode) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.owner;
                audioDecoderCounters.getMessage();
                int errorCode = audioDecoderCounters.errorCode;
                if (playerActivity.paused) {
                    return;
                }
                if (errorCode == 1002) {
                    playerActivity.player.seekToDefaultPosition();
                    playerActivity.player.prepare();
                    return;
                }
                if (errorCode != 2004) {
                    if (errorCode == 6004 || errorCode == 6006) {
                        playerActivity.webView.evaluateJavascript("hideLoader();", null);
                        playerActivity.webView.evaluateJavascript("var sError = getLang('channelLoadError'); showChannelError(sError, '" + escapeJsString(audioDecoderCounters.getMessage() + ": " + audioDecoderCounters.getErrorCodeName()) + "')", null);
                        return;
                    } else if (errorCode == 2001 || errorCode == 2002) {
                        playerActivity.isLiveStream = true;
                        playerActivity.retryCount = 9;
                    }
                } else {
                    playerActivity.retryCount = 9;
                }
                if (playerActivity.isLiveStream && !playerActivity.paused) {
                    int attempts = this.retryCount;
                    if (attempts < 60) {
                        this.retryCount = attempts + 1;
                        playerActivity.webView.evaluateJavascript("showLoader();", null);
                        new Handler(Looper.getMainLooper()).postDelayed(new PlayerTask(playerActivity, (byte) 2), this.retryDelayMs);
                        int delay = this.retryDelayMs;
                        if (delay >= 5000) {
                            return;
                        }
                        this.retryDelayMs = delay + 1000 + delay;
                        return;
                    }
                }
                if (playerActivity.retryCount < 3) {
                    playerActivity.retryCount++;
                    String format = playerActivity.streamFormat;
                    // Cycle to the next stream format before restarting
                    switch (format.hashCode()) {
                        case 103407:
                            if (format.equals("hls")) {
                                playerActivity.streamFormat = "dash";
                                break;
                            }
                            playerActivity.streamFormat = "";
                            break;
                        case 3075986:
                            if (format.equals("dash")) {
                                playerActivity.streamFormat = "progressive";
                                break;
                            }
                            playerActivity.streamFormat = "";
                            break;
                        case 1131547531:
                            if (format.equals("progressive")) {
                                playerActivity.streamFormat = "default";
                                break;
                            }
                            playerActivity.streamFormat = "";
                            break;
                        case 1544803905:
                            if (format.equals("default")) {
                                playerActivity.streamFormat = "";
                                break;
                            }
                            playerActivity.streamFormat = "";
                            break;
                        default:
                            playerActivity.streamFormat = "";
                            break;
                    }

                    playerActivity.restartPlayback();
                    return;
                }
                playerActivity.webView.evaluateJavascript("hideLoader();", null);
                playerActivity.webView.evaluateJavascript("var sError = getLang('channelLoadError'); showChannelError(sError, '" + escapeJsString(audioDecoderCounters.getMessage() + ": " + audioDecoderCounters.getErrorCodeName()) + "')", null);
                return;
            default:
                ReceiverActivity receiverActivity = (ReceiverActivity) this.owner;
                int code = audioDecoderCounters.errorCode;
                if (code == 1002) {
                    ExoPlayer player = receiverActivity.player;
                    if (player != null) {
                        player.seekToDefaultPosition();
                        receiverActivity.player.prepare();
                        return;
                    }
                    return;
                }
                if (code == 6004 || code == 6006) {
                    return;
                }
                scheduleRetry();
                return;
        }
    }

    public void scheduleRetry() {
        ReceiverActivity receiverActivity = (ReceiverActivity) this.owner;
        if (receiverActivity.stopped || receiverActivity.mediaUrl == null || receiverActivity.mediaType == null || receiverActivity.mediaTitle == null || this.retryCount >= 60) {
            return;
        }
        this.retryCount++;
        new Handler(Looper.getMainLooper()).postDelayed(new ReceiverTask(receiverActivity, (byte) 1), this.retryDelayMs);
        int delay = this.retryDelayMs;
        if (delay >= 5000) {
            return;
        }
        this.retryDelayMs = delay + 1000 + delay;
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
                if (state == 4 && !playerActivity.paused) {
                    playerActivity.resumePlayback();
                }
                if (state == 2) {
                    playerActivity.webView.evaluateJavascript("showLoader();", null);
                }
                if (state == 3) {
                    playerActivity.webView.evaluateJavascript("hideLoader();", null);
                    return;
                }
                return;
            default:
                if (state == 4) {
                    scheduleRetry();
                    return;
                }
                return;
        }
    }
}
