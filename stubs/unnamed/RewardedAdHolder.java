// Stand-in for the ads SDK's RewardedAd. There is no ad server: a load answers on the main thread
// from state tests set (loadError null: an ad is filled), and showing an ad runs its callbacks as a
// watched ad would (showError null: shown, rewarded and closed).
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RewardedAdHolder {
    public static volatile String loadError = null;
    public static volatile String showError = null;

    public final String adUnitId;
    public ContentCallback contentCallback;

    private RewardedAdHolder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdLoadRequest request, LoadCallback callback) {
        String error = loadError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(3, error);
            } else {
                callback.onAdLoaded(new RewardedAdHolder(adUnitId));
            }
        });
    }

    public void show(Activity activity, RewardListener listener) {
        String error = showError;
        if (error != null) {
            if (contentCallback != null) {
                contentCallback.onAdFailedToShowFullScreenContent(error);
            }
            return;
        }
        listener.onUserEarnedReward(1);
        if (contentCallback != null) {
            contentCallback.onAdDismissedFullScreenContent();
        }
    }

    public interface LoadCallback {
        void onAdLoaded(RewardedAdHolder ad);

        void onAdFailedToLoad(int code, String message);
    }

    public interface ContentCallback {
        void onAdDismissedFullScreenContent();

        void onAdFailedToShowFullScreenContent(String message);
    }

    public interface RewardListener {
        void onUserEarnedReward(int amount);
    }
}
