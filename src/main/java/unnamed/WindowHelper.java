package unnamed;

import android.view.View;

/** Holds the window's decor view, whose system UI flags the older controllers set. */
public final class WindowHelper {
    public final View decorView;

    public WindowHelper(View decorView) {
        this.decorView = decorView;
    }

    public final void addSystemUiFlags(int flags) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }
}
