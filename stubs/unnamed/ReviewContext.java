// Stand-in for Play In-App Review's context holder a ReviewManager is made with.
package unnamed;

import android.content.Context;

public final class ReviewContext {
    public final Context context;

    public ReviewContext(Context context) {
        this.context = context;
    }
}
