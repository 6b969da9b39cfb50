/*
 * WebView subclass that, once at construction, turns on software layer rendering for certain TCL
 * G10 models on two Android releases. It also keeps a NullPointerException thrown while the base
 * view resolves the pointer icon from escaping.
 */
package de.fenrito.m3uiptv;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Use software rendering on TCL G10 devices (for now just on Android 12, 12.1).
        if (Build.MODEL.contains("G10") && (Build.MANUFACTURER.equalsIgnoreCase("TCL") || Build.BRAND.equalsIgnoreCase("TCL"))) {
            // Both conditions must hold, so other API levels on the same model keep the default
            // layer type.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Any other exception type still propagates; only a NullPointerException is caught, and it
        // yields a null icon instead of reaching the caller.
        try {
            return super.onResolvePointerIcon(event, pointerIndex);
        } catch (NullPointerException ex) {
            // Suppressed
            return null;
        }
    }
}
