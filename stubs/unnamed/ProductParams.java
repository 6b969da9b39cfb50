// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.
package unnamed;

/**
 * Copies the product and offer token from its builder.
 */
public final class ProductParams {
    public final StoreProduct productDetails;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
