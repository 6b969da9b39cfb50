// Stand-in for Play Billing's internal logger, as it reports a rejected request.
package unnamed;

import android.util.Log;

public final class BillingLogger {
    private BillingLogger() {
    }

    public static void log(String message) {
        Log.w("BillingClient", message);
    }
}
