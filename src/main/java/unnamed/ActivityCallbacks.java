package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * The activity's listener for window insets, billing purchase updates and the consent form.
 */
public final class ActivityCallbacks implements OnApplyWindowInsetsListener, ConsentInfo.FormDismissedListener {
    public final BaseActivity activity;

    public ActivityCallbacks(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        activity.applyWindowInsets(view, insets);
        return insets;
    }

    /**
     * A billing flow ended. Only a completed premium purchase changes the stored flag; a flow left
     * without a purchase changes nothing.
     */
    public void onPurchasesUpdated(BillingStatus status, List purchases) {
        if (status.responseCode == BillingStatus.OK && ProductQueryResponseHandler.hasPremium(purchases)) {
            activity.setPremium(true, true);
        }
    }

    /** The consent form closed: its error goes to the page, and ads start once they may. */
    @Override
    public void onConsentFormDismissed(String error) {
        if (error != null) {
            activity.onConsentError(error);
        }
        if (activity.consentManager != null && activity.consentManager.state.canRequestAds()) {
            activity.initAds();
        }
    }
}
