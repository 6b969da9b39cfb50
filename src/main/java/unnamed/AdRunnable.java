package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Runs the page's older ad commands (displayAd, removeAd) and tvCast. This version shows only
 * rewarded ads and casts through initGoogleCast, so like the ad hooks of BaseController it does
 * nothing.
 */
public final class AdRunnable implements Runnable {
    public final MainActivity activity;

    public AdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
