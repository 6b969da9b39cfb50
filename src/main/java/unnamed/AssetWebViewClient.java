/*
 * Hands each WebView request to the handler registry, keeps localhost navigation inside the
 * WebView, and sends any other link to an ACTION_VIEW intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fenrito.m3uiptv.MainActivity;

/** Serves the page from the app's assets; links away from it open outside the app. */
public final class AssetWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final AssetHandlerRegistry registry;

    public AssetWebViewClient(MainActivity activity, AssetHandlerRegistry registry) {
        this.activity = activity;
        this.registry = registry;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null from the registry lets the WebView fetch the URL itself.
        return registry.shouldInterceptRequest(request.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load localhost links itself.
        if ("localhost".equals(request.getUrl().getAuthority())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
