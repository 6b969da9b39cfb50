/*
 * Lays the window out behind the system bars in setup and hides the bars in configure. After they
 * are hidden, a swipe shows them for a short time over the content.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/** API 30 and up: the window's insets controller. */
public class ControllerApi30 extends WindowController {
    public ControllerApi30(Window window, WindowHelper helper) {
        super(window, helper);
    }

    @Override
    public void setup() {
        window.setDecorFitsSystemWindows(false);
    }

    @Override
    public void configure() {
        WindowInsetsController controller = window.getInsetsController();
        // With no insets controller, configure leaves the bars as they are.
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
