// Stand-in for Play Billing's client variant with the extra (alternative billing) entry points;
// the project uses none of them, so it answers as PlayBillingClient does.
package unnamed;

import android.content.Context;

public final class ExtendedBillingClient extends PlayBillingClient {
    public ExtendedBillingClient(BillingOptions options, Context context, ActivityCallbacks listener, BillingConfig config) {
        super(options, context, listener, config);
    }

    public ExtendedBillingClient(BillingOptions options, Context context, BillingConfig config) {
        super(options, context, config);
    }
}
