package unnamed;

import java.util.List;

/**
 * Keeps the first product the store lists as the premium product and shows its price.
 */
public final class ProductsLoadedCallback {
    public final BaseActivity activity;

    public ProductsLoadedCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public void onProductDetailsResponse(BillingStatus status, List products) {
        if (status.responseCode == BillingStatus.OK && products != null && !products.isEmpty()) {
            activity.premiumProduct = (StoreProduct) products.get(0);
            activity.showPremiumPrice();
        }
    }
}
