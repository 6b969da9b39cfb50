/*
 * Routes view bounds and transition alpha changes to an animator chosen once at class load:
 * ModernViewAnimator on API 29 and later, LegacyViewAnimator below that. The static block also
 * builds a Float and a Rect view property, but only the first is kept in a field.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewBoundsCompat {
    public static LegacyViewAnimator impl;

    public static final ViewProperty TRANSLATION_ALPHA;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ModernViewAnimator((byte) 12);
        } else {
            impl = new LegacyViewAnimator((byte) 12);
        }
        TRANSLATION_ALPHA = new ViewProperty(Float.class, "translationAlpha", (byte) 9);
        new ViewProperty(Rect.class, "clipBounds", (byte) 10);
    }

    public static void setLeftTopRightBottom(View view, int left2, int top2, int right2, int bottom2) {
        impl.setLeftTopRightBottom(view, left2, top2, right2, bottom2);
    }

    public static void setTransitionAlphaValue(View view, int transitionAlpha) {
        impl.setTransitionAlpha(view, transitionAlpha);
    }
}
