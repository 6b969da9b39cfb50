// Stand-in for Play Billing's timeout task: a query that took too long is answered with a timeout
// and no purchases.
package unnamed;

public final class BillingTimeoutRunnable implements Runnable {
    public final BillingConnection client;
    public final ProductQueryResponseHandler handler;
    public final byte operation;

    public BillingTimeoutRunnable(BillingConnection client, ProductQueryResponseHandler handler, byte operation) {
        this.client = client;
        this.handler = handler;
        this.operation = operation;
    }

    @Override
    public void run() {
        BillingStatus status = new BillingStatus(BillingStatus.SERVICE_TIMEOUT, "Timeout communicating with service.");
        client.logFailure(24, operation, status);
        handler.onResponse(status, EmptyLists.PURCHASES);
    }
}
