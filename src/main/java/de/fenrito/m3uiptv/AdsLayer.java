/*
 * Runs the user-consent flow and one full-screen interstitial ad for a player activity built on
 * BaseController. initAds starts the consent request, initializes the ads SDK and asks for one
 * interstitial; once it loads, prepareAd attaches callbacks that drop the ad reference after it
 * closes or fails to show, and resume the player after it closes. playAd and showAd share one
 * gate: an ad shows only when none is marked played, one is loaded and at least 30 seconds have
 * passed since lStartTime. The consent side requests a status update, loads a form if one exists
 * and keeps showing it while consent is still required.
 */
package de.fenrito.m3uiptv;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class AdsLayer extends BaseController {

    public int iCounter = 0;
    /**
     * Holds the loaded ad. It is null before loading finishes and after a load failure, a failed
     * show or a dismissal, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * While true, both playAd and showAd skip showing.
     */
    protected boolean bAdPlayed = false;
    private ConsentForm consentForm;
    /**
     * Start of the 30-second wait, in epoch milliseconds. At 0 the elapsed time is the whole
     * epoch, so the wait check passes at once.
     */
    protected long lStartTime = 0;
    private ConsentInformation consentInformation;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initAds() {
        // The consent request is only started here and finishes in its own callbacks, so the SDK
        // setup and ad load below do not wait for it.
        getConsent();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Loading is asynchronous, and the outcome arrives only through the callback below.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                log("onAdLoaded");
                // Callbacks are attached only here, right after the reference is set, because
                // prepareAd dereferences mInterstitialAd.
                prepareAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                log("onAdFailedToLoad");
                log(loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }

    public void showTimer(int iAdsCounter) {

    }

    @Override
    public void hideAd() {

    }

    public void prepareAd() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                log("Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                log("Ad dismissed fullscreen content.");
                mInterstitialAd = null;
                // Playback resumes only if a player exists and is paused, and the web view is then
                // asked to show the channel name.
                if (oPlayer != null && !oPlayer.isPlaying()) {
                    oPlayer.play();
                    oM3uWebView.evaluateJavascript("javascript: showChannelName();", null);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                log("Ad failed to show fullscreen content.");
                mInterstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                log("Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                log("Ad showed fullscreen content.");
            }
        });
    }

    @Override
    public boolean playAd() {
        if (!bAdPlayed && mInterstitialAd != null) {
            long lTmpDiff = System.currentTimeMillis() - lStartTime;
            // Integer division truncates, so 29999 ms gives 29 and blocks, while 30000 ms gives 30
            // and the ad is shown.
            if (lTmpDiff / 1000 < 30) {
                log("d " + lTmpDiff);
                return false;
            }
            // Returns true only when a show was requested, and false in every blocked case, so the
            // caller can tell whether an ad took over.
            mInterstitialAd.show(this);
            return true;
        }
        return false;
    }

    public void showAd(int iAdsCounter) {
        // Applies the same gate as playAd but returns nothing.
        if (!bAdPlayed && mInterstitialAd != null) {
            long lTmpDiff = System.currentTimeMillis() - lStartTime;
            if (lTmpDiff / 1000 < 30) {
                log("d " + lTmpDiff);
                return;
            }
            mInterstitialAd.show(this);
        }
    }

    public void getConsent() {
// Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The consent status is kept in a field because the update listener and loadConsentForm
        // both read it later.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // A failed status update is ignored, which leaves the form unloaded.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                AdsLayer.this.consentForm = consentForm;
                // The form is shown only while consent is still REQUIRED, so a later reload with
                // another status ends the cycle.
                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(AdsLayer.this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            // Each dismissal loads a fresh form, which shows again only if consent
                            // is still required.
                            loadConsentForm();
                        }
                    });
                }
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError formError) {
            }
        });
    }
}
