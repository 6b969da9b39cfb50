package unnamed;

/** Tries loadCastMedia again, one count further, while the cast session is not ready yet. */
public final class CastLoadRetryTask implements Runnable {
    public final PlayerActivity activity;
    public final long pos;
    public final int count;

    public CastLoadRetryTask(PlayerActivity activity, long pos, int count) {
        this.activity = activity;
        this.pos = pos;
        this.count = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        activity.loadCastMedia(count + 1, pos);
    }
}
