package unnamed;

import de.fenrito.m3uiptv.MainActivity;

import org.json.JSONObject;

/**
 * Follows a rewarded ad: a loaded ad is kept and the page told it is prepared; a failed load or
 * show is told to the page as canceled. An ad is shown once; it is dropped when closed.
 */
public final class AdEventListener implements RewardedAdHolder.LoadCallback, RewardedAdHolder.ContentCallback {
    public final MainActivity activity;

    public AdEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAdHolder ad) {
        activity.adLoading = false;
        activity.rewardedAd = ad;
        ad.contentCallback = this;
        activity.webView.evaluateJavascript("adPrepared();", null);
    }

    @Override
    public void onAdFailedToLoad(int code, String message) {
        activity.adLoading = false;
        activity.rewardedAd = null;
        activity.webView.evaluateJavascript("adWasCanceled(" + JSONObject.quote(message) + ");", null);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(String message) {
        activity.rewardedAd = null;
        activity.webView.evaluateJavascript("adWasCanceled(" + JSONObject.quote(message) + ");", null);
    }
}
