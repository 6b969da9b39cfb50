/*
 * Text view that, when a boolean theme attribute allows it, also applies a line height read from
 * the text appearance style each time setTextAppearance is called. The height comes from the first
 * of two style indices holding a non-negative dimension, with theme attribute references resolved
 * through the current theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

public final class LineHeightTextView extends CompatTextView {

    // Returns the first non-negative dimension among the given indices, resolving theme references
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... indices) {
        int dimensionPixelSize = -1;
        // The loop stops at the first non-negative size; -1 remains if no index yields one.
        for (int i = 0; i < indices.length && dimensionPixelSize < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, so the value is a theme attribute reference
            // that has to be resolved through the theme before a size can be read.
            if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                dimensionPixelSize = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return dimensionPixelSize;
    }

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (ThemeAttrs.resolveBoolean(context.getTheme(), 2130970176, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, StyleableArrays.textAppearance);
            int lineHeight = resolveDimensionPixelSize(getContext(), obtainStyledAttributes, 2, 4);
            obtainStyledAttributes.recycle();
            // A negative result means neither index gave a size, so the current line height is
            // kept.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
