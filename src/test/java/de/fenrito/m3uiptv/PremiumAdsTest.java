/*
 * Tests that start the premium, consent, ads and review flows through the bridge. They check what
 * reaches the page as the last evaluated script, the is_premium flag in the "player_preferences"
 * preferences, and activity fields. Static test hooks (consent instance, store availability,
 * product catalog, load and review errors, ads SDK version) steer each flow. The setup resets some
 * of these and teardown restores the rest, because static values outlive a single test. await
 * drains the main looper and sleeps in real time for up to 5 s, since store, consent and ad
 * callbacks complete asynchronously.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import unnamed.AdsSetup;
import unnamed.BillingConnection;
import unnamed.ConsentCallback;
import unnamed.ConsentState;
import unnamed.JavascriptBridge;
import unnamed.ReviewClient;
import unnamed.RewardedAdHolder;
import unnamed.StoreProduct;

/** Premium, consent, ads and review, as the page starts them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAdsTest {
    /**
     * The catalog's first entry is saved so teardown can restore it after tests replace it.
     */
    private final String defaultProduct = BillingConnection.catalog.get(0);
    private ServiceController<PlaybackService> serviceController;
    private ActivityController<MainActivity> activityController;
    private MainActivity activity;
    private JavascriptBridge bridge;

    @Before
    public void start() {
        // A null consent instance and an available store are the defaults; tests that need other
        // behaviour set them after setup.
        ConsentCallback.instance = null;
        BillingConnection.serviceAvailable = true;
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(PlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), serviceController.get().localBinder);
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        // The bridge and WebView appear through main-looper work, so the test waits for them
        // instead of reading them at once.
        await(() -> activity.jsInterface != null && activity.webView != null);
        bridge = activity.jsInterface;
        // Tests start from a page that has reported a successful load.
        bridge.loadSuccess();
        await(() -> activity.isPageLoaded);
    }

    @After
    public void reset() {
        activityController.destroy();
        serviceController.destroy();
        BillingConnection.catalog.set(0, defaultProduct);
        RewardedAdHolder.loadError = null;
        ReviewClient.requestError = null;
        // adsStartOnlyFromSdkMajor25 changes the SDK version, so it is put back here.
        AdsSetup.version = "25.5.0";
    }

    private void await(BooleanSupplier condition) {
        // Real-time limit of 5 s. Each round idles the main looper and sleeps 5 ms so background
        // callbacks can post their results.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String page() {
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // Null becomes "" so equals and startsWith work before any script has run.
        return js == null ? "" : js;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
    }

    private static String product(String offers) {
        // A one-time product whose default offer is 4990000 micros, shown as "4,99 €", with token
        // "regular". The given offers are spliced into its offer list, and offer() uses the micros
        // number as the shown price.
        return "{\"productId\":\"premium\",\"type\":\"inapp\",\"packageName\":\"p\",\"oneTimePurchaseOfferDetails\":"
                + "{\"priceAmountMicros\":4990000,\"formattedPrice\":\"4,99 €\",\"offerToken\":\"regular\"},"
                + "\"oneTimePurchaseOfferDetailsList\":[" + offers + "]}";
    }

    private static String offer(long micros, String token) {
        return "{\"priceAmountMicros\":" + micros + ",\"formattedPrice\":\"" + micros + "\",\"offerToken\":\"" + token + "\"}";
    }

    @Test
    public void premiumStatusIsCheckedStoredAndShownUnpaid() {
        // The answer comes back at once as unpaid, while the stored "0" and the page script arrive
        // asynchronously.
        assertFalse(bridge.checkPremiumStatus());
        await(() -> "0".equals(prefs().getString("is_premium", null)));
        await(() -> page().equals("setPremiumStatus(false, false);"));
    }

    @Test
    public void storedPremiumFlagAnswersWithoutStore() {
        // With the store unavailable, the answer can come only from the stored flag.
        BillingConnection.serviceAvailable = false;
        prefs().edit().putString("is_premium", "1").commit();
        assertTrue(bridge.checkPremiumStatus());
        prefs().edit().putString("is_premium", "0").commit();
        assertFalse(bridge.checkPremiumStatus());
    }

    @Test
    public void productPriceShowsLowestOfferAndStruckDefault() {
        bridge.loadInAppProducts();
        await(() -> page().startsWith("setPremiumPrice("));
        // The default price is struck through and the lowest offer emphasised. Slashes appear as
        // <\/s> in the script string.
        assertEquals("setPremiumPrice(\"<s>4,99 €<\\/s> <strong>2,99 €<\\/strong>\");", page());
    }

    @Test
    public void purchaseMaskRefusesEmptyOfferTokenAndFlowEndsUnpaid() {
        // The 1990000 offer is the lowest but has an empty token, so the purchase request is
        // refused and the store logs it.
        BillingConnection.catalog.set(0, product(offer(4990000, "regular") + "," + offer(1990000, "")));
        bridge.loadInAppProducts();
        await(() -> activity.premiumProduct != null);
        bridge.openPurchaseMask();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BillingClient");
        assertTrue(logs.stream().anyMatch(item -> item.msg.equals("offerToken can not be empty")));

        // With the default product the flow runs but no purchase completes, so is_premium is never
        // written.
        BillingConnection.catalog.set(0, defaultProduct);
        activity.premiumProduct = null;
        bridge.loadInAppProducts();
        await(() -> activity.premiumProduct != null);
        bridge.openPurchaseMask();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs().getString("is_premium", null));
    }

    @Test
    public void consentFailureReachesPage() {
        ConsentCallback.instance = new ConsentCallback(activity.getApplicationContext(), (byte) 11);
        ConsentCallback.instance.state.updateError = "network down";
        bridge.checkAdsConsent();
        // A consent update error disables ads and premium on the page and passes the message on;
        // ads are not started.
        await(() -> page().equals("disableAdsPremium(); consentErrorCallback(\"network down\");"));
        assertFalse(activity.adsStarted);
    }

    @Test
    public void rewardedAdIsPreparedAndShownAfterConsent() {
        bridge.prepareAdmobAd();
        // Without an ad unit id, prepare cancels at once and synchronously.
        assertEquals("adWasCanceled('no ad unit given');", page());
        bridge.setAdmobId("unit-1");
        ConsentCallback.instance = new ConsentCallback(activity.getApplicationContext(), (byte) 11);
        ConsentState state = ConsentCallback.instance.state;
        // With consent required in the region, the check ends with consent obtained and ads
        // initialized.
        state.regionStatus = ConsentState.REQUIRED;
        bridge.checkAdsConsent();
        await(() -> activity.adsInitialized);
        assertEquals(ConsentState.OBTAINED, state.status);

        bridge.prepareAdmobAd();
        await(() -> page().equals("adPrepared();"));
        bridge.displayAdmobAd();
        // Showing the ad reports a reward of 1 and releases the held ad, so a new one must be
        // prepared.
        assertEquals("adRewarded(1);", page());
        assertNull(activity.rewardedAd);

        // A load error is passed to the page as a quoted message, and the loading flag is cleared.
        RewardedAdHolder.loadError = "No fill.";
        bridge.prepareAdmobAd();
        await(() -> page().equals("adWasCanceled(\"No fill.\");"));
        assertFalse(activity.adLoading);
    }

    @Test
    public void reviewRequestFailureReachesPage() {
        ReviewClient.requestError = "no store";
        bridge.requestInAppReview();
        await(() -> page().equals("reviewFailed();"));
    }

    @Test
    public void lowestOfferKeepsFirstOnTieAndFallsBackToDefault() throws Exception {
        // Offers b and c tie at 2990000; the first one, b, is kept.
        StoreProduct tie = new StoreProduct(product(offer(4990000, "a") + "," + offer(2990000, "b") + ","
                + offer(2990000, "c")));
        assertEquals("b", activity.findLowestPrice(tie).offerToken);
        // Removing the list key entirely leaves no offers, so the default "regular" offer is
        // returned.
        StoreProduct none = new StoreProduct(product("").replace(",\"oneTimePurchaseOfferDetailsList\":[]", ""));
        assertEquals("regular", activity.findLowestPrice(none).offerToken);
    }

    @Test
    public void adsStartOnlyFromSdkMajor25() {
        // A major version below 25 cancels with that major number and does not start ads; "25.0.0"
        // is enough to start them.
        AdsSetup.version = "24.9.1";
        activity.initAds();
        assertEquals("adWasCanceled('24');", page());
        assertFalse(activity.adsStarted);
        AdsSetup.version = "25.0.0";
        activity.initAds();
        assertTrue(activity.adsStarted);
        await(() -> activity.adsInitialized);
    }
}
