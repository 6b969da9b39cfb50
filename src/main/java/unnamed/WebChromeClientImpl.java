/*
 * Answers the page's file inputs with the chooser intent that the WebView builds. MainActivity
 * holds the pending callback in filePathCallback, and the chooser is launched with request code 9.
 * Only one callback is kept at a time.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.fenrito.m3uiptv.MainActivity;

/** Answers the page's file input through the system's file chooser (request 9). */
public final class WebChromeClientImpl extends WebChromeClient {
    public final MainActivity activity;

    public WebChromeClientImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // an earlier chooser that was never answered is cancelled
        if (activity.filePathCallback != null) {
            // Answering the earlier callback with null cancels that request, so the WebView can
            // ask again.
            activity.filePathCallback.onReceiveValue(null);
        }
        // The callback is stored before launching, so it is already in place when a result comes
        // back.
        activity.filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), 9);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the intent, the callback is dropped, and returning false
            // tells the WebView this client did not take the request.
            activity.filePathCallback = null;
            activity.showToast("Something went wrong. Please use other file explorer.");
            return false;
        }
        return true;
    }
}
