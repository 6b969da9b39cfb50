// Stand-in for the ads SDK's MobileAds entry points: its version, and an initialization that
// completes on the main thread at once, as there is no ad server to reach.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdsSetup {
    /** The SDK's version (tests set others). */
    public static volatile String version = "25.5.0";

    private AdsSetup() {
    }

    /** The SDK's early setup; the stand-in has nothing to set up. */
    public static void prepare() {
    }

    public static void initialize(Context context, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public interface InitListener {
        void onInitializationComplete();
    }
}
