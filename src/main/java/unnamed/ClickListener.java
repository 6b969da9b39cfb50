package unnamed;

import android.view.View;

import de.fenrito.m3uiptv.MainActivity;

/** The touch overlay: a tap hides the player controls when they show, else shows them. */
public final class ClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ClickListener(MainActivity activity) {
        this.activity = activity;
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
