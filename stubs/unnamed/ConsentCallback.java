// Stand-in for two library pieces under one name: kind 11 is the User Messaging Platform's consent
// information holder (one per process, kept in instance; tests reset it); any other kind is the
// reward listener a rewarded ad is shown with, which tells the page of the reward.
package unnamed;

import android.content.Context;

public final class ConsentCallback implements RewardedAdHolder.RewardListener {
    public static ConsentCallback instance;

    public final Context context;
    public final byte kind;
    public final ConsentState state;
    public final ConsentInfo consentInformation;

    public ConsentCallback(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
        this.state = kind == 11 ? new ConsentState() : null;
        this.consentInformation = state;
    }

    @Override
    public void onUserEarnedReward(int amount) {
        if (context instanceof BaseActivity && ((BaseActivity) context).webView != null) {
            ((BaseActivity) context).webView.evaluateJavascript("adRewarded(" + amount + ");", null);
        }
    }
}
