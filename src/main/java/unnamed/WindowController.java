package unnamed;

import android.view.Window;

/**
 * Puts the window in full screen: setup lays the content out behind the system bars, configure
 * hides the bars, which come back for a moment on a swipe from the edge.
 */
public abstract class WindowController {
    public final Window window;
    public final WindowHelper helper;

    public WindowController(Window window, WindowHelper helper) {
        this.window = window;
        this.helper = helper;
    }

    public abstract void setup();

    public abstract void configure();
}
