package unnamed;

import android.os.Build;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import de.fenrito.m3uiptv.MainActivity;
import de.fenrito.m3uiptv.R;

/**
 * Kind 0: camera cutout mode (content under the cutout, or padded clear of it). Kind 1:
 * background playback (playback goes on when the app leaves the screen). Kind 2: tells the page
 * whether saveAppData wrote its file.
 */
public final class BooleanRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final boolean value;
    public final byte kind;

    public BooleanRunnable(JavascriptBridge bridge, boolean value, byte kind) {
        this.bridge = bridge;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        switch (kind) {
            case 0:
                activity.ignoreInsets = value;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.layoutInDisplayCutoutMode = value
                            ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    activity.getWindow().setAttributes(attributes);
                }
                ViewCompat.requestApplyInsets(activity.findViewById(R.id.main_root));
                return;
            case 1:
                activity.shouldAutoPlay = value;
                return;
            default:
                if (activity.webView != null) {
                    activity.webView.evaluateJavascript("saveAppDataCallback(" + value + ");", null);
                }
        }
    }
}
