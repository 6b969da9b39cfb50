// Stand-in for Play Billing's one-time purchase offer details: price in micros, its display text
// and the offer token a purchase names.
package unnamed;

import org.json.JSONObject;

public final class ProductPrice {
    public final long priceMicros;
    public final String formattedPrice;
    public final String offerToken;

    public ProductPrice(JSONObject json) {
        this.priceMicros = json.optLong("priceAmountMicros");
        this.formattedPrice = json.optString("formattedPrice");
        this.offerToken = json.optString("offerToken");
    }
}
