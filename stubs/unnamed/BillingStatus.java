// Stand-in for Play Billing's BillingResult: a response code and a debug message.
package unnamed;

/**
 * Only some Play Billing codes; ITEM_ALREADY_OWNED is absent.
 */
public final class BillingStatus {
    public static final int SERVICE_TIMEOUT = -3;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ERROR = 6;

    public final int responseCode;
    public final String debugMessage;

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
