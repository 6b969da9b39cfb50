// Stand-in for Play Billing's queryPurchasesAsync task: reads the owned purchases on the client's
// executor and answers the handler on the main thread.
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

public final class PurchaseQueryTask implements Callable<Void> {
    public final BillingConnection client;
    public final ProductQueryResponseHandler handler;

    public PurchaseQueryTask(BillingConnection client, ProductQueryResponseHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public Void call() {
        BillingStatus status;
        List purchases;
        if (client.isConnected) {
            status = new BillingStatus(BillingStatus.OK, "");
            purchases = client.queryPurchases();
        } else {
            status = new BillingStatus(BillingStatus.SERVICE_DISCONNECTED, "Service not connected.");
            purchases = EmptyLists.PURCHASES;
        }
        client.getHandler().post(() -> handler.onResponse(status, purchases));
        return null;
    }
}
