// Stand-in for the User Messaging Platform's ConsentDebugSettings.Builder.
package unnamed;

import android.content.Context;

public final class ConsentSettingsBuilder {
    public final Context context;
    public int mode;

    public ConsentSettingsBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the builder itself, not ConsentDebugSettings.
     */
    public ConsentSettingsBuilder build() {
        return this;
    }
}
