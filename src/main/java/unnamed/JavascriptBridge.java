/*
 * Exposes methods to a WebView's JavaScript, each marked @JavascriptInterface, and forwards them
 * to the held MainActivity. Many player and UI actions are wrapped in small runnables tagged with
 * a byte code and posted with runOnUiThread, because JavaScript interface calls arrive on a
 * background thread. Other methods read or write activity fields directly on that thread. Billing
 * methods first make sure the billing client exists and is connected. The purchase flow builds
 * product parameters from the loaded premium product. File saving writes into the public Downloads
 * folder, through MediaStore on Android 10 and later or by direct file access with storage
 * permission before that.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.fenrito.m3uiptv.FileExplorerActivity;
import de.fenrito.m3uiptv.MainActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class JavascriptBridge {
    /**
     * Every bridge call acts on this activity's fields and methods.
     */
    public final MainActivity activity;
    public JavascriptBridge(final MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface @SuppressWarnings("deprecation")
    public void checkAdsConsent() {
        activity.initConsent(false);
    }

    @JavascriptInterface
    public boolean checkPremiumStatus() {
        activity.initBilling();

        // reconnect is tried only when the client is not already connected; if neither holds, the
        // cached preference below is used instead.
        if(activity.billingClient != null && (activity.billingClient.isConnected || activity.billingClient.reconnect())) {
            BillingConnection client = activity.billingClient;
            ProductQueryResponseHandler handler = new ProductQueryResponseHandler(activity);
            // Report a failure to the handler if the purchase query could not be scheduled
            if(BillingConnection.submitWithTimeout(new PurchaseQueryTask(client, handler), 30000L, new BillingTimeoutRunnable(client, handler, (byte) 9), client.getHandler(), client.getExecutor()) == null) {
                // The client's failure status goes to the handler together with an empty purchase
                // list, so the handler is told of the failure.
                BillingStatus status = client.getFailureStatus();
                client.logFailure(25, 9, status);
                ProductList emptyList = BillingUtils.EMPTY_LIST;
                handler.onResponse(status, EmptyLists.PURCHASES);
                return false;
            }
        } else {
            // Without a billing connection, the cached "is_premium" preference decides: "1" means
            // premium, any other value or a missing key means false.
            SharedPreferences settings = activity.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
            if(settings.getString("is_premium", null) != null) return settings.getString("is_premium", null).equals("1");
        }

        return false;
    }

    @JavascriptInterface
    public void clearInternalFileExplorerCache() {
        // After this, getInternalFileExplorerCache returns an empty string until the activity
        // rebuilds the builder.
        activity.messageBuilder = null;
    }

    @JavascriptInterface
    public void closeApp() {
        activity.runOnUiThread(new CloseAppRunnable(this, (byte) 0));
    }

    @JavascriptInterface
    public boolean consumeAutoStartLastChannel() {
        // Read-and-clear, so only the first call after the flag is set returns true.
        boolean result = activity.autoStartLastChannel;
        activity.autoStartLastChannel = false;
        return result;
    }

    @JavascriptInterface
    public void disableSubtitles() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 15));
    }

    @JavascriptInterface
    public void displayAd(int id) {
        activity.runOnUiThread(new AdRunnable(activity));
    }

    @JavascriptInterface
    public void displayAdmobAd() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 12));
    }

    @JavascriptInterface
    public void enableSubtitles() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 6));
    }

    @JavascriptInterface
    public String getAppId() {
        return activity.getPackageName();
    }

    @JavascriptInterface
    public void getCurrentTime() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 7));
    }

    @JavascriptInterface
    public String getDeviceId() {
        return "";
    }

    @JavascriptInterface
    public String getDeviceMode() {
        // Returns an empty string on television devices and "mobile" otherwise.
        return activity.isTelevision ? "" : "mobile";
    }

    @JavascriptInterface
    public String getInternalFileExplorerCache() {
        return activity.messageBuilder != null ? activity.messageBuilder.toString() : "";
    }

    @JavascriptInterface
    public boolean getPremiumStatus() {
        return false;
    }

    @JavascriptInterface
    public String getTrackStats() {
        return activity.trackStats;
    }

    @JavascriptInterface
    public void hideBrightnessControls() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 5));
    }

    @JavascriptInterface
    public void hideControls() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 13));
    }

    @JavascriptInterface
    public void initGoogleCast() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 17));
    }

    @JavascriptInterface
    public void jumpBackward(int steps) {
        // The jump methods share JumpRunnable and differ only by byte tag: 0 for jumpForward, 1
        // for jumpToTime and 2 for jumpBackward.
        activity.runOnUiThread(new JumpRunnable(this, steps, (byte) 2));
    }

    @JavascriptInterface
    public void jumpForward(int steps) {
        activity.runOnUiThread(new JumpRunnable(this, steps, (byte) 0));
    }

    @JavascriptInterface
    public void jumpToTime(int time) {
        activity.runOnUiThread(new JumpRunnable(this, time, (byte) 1));
    }

    @JavascriptInterface
    public void loadInAppProducts() {
        // Once billing is ready this does nothing. If the product is already loaded, only the
        // price is shown; otherwise billing is initialised and products are queried, with a toast
        // when no connection can be made.
        if(!activity.billingReady) {
            if(activity.premiumProduct != null) {
                activity.showPremiumPrice();
            } else {
                activity.initBilling();

                if(activity.billingClient != null && (activity.billingClient.isConnected || activity.billingClient.reconnect())) {
                    activity.billingClient.queryProducts(new ProductsLoadedCallback(activity));
                } else {
                    activity.showToast("Billing service is not ready. Please sign into your Google Play Store.");
                }
            }
        }
    }

    @JavascriptInterface
    public void loadSuccess() {
        activity.runOnUiThread(new CloseAppRunnable(this, (byte) 1));
    }

    @JavascriptInterface
    public void loadVideo(final String url, final String title, final String logo, String subtitle) {
        final Channel channel = new Channel();
        // The JavaScript side passes the text "false" for no subtitle; it is stored as an empty
        // string.
        if(subtitle.equals("false")) subtitle = "";

        channel.url = url;
        channel.title = title;
        channel.logo = logo;
        channel.subtitle = subtitle;

        // Display title and logo start out equal to the stream's own title and logo.
        channel.displayTitle = title;
        channel.displayLogo = logo;

        activity.runOnUiThread(new PlayerRunnable(this, channel, (byte) 11));
    }

    @JavascriptInterface @SuppressWarnings("deprecation")
    public void openFileExplorer(String type) {
        // Only the "internal" type opens anything; other values fall through and do nothing.
        switch(type) {
            case "internal":
                try {
                    // Below Android 10 the app's own FileExplorerActivity opens with request code
                    // 11; from 10 on, the system document picker opens with code 10, which lets
                    // the two results be told apart. If no activity can handle the intent, the
                    // exception is swallowed and nothing opens.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        activity.startActivityForResult(new Intent(activity, FileExplorerActivity.class), 11);
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        activity.startActivityForResult(intent, 10);
                    }
                }
                catch(ActivityNotFoundException ignored) {
                }
                break;
        }
    }

    @JavascriptInterface
    public void openPremiumAppInPlayStore() {
        activity.openStorePage();
    }

    @JavascriptInterface @SuppressWarnings("deprecation")
    public void openPrivacyForm() {
    }

    @JavascriptInterface
    public void openPurchaseMask() {
        // Three cases: product details not yet loaded gives a toast; a product without
        // subscription offers opens the store page; otherwise an in-app billing flow is launched.
        if(activity.premiumProduct == null) {
            activity.showToast("Product details not loaded. Please try again later.");
        } else if(activity.premiumProduct.subscriptionOfferDetails == null) {
            activity.openStorePage();
        } else {
            // Offer token of the lowest-priced offer, found by the activity from the premium
            // product.
            String lowestOfferToken = activity.findLowestPrice(activity.premiumProduct).offerToken;
            ProductParamsBuilder builder = new ProductParamsBuilder((byte) 4, false);

            builder.productDetails = activity.premiumProduct;
            if(activity.premiumProduct.getOffer() != null) {
                String offerToken = activity.premiumProduct.getOffer().offerToken;
                if(offerToken != null) {
                    builder.offerToken = offerToken;
                }
            }

            // The flow launches only when the lowest-price token is non-empty, and in that case it
            // replaces any token set just above.
            if(!TextUtils.isEmpty(lowestOfferToken)) {
                builder.offerToken = lowestOfferToken;
                if(builder.productDetails != null) {
                    // The single ProductParams is copied into a mutable list so the checks below
                    // can run over it.
                    SingleItemList productParams = ListFactory.singleton(new ProductParams(builder));
                    ArrayList<ProductParams> productParamsList = new ArrayList<>(productParams);

                    // Each validation failure logs a message and returns without launching the
                    // billing flow.
                    if (productParamsList.isEmpty()) {
                        BillingLogger.log("Details of the products must be provided.");
                        return;
                    }

                    for (ProductParams params : productParamsList) {
                        if (params == null) {
                            BillingLogger.log("ProductDetailsParams cannot be null.");
                            return;
                        }
                    }

                    PurchaseParamsBuilder flowParams = new PurchaseParamsBuilder();
                    // Set to true only when the product JSON holds a non-empty "packageName"
                    // value.
                    flowParams.hasPackageName = !productParamsList.get(0).productDetails.productJson.optString("packageName").isEmpty();

                    boolean oldSkuSet = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                    boolean externalTxIdEmpty = TextUtils.isEmpty(null);

                    if (oldSkuSet && !externalTxIdEmpty) {
                        BillingLogger.log("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        return;
                    }

                    flowParams.fieldInfo = new FieldInfo();
                    flowParams.tags = new ArrayList<>();
                    // The validated params become the product list that launchBillingFlow
                    // receives.
                    flowParams.productDetailsList = BillingUtils.toProductList(productParamsList);

                    activity.billingClient.launchBillingFlow(activity, flowParams);
                    return;
                }
                else {
                    PreconditionLogger.log("ProductDetails is required for constructing ProductDetailsParams.");
                    return;
                }
            }
            else {
                BillingLogger.log("offerToken can not be empty");
            }
        }
    }

    @JavascriptInterface
    public void pauseVideo() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 16));
    }

    @JavascriptInterface
    public void prepareAdmobAd() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 18));
    }

    @JavascriptInterface
    public void printToast(String text) {
    }

    @JavascriptInterface
    public void removeAd() {
        activity.runOnUiThread(new AdRunnable(activity));
    }

    @JavascriptInterface
    public void requestInAppReview() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 3));
    }

    @JavascriptInterface
    public void resetPlayer() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 9));
    }

    @JavascriptInterface
    public void resumeVideo() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 2));
    }

    @JavascriptInterface
    public void saveAppData(String key, String value) {
        // Whatever the branch, success or failure is posted afterwards to the UI thread through
        // BooleanRunnable tag 2, including when only a permission request was made.
        boolean isSuccess = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, key);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
                // IS_PENDING 1 keeps the new Downloads entry hidden from other apps until it is
                // reset to 0 after writing.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                // A null insert result skips the write, so the reported result stays false.
                Uri itemUri = activity.getContentResolver().insert(collection, values);
                if (itemUri != null) {
                    try (java.io.OutputStream os = activity.getContentResolver().openOutputStream(itemUri)) {
                        if (os != null) {
                            os.write(value.getBytes(StandardCharsets.UTF_8));
                            isSuccess = true;
                        }
                    }

                    // Runs after try-with-resources has closed the stream, so the entry is
                    // published only once the bytes are flushed.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    activity.getContentResolver().update(itemUri, values, null, null);
                }
            }
            else {
                // Storage permission required before Android 10
                if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    java.io.File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!dir.exists()) dir.mkdirs();

                    // The canonical-path check rejects names that leave Downloads; e.g. key "../x"
                    // resolves to the parent folder and throws, and the appended separator stops a
                    // sibling such as "Download2" from matching the prefix "Download".
                    java.io.File file = new java.io.File(dir, key);
                    String dirPath = dir.getCanonicalPath();
                    if (!file.getCanonicalPath().startsWith(dirPath.endsWith(java.io.File.separator) ? dirPath : dirPath + java.io.File.separator)) {
                        throw new java.io.IOException("Invalid file name: " + key);
                    }

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(value.getBytes(StandardCharsets.UTF_8));
                        isSuccess = true;
                    }
                } else {
                    // Asks for storage permission with request code 1001; this call itself reports
                    // false and does not retry the save.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
                }
            }
        }
        catch(Exception e) {
            // Any exception, including the invalid-name one above, is logged and leaves the result
            // as it stood when the exception was thrown.
            Log.e("", "saveAppData failed", e);
        }

        activity.runOnUiThread(new BooleanRunnable(this, isSuccess, (byte) 2));
    }

    @JavascriptInterface
    public void setAdTimerRest(int steps) {
    }

    @JavascriptInterface
    public void setAdmobId(String id) {
        activity.admobId = id;
    }

    @JavascriptInterface @SuppressWarnings("deprecation")
    public void setAdsConsent(boolean accepted) {
        if(accepted) {
            // Only acceptance posts work to the main looper; passing false does nothing.
            new Handler(Looper.getMainLooper()).post(new HandlerRunnable(this));
        }
    }

    @JavascriptInterface
    public void setAspectMode(String mode) {
        activity.runOnUiThread(new StringRunnable(this, mode, (byte) 1));
    }

    @JavascriptInterface @SuppressWarnings("deprecation")
    public void setAutostartEnabled(boolean enabled) {
        // On Android 10+, request the overlay permission when enabling autostart
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When enabling on Android 10+, the overlay settings screen for this package opens
            // only if permission is not yet granted; the preference below is saved whether or not
            // the user grants it.
            if (!android.provider.Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 1001);
            }
        }

        // Store the setting
        SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored in the "settings" preferences, not in "player_preferences" used by
        // checkPremiumStatus.
        editor.putBoolean("autostart_enabled", enabled);
        editor.apply();
    }

    @JavascriptInterface
    public void setBackgroundPlaybackEnabled(boolean enabled) {
        activity.runOnUiThread(new BooleanRunnable(this, enabled, (byte) 1));
    }

    @JavascriptInterface
    public void setBufferLength(String length) {
        // Empty strings are ignored here, as in setPreferredTrackLanguage and setUserAgent.
        if(!length.isEmpty()) {
            activity.runOnUiThread(new StringRunnable(this, length, (byte) 3));
        }
    }

    @JavascriptInterface
    public void setCameraCutoutMode(boolean mode) {
        activity.runOnUiThread(new BooleanRunnable(this, mode, (byte) 0));
    }

    @JavascriptInterface
    public void setChannelCustomData(String userAgent, String referer, String query) {
        // The three values are written straight to activity fields on the calling thread, without
        // posting to the UI thread.
        activity.userAgentOverride = userAgent;
        activity.referer = referer;
        activity.queryParams = query;
    }

    @JavascriptInterface
    public void setDrmLicense(String url, String type) {
        activity.runOnUiThread(new DrmRunnable(this, url, type, (byte) 2));
    }

    @JavascriptInterface
    public void setLandscapeOrientation(boolean locked) {
        if(locked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            // Unlocking returns to UNSPECIFIED, which lets the system choose the orientation
            // again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @JavascriptInterface
    public void setPipEnabled(boolean enabled) {
        activity.pipEnabled = enabled;
    }

    @JavascriptInterface
    public void setPreferredTrackLanguage(String language) {
        if(!language.isEmpty()) {
            activity.runOnUiThread(new StringRunnable(this, language, (byte) 2));
        }
    }

    @JavascriptInterface
    public void setSelectTrack(String type, int groupId) {
    }

    @JavascriptInterface
    public void setSkipStepsSize(String size) {
        // Integer.parseInt runs on the calling thread before anything is posted, so non-numeric
        // text throws NumberFormatException here.
        activity.runOnUiThread(new PlayerRunnable(this, Integer.parseInt(size), (byte) 12));
    }

    @JavascriptInterface
    public void setUserAgent(String userAgent) {
        if(!userAgent.isEmpty()) {
            activity.runOnUiThread(new StringRunnable(this, userAgent, (byte) 0));
        }
    }

    @JavascriptInterface
    public void showAudioTrackView() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 19));
    }

    @JavascriptInterface
    public void showBrightnessControls() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 11));
    }

    @JavascriptInterface
    public void showControls() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 8));
    }

    @JavascriptInterface
    public void showSubtitlesView() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 10));
    }

    @JavascriptInterface
    public void showVideoTrackView() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 14));
    }

    @JavascriptInterface
    public void stopVideo() {
        activity.runOnUiThread(new ActionRunnable(activity, (byte) 4));
    }

    @JavascriptInterface
    public void tvCast() {
        activity.runOnUiThread(new AdRunnable(activity));
    }
}
