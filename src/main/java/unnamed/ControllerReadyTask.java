/*
 * Stores the connected media controller on the activity once its future is done. A failed
 * connection is only logged and leaves mediaController as it was.
 */
package unnamed;

import android.util.Log;

/** Takes the media controller once its future completes. */
public final class ControllerReadyTask implements Runnable {
    public final PlayerActivity activity;

    public ControllerReadyTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.controllerFuture == null) {
            return;
        }
        try {
            activity.mediaController = activity.controllerFuture.get();
        } catch (Exception e) {
            Log.e("CustomPlayer", "MediaController connection failed", e);
        }
    }
}
