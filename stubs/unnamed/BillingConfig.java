// Stand-in for Play Billing's BillingClient.Builder: the context, purchases listener and options a
// client is built from.
package unnamed;

import android.content.Context;

public final class BillingConfig {
    public final Context context;
    public ActivityCallbacks listener;
    public BillingOptions options;
    public boolean enabled;
    /** Whether the client with the extra (alternative billing) entry points is wanted. */
    public boolean extended;

    public BillingConfig(Context context) {
        this.context = context;
    }

    public boolean isExtended() {
        return extended;
    }
}
