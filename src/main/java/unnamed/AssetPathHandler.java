/*
 * Checks a WebView URL against one path prefix on localhost and, on a match, asks its loader for
 * the rest of the path.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebResourceResponse;

/** Serves http(s)://localhost/{path}... from its loader, with the prefix taken off. */
public final class AssetPathHandler {
    public final String path;
    public final AssetLoader loader;

    public AssetPathHandler(String path, AssetLoader loader) {
        this.path = path;
        this.loader = loader;
    }

    public final WebResourceResponse match(Uri uri) {
        String scheme = uri.getScheme();
        String uriPath = uri.getPath();
        if (("http".equals(scheme) || "https".equals(scheme)) && "localhost".equals(uri.getAuthority())
                && uriPath != null && uriPath.startsWith(path)) {
            return loader.handle(uriPath.substring(path.length()));
        }
        return null;
    }
}
