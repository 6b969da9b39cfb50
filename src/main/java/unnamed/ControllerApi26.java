package unnamed;

import android.graphics.Color;
import android.view.Window;

/** API 26 to 29: the legacy flags, with see-through bars for the moments they show. */
public class ControllerApi26 extends ControllerLegacy {
    public ControllerApi26(Window window, WindowHelper helper) {
        super(window, helper);
    }

    @Override
    public void setup() {
        super.setup();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
