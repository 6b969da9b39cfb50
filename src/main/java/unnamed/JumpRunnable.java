package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Kind 0 jumps forward and kind 2 backward by a number of steps of the skip step size; kind 1
 * jumps to a time in seconds. The page flashes the new time.
 */
public final class JumpRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final int value;
    public final byte kind;

    public JumpRunnable(JavascriptBridge bridge, int value, byte kind) {
        this.bridge = bridge;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        if (activity.player == null) {
            return;
        }
        long target;
        if (kind == 1) {
            target = value * 1000L;
        } else {
            long step = (long) value * activity.skipStepSize * 1000L;
            target = activity.player.getCurrentPosition() + (kind == 0 ? step : -step);
        }
        target = Math.max(0L, target);
        activity.seekTo(target);
        activity.flashTime((int) (target / 1000L));
    }
}
