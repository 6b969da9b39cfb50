// Stand-in for Play Billing's client connection to the Play Store billing service, which these
// machines don't have. It keeps the store's side as plain state: the product catalog (the premium
// product with its offers and prices) and the purchases the account owns, which stay empty: the
// stand-in sells nothing, and only tests may add a purchase. Work runs on the client's own
// background thread; answers come back on the main thread, as the library's do.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public abstract class BillingConnection {
    /** The store's products, as the service sends their JSON. */
    public static final List<String> catalog = new ArrayList<>(List.of("{\"productId\":\"premium\","
            + "\"type\":\"inapp\",\"title\":\"Premium\",\"packageName\":\"de.fenrito.m3uiptv\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":4990000,\"formattedPrice\":\"4,99 €\","
            + "\"offerToken\":\"premium-regular\"},\"oneTimePurchaseOfferDetailsList\":["
            + "{\"priceAmountMicros\":4990000,\"formattedPrice\":\"4,99 €\",\"offerToken\":\"premium-regular\"},"
            + "{\"priceAmountMicros\":2990000,\"formattedPrice\":\"2,99 €\",\"offerToken\":\"premium-launch\"}]}"));
    /** Purchases the account owns, as purchase JSON. Only tests add to it. */
    public static final List<JSONObject> ownedPurchases = new ArrayList<>();
    /** Whether a Play Store to connect to is there (tests clear it). */
    public static boolean serviceAvailable = true;

    public final Context context;
    public final ActivityCallbacks listener;
    public volatile boolean isConnected = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });

    protected BillingConnection(Context context, ActivityCallbacks listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs the task on the executor; if it has not finished after the timeout, it is cancelled and
     * onTimeout runs on the handler. Null when the task could not be scheduled.
     */
    public static Future<?> submitWithTimeout(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler,
            ExecutorService executor) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RuntimeException e) {
            BillingLogger.log("Async task throws exception: " + e);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    public Handler getHandler() {
        return handler;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public BillingStatus getFailureStatus() {
        return isConnected
                ? new BillingStatus(BillingStatus.ERROR, "The request could not be scheduled.")
                : new BillingStatus(BillingStatus.SERVICE_DISCONNECTED, "Service not connected.");
    }

    public void logFailure(int reason, int operation, BillingStatus status) {
        Log.w("BillingClient", "operation " + operation + " failed, reason " + reason + ": "
                + status.responseCode + " " + status.debugMessage);
    }

    /** The owned purchases, read on the executor. */
    public ProductList<JSONObject> queryPurchases() {
        synchronized (ownedPurchases) {
            return BillingUtils.toProductList(ownedPurchases);
        }
    }
}
