// Stand-in for Play Billing's PendingPurchasesParams (pending one-time purchases enabled).
package unnamed;

public final class BillingOptions {
    public final byte kind;

    public BillingOptions(byte kind) {
        this.kind = kind;
    }
}
