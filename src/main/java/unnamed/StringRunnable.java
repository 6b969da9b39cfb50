/*
 * Applies one player setting from the page to the MainActivity, with the kind choosing which
 * setting. Kinds 0, 1 and 2 set the user agent, the aspect mode and the language. Any other kind
 * takes the default branch, which parses the value as whole seconds into timeoutSeconds.
 */
package unnamed;

import androidx.media3.ui.AspectRatioFrameLayout;

import de.fenrito.m3uiptv.MainActivity;

/**
 * Player settings from the page. Kind 0: user agent. Kind 1: aspect mode (fit, fixed_width,
 * fixed_height, fill, zoom). Kind 2: preferred audio and subtitle language. Kind 3: buffer length
 * in seconds (the live offset); a playing channel restarts with it.
 */
public final class StringRunnable implements Runnable {
    public final JavascriptBridge bridge;
    public final String value;
    public final byte kind;

    public StringRunnable(JavascriptBridge bridge, String value, byte kind) {
        this.bridge = bridge;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = bridge.activity;
        switch (kind) {
            case 0:
                // The value is only stored here, and nothing is restarted.
                activity.userAgent = value;
                return;
            case 1:
                // Before the player view exists, the aspect mode is dropped, not kept for later.
                if (activity.playerView != null) {
                    activity.playerView.setResizeMode(resizeMode(value));
                }
                return;
            case 2:
                // One value sets both the preferred audio language and the preferred text
                // language, and the other track selection parameters are kept by building on the
                // current ones.
                if (activity.player != null) {
                    activity.player.setTrackSelectionParameters(activity.player.getTrackSelectionParameters()
                            .buildUpon().setPreferredAudioLanguage(value).setPreferredTextLanguage(value).build());
                }
                return;
            default:
                // Surrounding spaces are trimmed, so " 30 " gives 30; a non-number such as "30s"
                // leaves timeoutSeconds as it was and restarts nothing.
                try {
                    activity.timeoutSeconds = Integer.valueOf(value.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // Only a channel that is playing right now restarts; a paused, buffering or
                // stopped player is left alone.
                if (activity.currentChannel != null && activity.player != null && activity.player.isPlaying()) {
                    activity.restartPlayback();
                }
        }
    }

    /**
     * Maps the page's mode name to an AspectRatioFrameLayout resize mode. "fit" and any unknown
     * name both give RESIZE_MODE_FIT, and a null name throws in the string switch.
     */
    public static int resizeMode(String mode) {
        switch (mode) {
            case "fixed_width":
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
            case "fixed_height":
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
            case "fill":
                return AspectRatioFrameLayout.RESIZE_MODE_FILL;
            case "zoom":
                return AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            default:
                return AspectRatioFrameLayout.RESIZE_MODE_FIT;
        }
    }
}
