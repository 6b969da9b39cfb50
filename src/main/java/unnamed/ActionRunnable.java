/*
 * Performs one of many UI actions on a MainActivity, chosen by the action byte fixed at
 * construction. run() switches on that byte. Each case injects a JavaScript snippet into the
 * activity's web view, toggles overlay views and focus, drives the player or its control buttons,
 * or loads and shows a rewarded ad. It touches views and the web view, which Android allows only
 * on the UI thread, so it has to run there.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import de.fenrito.m3uiptv.MainActivity;
import de.fenrito.m3uiptv.R;

public final class ActionRunnable implements Runnable {
    public final MainActivity activity;
    /**
     * Values 0 through 18 have their own case; any other value, negatives included, runs the
     * audio-track default.
     */
    public final byte action;

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                // Removes a page element through the page's getEl helper; the null callback
                // discards the script result.
                activity.webView.evaluateJavascript("getEl('upgrade-android-premium').remove();", null);
                return;
            case 1:
                // The typeof guards make the script do nothing when the page has not yet defined
                // these functions, instead of raising an error in the page.
                activity.webView.evaluateJavascript("if( typeof loadChannel === 'function' && typeof getLastPlayedChannel === 'function' ) { loadChannel(getLastPlayedChannel()); }", null);
                return;
            case 2:
                activity.resumePlayback();
                return;
            case 3:
                // Nothing happens without a web view, since the failure path reports back through
                // it.
                if (activity.webView != null) {
                    // Any exception from building the client or requesting its flow is caught and
                    // reported to the page.
                    try {
                        Context applicationContext = activity.getApplicationContext();
                        if (applicationContext == null) {
                            applicationContext = activity;
                        }
                        ReviewClient reviewClient = new ReviewClient(new ReviewContext(applicationContext));
                        reviewClient.requestFlow().addListener(new ReviewCallback(activity, reviewClient, (byte) 0));
                        return;
                    } catch (Exception e) {
                        activity.webView.evaluateJavascript("reviewFailed();", null);
                        return;
                    }
                } else {
                    return;
                }
            case 4:
                activity.stopPlayback();
                return;
            case 5:
                // Hides the brightness panel and gives focus back to the web view, undoing case
                // 11.
                activity.findViewById(R.id.cl_brightness).setVisibility(View.GONE);
                activity.webView.requestFocus();
                return;
            case 6:
                activity.subtitleView.setVisibility(View.VISIBLE);
                return;
            case 7:
                activity.updateCurrentTime();
                return;
            case 8:
                if (activity.playerView != null) {
                    // The web view stops being focusable first, so it cannot take focus back from
                    // the controller.
                    activity.webView.setFocusable(false);
                    activity.webView.setFocusableInTouchMode(false);
                    // Shows the controls with the play/pause button focused and schedules their hiding.
                    activity.playerView.showController();
                    activity.playerView.requestFocus();
                    return;
                }
                return;
            case 9:
                activity.player.stop();
                // Clearing currentChannel after stopping leaves no channel marked as current.
                activity.currentChannel = null;
                return;
            case 10:
                try {
                    // Opens the subtitle picker only if its button is enabled. A null player view
                    // or a missing button throws, which is caught and gives the same toast as a
                    // disabled button.
                    if (activity.playerView.findViewById(R.id.exo_subtitle).isEnabled()) {
                        activity.subtitleView.setVisibility(View.VISIBLE);
                        activity.playerView.findViewById(R.id.exo_subtitle).performClick();
                        return;
                    }
                    activity.showToast("no subtitles available");
                    return;
                } catch (Exception e) {
                    activity.showToast("no subtitles available");
                    return;
                }
            case 11:
                activity.findViewById(R.id.cl_brightness).setVisibility(View.VISIBLE);
                // Shows the brightness panel and moves focus to its seek bar, so key input adjusts
                // it at once.
                activity.findViewById(R.id.sb_brightness).requestFocus();
                return;
            case 12:
                RewardedAdHolder rewardedAd = activity.rewardedAd;
                // Nothing happens until a rewarded ad has been loaded, for example through case
                // 18.
                if (rewardedAd != null) {
                    rewardedAd.show(activity, new ConsentCallback(activity, (byte) 7));
                    return;
                }
                return;
            case 13:
                activity.hideControls();
                return;
            case 14:
                try {
                    if (activity.playerView.findViewById(R.id.exo_settings).isEnabled()) {
                        activity.playerView.findViewById(R.id.exo_settings).performClick();
                        return;
                    }
                    activity.showToast("no video available");
                    return;
                } catch (Exception e) {
                    activity.showToast("no video available");
                    return;
                }
            case 15:
                activity.subtitleView.setVisibility(View.GONE);
                return;
            case 16:
                activity.pausePlayback();
                return;
            case 17:
                MediaRouteButton button = activity.mediaRouteButton;
                if (button != null) {
                    // A failing click on the media route button is swallowed, so the action then
                    // does nothing.
                    try {
                        button.performClick();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            case 18:
                // Without an ad unit id the page is told the ad was canceled and nothing loads.
                if (activity.admobId.isEmpty()) {
                    activity.webView.evaluateJavascript("adWasCanceled('no ad unit given');", null);
                    return;
                } else {
                    activity.initConsent(false);
                    // initConsent(false) runs first; ads are requested only once they are
                    // initialized and the consent information permits requests.
                    if (activity.adsInitialized && activity.consentManager.consentInformation.canRequestAds()) {
                        // While a load is in flight a repeat request is dropped. adLoading is set
                        // before load() so a second action cannot start another load.
                        if (!activity.adLoading) {
                            if (activity.rewardedAd != null) {
                                // An ad that is already loaded is reported to the page as
                                // prepared, without loading again.
                                activity.webView.evaluateJavascript("adPrepared();", null);
                                return;
                            } else {
                                activity.adLoading = true;
                                ConsentListener listener = new ConsentListener((byte) 1);
                                RewardedAdHolder.load(activity, activity.admobId, new AdLoadRequest(listener), new AdEventListener(activity));
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        activity.webView.evaluateJavascript("adWasCanceled('no consent given');", null);
                        return;
                    }
                }
            default:
                try {
                    // Opens the audio track selector, with the same enabled check and exception
                    // fallback as the subtitle case.
                    if (activity.playerView.findViewById(R.id.exo_audio_track).isEnabled()) {
                        activity.playerView.findViewById(R.id.exo_audio_track).performClick();
                        return;
                    }
                    activity.showToast("no audio available");
                    return;
                } catch (Exception e) {
                    activity.showToast("no audio available");
                    return;
                }
        }
    }

    public ActionRunnable(MainActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }
}
