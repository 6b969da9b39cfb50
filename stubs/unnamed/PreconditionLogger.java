// Stand-in for Play Billing's precondition reporter (a missing value when params are built).
package unnamed;

import android.util.Log;

public final class PreconditionLogger {
    private PreconditionLogger() {
    }

    public static void log(String message) {
        Log.e("BillingClient", message);
    }
}
