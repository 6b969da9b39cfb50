package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * Answers the purchase query of checkPremiumStatus: on a successful query the premium flag is
 * stored and shown; a failed query leaves the stored flag as it was.
 */
public final class ProductQueryResponseHandler {
    public final BaseActivity activity;

    public ProductQueryResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void onResponse(BillingStatus status, List purchases) {
        if (status.responseCode == BillingStatus.OK) {
            activity.setPremium(hasPremium(purchases), false);
        }
    }

    /** True when the purchases hold the premium product in the purchased state (0). */
    public static boolean hasPremium(List purchases) {
        if (purchases == null) {
            return false;
        }
        for (Object item : purchases) {
            JSONObject purchase = (JSONObject) item;
            if ("premium".equals(purchase.optString("productId")) && purchase.optInt("purchaseState", -1) == 0) {
                return true;
            }
        }
        return false;
    }
}
