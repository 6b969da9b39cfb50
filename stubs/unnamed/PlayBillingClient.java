// Stand-in for Play Billing's BillingClient (see BillingConnection for the store it talks to). It
// connects when a store is there, lists the catalog's products, and a billing flow ends unpaid: no
// purchase screen exists, so the purchases listener hears the flow was left without a purchase.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlayBillingClient extends BillingConnection {
    public final BillingOptions options;
    public final BillingConfig config;

    public PlayBillingClient(BillingOptions options, Context context, ActivityCallbacks listener, BillingConfig config) {
        super(context, listener);
        this.options = options;
        this.config = config;
    }

    public PlayBillingClient(BillingOptions options, Context context, BillingConfig config) {
        this(options, context, null, config);
    }

    /** Connects (synchronously here); true when connected. */
    public boolean reconnect() {
        isConnected = serviceAvailable;
        return isConnected;
    }

    /** Answers the callback with the catalog's products, on the main thread. */
    public void queryProducts(ProductsLoadedCallback callback) {
        getExecutor().execute(() -> {
            List<StoreProduct> products = new ArrayList<>();
            BillingStatus status;
            if (!isConnected) {
                status = new BillingStatus(BillingStatus.SERVICE_DISCONNECTED, "Service not connected.");
            } else {
                try {
                    synchronized (catalog) {
                        for (String json : catalog) {
                            products.add(new StoreProduct(json));
                        }
                    }
                    status = new BillingStatus(BillingStatus.OK, "");
                } catch (JSONException e) {
                    products.clear();
                    status = new BillingStatus(BillingStatus.ERROR, "Error trying to decode product details.");
                }
            }
            BillingStatus result = status;
            getHandler().post(() -> callback.onProductDetailsResponse(result, products));
        });
    }

    public BillingStatus launchBillingFlow(Activity activity, PurchaseParamsBuilder params) {
        if (!isConnected) {
            return new BillingStatus(BillingStatus.SERVICE_DISCONNECTED, "Service not connected.");
        }
        if (params.productDetailsList == null || params.productDetailsList.isEmpty()) {
            return new BillingStatus(BillingStatus.DEVELOPER_ERROR, "No product given.");
        }
        if (listener != null) {
            BillingStatus left = new BillingStatus(BillingStatus.USER_CANCELED, "The billing flow ended without a purchase.");
            getHandler().post(() -> listener.onPurchasesUpdated(left, null));
        }
        return new BillingStatus(BillingStatus.OK, "");
    }
}
