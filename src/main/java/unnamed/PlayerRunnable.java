package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Kind 11 plays a channel from the first stream format on, or keeps it pending until the player
 * is there. Kind 12 sets the skip step size in seconds.
 */
public final class PlayerRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final Channel channel;
    public final int value;
    public final byte kind;

    public PlayerRunnable(JavascriptBridge bridge, Channel channel, byte kind) {
        this.bridge = bridge;
        this.channel = channel;
        this.value = 0;
        this.kind = kind;
    }

    public PlayerRunnable(JavascriptBridge bridge, int value, byte kind) {
        this.bridge = bridge;
        this.channel = null;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        if (kind == 12) {
            activity.skipStepSize = value;
            return;
        }
        if (activity.exoPlayer == null) {
            activity.pendingChannel = channel;
            return;
        }
        activity.pendingChannel = null;
        activity.currentChannel = channel;
        activity.retryCount = 0;
        activity.streamFormat = "hls";
        activity.restartPlayback();
    }
}
