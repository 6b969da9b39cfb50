/*
 * Serves the app's asset files to the WebView. handle opens the asset at the given path and
 * answers with it, with a MIME type that mimeType picks from the file's extension and UTF-8 given
 * as the encoding.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

/** Answers a path with the app's asset of that name; a missing asset gets an empty answer (404). */
public final class AssetLoader {
    public final Context context;

    public AssetLoader(Context context) {
        this.context = context;
    }

    public final WebResourceResponse handle(String path) {
        try {
            InputStream stream = context.getAssets().open(path);
            return new WebResourceResponse(mimeType(path), "UTF-8", stream);
        } catch (IOException e) {
            // A failed open is answered with a response that has no type, encoding or data,
            // instead of an exception.
            return new WebResourceResponse(null, null, null);
        }
    }

    public static String mimeType(String path) {
        // Takes the text after the last dot, lower-cased, so "logo.PNG" gives "png". With no dot,
        // lastIndexOf gives -1, so the whole path is taken and usually falls to the default.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "text/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "svg":
                return "image/svg+xml";
            case "png":
            case "jpeg":
            case "webp":
            case "gif":
                // The extension is used as the subtype as it stands, so "webp" gives "image/webp";
                // "jpg" needs its own case below.
                return "image/" + extension;
            case "jpg":
                return "image/jpeg";
            default:
                return "application/octet-stream";
        }
    }
}
