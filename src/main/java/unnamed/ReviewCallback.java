package unnamed;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Kind 0: the review flow was requested; on success it is launched, else the page hears
 * reviewFailed(). Kind 1: the launched flow ended; only a failure is told to the page.
 */
public final class ReviewCallback implements ReviewClient.Listener {
    public final MainActivity activity;
    public final ReviewClient reviewClient;
    public final byte kind;

    public ReviewCallback(MainActivity activity, ReviewClient reviewClient, byte kind) {
        this.activity = activity;
        this.reviewClient = reviewClient;
        this.kind = kind;
    }

    @Override
    public void onComplete(ReviewClient.Request request) {
        if (!request.successful) {
            if (activity.webView != null) {
                activity.webView.evaluateJavascript("reviewFailed();", null);
            }
            return;
        }
        if (kind == 0) {
            reviewClient.launchFlow(activity, request.result).addListener(new ReviewCallback(activity, reviewClient, (byte) 1));
        }
    }
}
