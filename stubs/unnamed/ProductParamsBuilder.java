// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.Builder: the product and the
// offer token a billing flow is for.
package unnamed;

public final class ProductParamsBuilder {
    public final byte kind;
    public StoreProduct productDetails;
    public String offerToken;

    public ProductParamsBuilder(byte kind, boolean unused) {
        this.kind = kind;
    }
}
