/*
 * Passes the price text to the page's setPremiumPrice function when a WebView exists; otherwise
 * the price is dropped, not queued.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Shows the premium price (HTML) on the page.
 */
public final class PriceUiTask implements Runnable {
    public final BaseActivity activity;
    public final String priceHtml;
    public final byte kind;

    public PriceUiTask(BaseActivity activity, String priceHtml, byte kind) {
        this.activity = activity;
        this.priceHtml = priceHtml;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            // JSONObject.quote turns the HTML into a quoted JavaScript string literal, escaping
            // quotes and backslashes so the markup cannot break the call.
            activity.webView.evaluateJavascript("setPremiumPrice(" + JSONObject.quote(priceHtml) + ");", null);
        }
    }
}
