package unnamed;

import android.view.Window;

/** API 35 and up: always edge to edge; the navigation bar gets no contrast scrim. */
public class ControllerApi35 extends ControllerApi30 {
    public ControllerApi35(Window window, WindowHelper helper) {
        super(window, helper);
    }

    @Override
    public void setup() {
        super.setup();
        window.setNavigationBarContrastEnforced(false);
    }
}
