/*
 * Hides the system bars through flags on the decor view. setup lets content lay out behind both
 * bars while keeping the insets stable, and configure hides them in sticky immersive mode, where a
 * swipe shows them only for a short time.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** Below API 26: system UI visibility flags on the decor view. */
public class ControllerLegacy extends WindowController {
    public ControllerLegacy(Window window, WindowHelper helper) {
        super(window, helper);
    }

    @Override
    public void setup() {
        helper.addSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void configure() {
        helper.addSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
