/*
 * Applies a delivered Typeface to the stored TextView, choosing one of three applyTypeface helpers
 * by the type byte. The view must be the subclass its type expects, or the cast throws.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceConsumer implements ValueConsumer {

    public final byte type;

    public final TextView view;


    public TypefaceConsumer(TextView textView, byte id) {
        this.type = id;
        this.view = textView;
    }

    public final void accept(Object typeface) {
        switch (this.type) {
            case 0:
                TypefaceTextView.applyTypeface((TypefaceTextView) view, (Typeface) typeface);
                return;
            case 1:
                TypefaceLabel.applyTypeface((TypefaceLabel) view, (Typeface) typeface);
                return;
            // Every type other than 0 and 1 comes here and needs a TypefaceField.
            default:
                TypefaceField.applyTypeface((TypefaceField) view, (Typeface) typeface);
                return;
        }
    }

}
