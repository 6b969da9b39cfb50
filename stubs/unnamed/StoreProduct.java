// Stand-in for Play Billing's ProductDetails, parsed from the product's JSON as the service sends
// it: the default one-time offer and the list of offers.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreProduct {
    public final JSONObject productJson;
    public final String productId;
    public final String productType;
    /** The offers, or null when the product lists none. */
    public final ArrayList<ProductPrice> offers;
    /** The offer list a billing flow picks its offer from; null when there is none. */
    public final List<ProductPrice> subscriptionOfferDetails;
    private final ProductPrice defaultPrice;

    public StoreProduct(String json) throws JSONException {
        this.productJson = new JSONObject(json);
        this.productId = productJson.optString("productId");
        this.productType = productJson.optString("type");
        JSONObject single = productJson.optJSONObject("oneTimePurchaseOfferDetails");
        this.defaultPrice = single != null ? new ProductPrice(single) : null;
        JSONArray list = productJson.optJSONArray("oneTimePurchaseOfferDetailsList");
        if (list != null) {
            offers = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                offers.add(new ProductPrice(list.getJSONObject(i)));
            }
        } else {
            offers = null;
        }
        this.subscriptionOfferDetails = offers;
    }

    public ProductPrice getDefaultPrice() {
        return defaultPrice;
    }

    /** The first listed offer, or null. */
    public ProductPrice getOffer() {
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }
}
