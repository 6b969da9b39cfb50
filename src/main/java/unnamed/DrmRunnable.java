package unnamed;

import android.content.Context;
import android.webkit.WebSettings;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import java.util.Locale;
import java.util.UUID;

/**
 * Kind 24, on the start-up executor: loads the WebView provider off the UI thread (once per
 * context), then hands the callback to the UI thread. Kind 2, on the UI thread: the page's DRM
 * licence for the next channel; an empty licence clears it.
 */
public final class DrmRunnable implements Runnable {
    public final byte kind;
    public TaskRunner taskRunner;
    public Runnable callback;
    public Context context;
    public JavascriptBridge bridge;
    public String license;
    public String type;

    public DrmRunnable(TaskRunner taskRunner, StartupCallback callback, Context context, byte kind) {
        this.taskRunner = taskRunner;
        this.callback = callback;
        this.context = context;
        this.kind = kind;
    }

    public DrmRunnable(JavascriptBridge bridge, String license, String type, byte kind) {
        this.bridge = bridge;
        this.license = license;
        this.type = type;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 24) {
            boolean started;
            synchronized (SharedState.cache) {
                started = SharedState.cache.containsKey(context);
            }
            if (!started) {
                WebSettings.getDefaultUserAgent(context);
                synchronized (SharedState.cache) {
                    SharedState.cache.put(context, Boolean.TRUE);
                }
            }
            taskRunner.deliver(callback);
            return;
        }
        PlayerActivity activity = bridge.activity;
        activity.clearKeyJson = "";
        activity.drmScheme = null;
        activity.drmConfiguration = null;
        if (license == null || license.isEmpty()) {
            return;
        }
        UUID scheme;
        switch (type == null ? "" : type.toLowerCase(Locale.ROOT)) {
            case "widevine":
            case "com.widevine.alpha":
                activity.drmScheme = "widevine";
                scheme = C.WIDEVINE_UUID;
                break;
            case "playready":
            case "com.microsoft.playready":
                activity.drmScheme = "playready";
                scheme = C.PLAYREADY_UUID;
                break;
            case "clearkey":
            case "org.w3.clearkey":
                activity.drmScheme = "clearkey";
                // keys given as JSON go to the local ClearKey callback, a URL to a licence server
                if (license.trim().startsWith("{")) {
                    activity.clearKeyJson = license;
                    return;
                }
                scheme = C.CLEARKEY_UUID;
                break;
            default:
                return;
        }
        activity.drmConfiguration = new MediaItem.DrmConfiguration.Builder(scheme)
                .setLicenseUri(license)
                .setLicenseRequestHeaders(activity.buildRequestHeaders(true))
                .setMultiSession(true)
                .build();
    }
}
