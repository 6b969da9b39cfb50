package unnamed;

/** A delayed player step: kind 2 restarts playback of the current channel. */
public final class PlayerTask implements Runnable {
    public final PlayerActivity activity;
    public final byte kind;

    public PlayerTask(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            activity.restartPlayback();
        }
    }
}
