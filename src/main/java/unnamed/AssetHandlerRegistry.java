package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.List;

/** The first path handler that matches a URL answers it; null lets the WebView load it. */
public final class AssetHandlerRegistry {
    public final List<AssetPathHandler> handlers;

    public AssetHandlerRegistry(List<AssetPathHandler> handlers) {
        this.handlers = handlers;
    }

    public final WebResourceResponse shouldInterceptRequest(Uri uri) {
        for (AssetPathHandler handler : handlers) {
            WebResourceResponse response = handler.match(uri);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
