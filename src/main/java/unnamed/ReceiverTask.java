package unnamed;

import de.fenrito.m3uiptv.ReceiverActivity;

/** A delayed receiver step: kind 1 plays the handed stream again. */
public final class ReceiverTask implements Runnable {
    public final ReceiverActivity activity;
    public final byte kind;

    public ReceiverTask(ReceiverActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            activity.playStream();
        }
    }
}
