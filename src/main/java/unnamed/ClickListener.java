package unnamed;

import android.view.View;

import de.fenrito.m3uiptv.MainActivity;

/** Kind 3, the touch overlay: a tap hides the player controls when they show, else shows them. */
public final class ClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final byte kind;

    public ClickListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (activity.playerControlView != null && activity.playerControlView.isFullyVisible()) {
            activity.hideControls();
        } else {
            new ActionRunnable(activity, (byte) 8).run();
        }
    }
}
