/*
 * Packages one deferred task as a Callable. The type field picks which branch call() runs, and
 * first, second and third hold that branch's inputs, which are cast when used. The branches do
 * several jobs: typed SharedPreferences reads, adding view signals to ad impression and click
 * URIs, billing service calls (billing config, purchase consumption, and chunked product detail
 * queries that report to the main activity), building ad request, dictionary and signal results,
 * submitting signals, and a consent request. The billing branches read the shared service
 * reference under the client's serviceLock and turn remote failures into result bundles or
 * callbacks. The URI branches instead throw when signals cannot be attached.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;
import android.view.View;

import de.fenrito.m3uiptv.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallableTaskDispatcher implements Callable {
    /**
     * Inputs for the branch chosen by type. What each slot must hold depends on that branch, and a
     * slot of the wrong type throws ClassCastException inside call().
     */
    public final Object first, second, third;
    /**
     * Selects the branch of call(). Values 0 to 14 each have their own case, and any other value
     * runs the consent request.
     */
    public final byte type;

    /**
     * General constructor for every branch. The type-13 constructor below is a shortcut that fixes
     * the slot order for that branch.
     */
    public CallableTaskDispatcher(Object first, Object second, Object third, byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Runs the selected branch on each call. Nothing is cached, so calling it again repeats any
     * remote call or callback.
     */
    @Override
    public final Object call() throws Exception {
        RemoteService service;
        SignalResult signalResult;
        switch (this.type) {
            // Cases 0, 6, 9 and 10 read SharedPreferences: first is the preferences, second the
            // key and third the default, boxed as the matching wrapper type. A null third in cases
            // 0, 6 and 9 throws when it is unboxed.
            case 0:
                return Boolean.valueOf(((SharedPreferences) this.first).getBoolean((String) this.second, ((Boolean) this.third).booleanValue()));
            case 1:
                AdClickHandler adClickHandler = (AdClickHandler) this.first;
                List list = (List) this.second;
                ViewWrapper viewWrapper = (ViewWrapper) this.third;
                SignalProvider signalProvider = adClickHandler.signals.provider;
                // A missing provider gives an empty string, which the check below treats the same
                // as a provider that returns no signals.
                String signals = signalProvider != null ? signalProvider.getSignals(adClickHandler.context, (View) NullEnvelope.unwrap(viewWrapper), null) : "";
                // Without signals the whole task fails with an exception instead of returning the
                // URIs untouched.
                if (!TextUtils.isEmpty(signals)) {
                    ArrayList arrayList = new ArrayList();
                    for (Uri uri : (List<Uri>) list) {
                        // URIs outside the handler's host and suffix lists pass through unchanged,
                        // and matching ones get the signals added as the ms query parameter. For
                        // example, three input URIs of which one matches give three URIs, with one
                        // carrying ms.
                        if (!AdClickHandler.isGoogleUrl(uri, adClickHandler.googleHosts, adClickHandler.googleSuffixes)) {
                            Logger.debug("Not a Google URL: " + uri);
                            arrayList.add(uri);
                        } else {
                            arrayList.add(AdClickHandler.appendParam(uri, "ms", signals));
                        }
                    }
                    // An empty input list leaves the result empty, so the task fails here even
                    // though signals were obtained.
                    if (!arrayList.isEmpty()) {
                        return arrayList;
                    }
                    throw new Exception("Empty impression URLs result.");
                }
                throw new Exception("Failed to get view signals.");
            case 2:
                AdClickHandler adClickHandler2 = (AdClickHandler) this.first;
                Uri obj = (Uri) this.second;
                ViewWrapper viewWrapper2 = (ViewWrapper) this.third;
                // A SignalException is logged and swallowed, which leaves obj as the original URI.
                // The ms check below then decides whether the task succeeds.
                try {
                    // With the click-signals flag on, a configured processor takes precedence.
                    // With no processor, or with the flag off, the handler's signals object adds
                    // the signals.
                    if (((Boolean) RemoteConfig.instance.values.get(ConfigKeys.ENABLE_CLICK_SIGNALS)).booleanValue()) {
                        ClickUrlProcessor clickUrlProcessor = adClickHandler2.processor;
                        obj = clickUrlProcessor != null ? clickUrlProcessor.process((Uri) obj, adClickHandler2.context, (View) NullEnvelope.unwrap(viewWrapper2), null) : adClickHandler2.signals.appendSignals((Uri) obj, adClickHandler2.context, (View) NullEnvelope.unwrap(viewWrapper2), null);
                    } else {
                        obj = adClickHandler2.signals.appendSignals((Uri) obj, adClickHandler2.context, (View) NullEnvelope.unwrap(viewWrapper2), null);
                    }
                } catch (SignalException e) {
                    Logger.error("", e);
                }
                // Success is judged only by whether the final URI has an ms query parameter,
                // whichever path produced it.
                if (obj.getQueryParameter("ms") != null) {
                    return obj;
                }
                throw new Exception("Failed to append spam signals to click url.");
            case 3:
                BillingClient billingClient = (BillingClient) this.first;
                String str = (String) this.second;
                String str2 = (String) this.third;
                try {
                    // The service reference is read while holding serviceLock, so this thread sees
                    // the value other code sets under the same lock. The remote call itself runs
                    // outside the lock.
                    synchronized (billingClient.serviceLock) {
                        service = billingClient.service;
                    }
                    if (service == null) {
                        // A null service is reported as a result bundle rather than an exception,
                        // so callers of this case get a Bundle on every path.
                        return BundleUtils.createResultBundle(BillingResponses.SERVICE_DISCONNECTED, 107);
                    }
                    return ((RemoteServiceStub) service).getBillingConfig(billingClient.context.getPackageName(), str, str2);
                } catch (DeadObjectException e2) {
                    String format = ExceptionFormatter.format(e2);
                    Bundle result = BundleUtils.createResultBundle(BillingResponses.SERVICE_DISCONNECTED, 5);
                    if (format != null) {
                        result.putString("ADDITIONAL_LOG_DETAILS", format);
                    }
                    return result;
                } catch (Exception e3) {
                    String format2 = ExceptionFormatter.format(e3);
                    Bundle result2 = BundleUtils.createResultBundle(BillingResponses.ERROR, 5);
                    if (format2 != null) {
                        result2.putString("ADDITIONAL_LOG_DETAILS", format2);
                    }
                    return result2;
                }
            case 4:
                BillingClient billingClient2 = (BillingClient) this.first;
                ResultCallback resultCallback = (ResultCallback) this.second;
                ConsumeParams consumeParams = (ConsumeParams) this.third;
                RemoteService remoteService = null;
                Bundle consumeResult;
                try {
                    // These checks run in this order. Each failure logs one billing event, reports
                    // to the callback once and returns, and the purchase token is checked only
                    // after the feature check passes.
                    if (!billingClient2.isFeatureSupported(BillingFeatures.PRODUCT_DETAILS)) {
                        BillingResult billingResult2 = BillingResponses.SERVICE_DISCONNECTED;
                        billingClient2.logBillingEvent(2, 3, billingResult2);
                        resultCallback.onResult(billingResult2);
                        return null;
                    } else if (TextUtils.isEmpty(consumeParams.purchaseToken)) {
                        BundleUtils.logWarning("BillingClient", "Please provide a valid purchase token.");
                        BillingResult billingResult3 = BillingResponses.DEVELOPER_ERROR;
                        billingClient2.logBillingEvent(26, 3, billingResult3);
                        resultCallback.onResult(billingResult3);
                        return null;
                    } else if (!billingClient2.subscriptionsSupported) {
                        BillingResult billingResult4 = BillingResponses.FEATURE_NOT_SUPPORTED;
                        billingClient2.logBillingEvent(27, 3, billingResult4);
                        resultCallback.onResult(billingResult4);
                        return null;
                    } else {
                        synchronized (billingClient2.serviceLock) {
                            remoteService = billingClient2.service;
                        }
                        // A null service goes through notifyError rather than onResult, so the
                        // callback still hears about the failure.
                        if (remoteService == null) {
                            billingClient2.notifyError(resultCallback, BillingResponses.SERVICE_DISCONNECTED, 107, null);
                            return null;
                        }
                        String packageName = billingClient2.context.getPackageName();
                        String str3 = consumeParams.purchaseToken;
                        String extraKey = billingClient2.extraKey;
                        long j = billingClient2.extraValue;
                        int i = BundleUtils.API_VERSION;
                        // The extra-parameters bundle holds only the client's extraKey mapped to
                        // extraValue.
                        Bundle bundle = new Bundle();
                        BundleUtils.putLong(bundle, extraKey, j);
                        consumeResult = ((RemoteServiceStub) remoteService).consumePurchase(bundle, packageName, str3);
                    }
                } catch (DeadObjectException e4) {
                    billingClient2.notifyError(resultCallback, BillingResponses.SERVICE_DISCONNECTED, 28, e4);
                    return null;
                } catch (Exception e5) {
                    billingClient2.notifyError(resultCallback, BillingResponses.ERROR, 28, e5);
                    return null;
                }
                // Reached only after the remote call succeeds. This line is outside the try, so an
                // exception thrown by the callback propagates from call() instead of being
                // reported as a consume failure.
                resultCallback.onResult(BillingResponses.fromCode(BundleUtils.getResponseCode("BillingClient", consumeResult), BundleUtils.getDebugMessage("BillingClient", consumeResult)));
                return null;
            case 5:
                AdClickHandler adClickHandler3 = (AdClickHandler) this.first;
                SignalParams signalParams = (SignalParams) this.second;
                Bundle bundle2 = (Bundle) this.third;
                // Unpacks the signal parameters and passes them, with the extra bundle, to the
                // handler, then returns whatever it produces.
                return adClickHandler3.getSignals(adClickHandler3.context, signalParams.adUrl, signalParams.sourceUrl, signalParams.timeout, signalParams.extras, bundle2);
            case 6:
                return Integer.valueOf(((SharedPreferences) this.first).getInt((String) this.second, ((Integer) this.third).intValue()));
            case 7:
                // Passes the key string and the JSON object to the reader and returns its result
                // unchanged.
                return ((JsonConfigReader) this.first).read((String) this.second, (JSONObject) this.third);
            case 8: {
                BillingClient billingClient3 = (BillingClient) this.first;
                CallbackHolder callbackHolder = (CallbackHolder) this.second;
                ProductRequest productRequest = (ProductRequest) this.third;
                // When the feature check fails, no query is made. The activity is updated from
                // ProductCatalog.defaultProducts only if the logged result has response code 0,
                // and its first entry becomes the premium details.
                if (!billingClient3.isFeatureSupported(BillingFeatures.PRODUCT_DETAILS)) {
                    BillingResult billingResult5 = BillingResponses.SERVICE_DISCONNECTED;
                    billingClient3.logBillingEvent(2, 7, billingResult5);
                    BillingUtils products = ProductCatalog.defaultProducts;
                    MainActivity activity = (MainActivity) ((ProductsLoadedCallback) callbackHolder.callback).activity;
                    if (billingResult5.responseCode == 0) {
                        IndexedListIterator detailsIterator = products.listIterator(0);
                        if (detailsIterator.hasNext()) {
                            activity.premiumDetails = (ProductDetails) detailsIterator.next();
                            activity.onPremiumDetailsLoaded();
                        } else {
                            // Unfetched products are only read, not handled.
                            IndexedListIterator unfetchedIterator = products.listIterator(0);
                            while (unfetchedIterator.hasNext()) {
                                String unfetchedId = ((UnfetchedProduct) unfetchedIterator.next()).productId;
                            }
                        }
                    }
                } else if (!billingClient3.supportsProductDetails) {
                    // This path has the same fallback as the branch above, but it is logged with
                    // the unsupported-subscriptions result and event code 20.
                    BundleUtils.logWarning("BillingClient", "Querying product details is not supported.");
                    BillingResult billingResult6 = BillingResponses.SUBSCRIPTIONS_UNSUPPORTED;
                    billingClient3.logBillingEvent(20, 7, billingResult6);
                    BillingUtils products = ProductCatalog.defaultProducts;
                    MainActivity activity = (MainActivity) ((ProductsLoadedCallback) callbackHolder.callback).activity;
                    if (billingResult6.responseCode == 0) {
                        IndexedListIterator detailsIterator = products.listIterator(0);
                        if (detailsIterator.hasNext()) {
                            activity.premiumDetails = (ProductDetails) detailsIterator.next();
                            activity.onPremiumDetailsLoaded();
                        } else {
                            // Unfetched products are only read, not handled.
                            IndexedListIterator unfetchedIterator = products.listIterator(0);
                            while (unfetchedIterator.hasNext()) {
                                String unfetchedId = ((UnfetchedProduct) unfetchedIterator.next()).productId;
                            }
                        }
                    }
                } else {
                    // The accumulators are created first. The getClass call on the first requested
                    // product then throws NullPointerException for a null first element before any
                    // remote query.
                    ArrayList detailsList = new ArrayList();
                    ArrayList unfetchedList = new ArrayList();
                    ((Product) ((BillingUtils) productRequest.productList).get(0)).getClass();
                    List requested = (BillingUtils) productRequest.productList;
                    int total = requested.size();
                    // start marks the first product of the next chunk. outcome must be assigned
                    // before every exit from the loop below.
                    int start = 0;
                    ResultHolder outcome;
                    // Product details are queried in chunks of 20.
                    chunks:
                    while (true) {
                        // All chunks have succeeded, so the success result carries the accumulated
                        // details and unfetched products.
                        if (start >= total) {
                            outcome = new ResultHolder(0, "", detailsList, unfetchedList, (byte) 4);
                            break;
                        }
                        int end = start + 20;
                        // The subList end is clamped to total. For 45 products the chunks are
                        // 0–20, 20–40 and 40–45, then start becomes 60 and the loop ends.
                        ArrayList chunk = new ArrayList(requested.subList(start, end > total ? total : end));
                        ArrayList<String> itemIds = new ArrayList<>();
                        int chunkSize = chunk.size();
                        for (int k = 0; k < chunkSize; k++) {
                            ((Product) chunk.get(k)).getClass();
                            // Each product adds the ID premium, so ITEM_ID_LIST has one entry per
                            // product in the chunk.
                            itemIds.add("premium");
                        }
                        Bundle request = new Bundle();
                        request.putStringArrayList("ITEM_ID_LIST", itemIds);
                        request.putString("playBillingLibraryVersion", billingClient3.libraryVersion);
                        Bundle response;
                        try {
                            RemoteService productService;
                            synchronized (billingClient3.serviceLock) {
                                productService = billingClient3.service;
                            }
                            // Any failure from here on stops the whole loop, so later chunks are
                            // never queried and the failure result replaces the success result.
                            if (productService == null) {
                                outcome = billingClient3.createFailureResult(BillingResponses.SERVICE_DISCONNECTED, 107,
                                        "Service has been reset to null.", null);
                                break;
                            }
                            if (billingClient3.featureConfigEnabled) {
                                billingClient3.featureConfig.getClass();
                            }
                            billingClient3.prepareRequest();
                            billingClient3.prepareRequest();
                            billingClient3.prepareRequest();
                            billingClient3.prepareRequest();
                            QueryOptions options = new QueryOptions();
                            // The API version sent depends on whether the client supports level
                            // 20, and is 17 otherwise.
                            int apiVersion = billingClient3.supportsApiLevel20 ? 20 : 17;
                            String packageName = billingClient3.context.getPackageName();
                            // Each chunk's extras are built from the client's extra key and value,
                            // this chunk's products and a new QueryOptions.
                            Bundle extraParams = BundleUtils.buildExtraParams(billingClient3.extraKey, chunk, options, billingClient3.extraValue);
                            response = ((RemoteServiceStub) productService).getSkuDetails(apiVersion, packageName, "inapp", request, extraParams);
                        } catch (DeadObjectException e) {
                            outcome = billingClient3.createFailureResult(BillingResponses.SERVICE_DISCONNECTED, 43,
                                    "queryProductDetailsAsync got a remote exception (try to reconnect).", e);
                            break;
                        } catch (Exception e) {
                            outcome = billingClient3.createFailureResult(BillingResponses.ERROR, 43,
                                    "queryProductDetailsAsync got a remote exception (try to reconnect).", e);
                            break;
                        }
                        if (response == null) {
                            outcome = billingClient3.createFailureResult(BillingResponses.NULL_RESPONSE, 44,
                                    "queryProductDetailsAsync got empty product details response.", null);
                            break;
                        }
                        // A bundle without DETAILS_LIST counts as an error. A nonzero response
                        // code is reported as it is, while a zero code still fails with code 6
                        // because the bundle holds neither an error nor details.
                        if (!response.containsKey("DETAILS_LIST")) {
                            int responseCode = BundleUtils.getResponseCode("BillingClient", response);
                            String debugMessage = BundleUtils.getDebugMessage("BillingClient", response);
                            if (responseCode != 0) {
                                outcome = billingClient3.createFailureResult(BillingResponses.fromCode(responseCode, debugMessage), 23,
                                        StringHelper.concat(responseCode,
                                                "getSkuDetails() failed for queryProductDetailsAsync. Response code: "),
                                        null);
                                break;
                            }
                            outcome = billingClient3.createFailureResult(BillingResponses.fromCode(6, debugMessage), 45,
                                    "getSkuDetails() returned a bundle with neither an error nor a product detail list for queryProductDetailsAsync.",
                                    null);
                            break;
                        }
                        List detailsJson = response.getStringArrayList("DETAILS_LIST");
                        if (detailsJson == null) {
                            outcome = billingClient3.createFailureResult(BillingResponses.NULL_RESPONSE, 46,
                                    "queryProductDetailsAsync got null response list", null);
                            break;
                        }
                        ArrayList chunkDetails = new ArrayList();
                        int detailsCount = detailsJson.size();
                        for (int k = 0; k < detailsCount; k++) {
                            String json = (String) detailsJson.get(k);
                            ProductDetails details;
                            try {
                                details = new ProductDetails(json);
                            } catch (JSONException e) {
                                outcome = billingClient3.createFailureResult(BillingResponses.fromCode(6, "Error trying to decode SkuDetails."), 47,
                                        "Got a JSON exception trying to decode ProductDetails. \n Exception: ", e);
                                // The labeled break leaves the outer while loop with the failure
                                // set. A plain break would only end this for loop and keep
                                // processing the chunk.
                                break chunks;
                            }
                            BundleUtils.logDebug("BillingClient", "Got product details: ".concat(details.toString()));
                            chunkDetails.add(details);
                        }
                        // When the service supplies an unfetched list it is used as given.
                        // Otherwise unfetched entries are worked out locally from the chunk.
                        ArrayList<String> unfetchedJson = response.getStringArrayList("UNFETCHED_PRODUCT_LIST");
                        ArrayList chunkUnfetched;
                        try {
                            chunkUnfetched = new ArrayList();
                            if (unfetchedJson != null) {
                                int unfetchedCount = unfetchedJson.size();
                                for (int k = 0; k < unfetchedCount; k++) {
                                    UnfetchedProduct unfetched = new UnfetchedProduct(unfetchedJson.get(k));
                                    BundleUtils.logDebug("BillingClient", "Got unfetchedProduct: ".concat(unfetched.toString()));
                                    chunkUnfetched.add(unfetched);
                                }
                            } else {
                                // Requested products without details are reported as unfetched.
                                int chunkCount = chunk.size();
                                for (int k = 0; k < chunkCount; k++) {
                                    Product product = (Product) chunk.get(k);
                                    boolean found = false;
                                    int fetchedCount = chunkDetails.size();
                                    for (int n = 0; n < fetchedCount; n++) {
                                        ProductDetails details = (ProductDetails) chunkDetails.get(n);
                                        product.getClass();
                                        // A product counts as fetched when some returned detail
                                        // has product ID premium and type inapp. For each product
                                        // without such a detail, a placeholder with statusCode 0
                                        // is added.
                                        if ("premium".equals(details.productId) && "inapp".equals(details.productType)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        JSONObject placeholder = new JSONObject();
                                        product.getClass();
                                        String json = placeholder.put("productId", "premium").put("type", "inapp")
                                                .put("statusCode", 0).toString();
                                        chunkUnfetched.add(new UnfetchedProduct(json));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            outcome = billingClient3.createFailureResult(BillingResponses.fromCode(6, "Error trying to decode SkuDetails."), 47,
                                    "Got a JSON exception trying to decode UnfetchedProduct. \n Exception: ", e);
                            break;
                        }
                        // Chunk results are merged only after the whole chunk has parsed, so a
                        // failing chunk adds nothing to the lists.
                        detailsList.addAll(chunkDetails);
                        unfetchedList.addAll(chunkUnfetched);
                        // Moves to the next chunk. end may go past total, which the check at the
                        // top of the loop handles.
                        start = end;
                    }
                    // The final result is rebuilt from outcome's code and message. On success,
                    // items and otherItems hold the accumulated details and unfetched lists.
                    BillingResult finalResult = BillingResponses.fromCode(outcome.code, (String) outcome.message);
                    ArrayList fetched = (ArrayList) outcome.items;
                    ArrayList unfetched = (ArrayList) outcome.otherItems;
                    MainActivity activity = (MainActivity) ((ProductsLoadedCallback) callbackHolder.callback).activity;
                    // Only a zero response code updates the activity. The first fetched detail
                    // becomes premiumDetails, onPremiumDetailsLoaded runs and the task returns at
                    // once.
                    if (finalResult.responseCode == 0) {
                        Iterator iterator = fetched.iterator();
                        if (iterator.hasNext()) {
                            activity.premiumDetails = (ProductDetails) iterator.next();
                            activity.onPremiumDetailsLoaded();
                            return null;
                        }
                        // Unfetched products are only read, not handled.
                        int unfetchedCount = unfetched.size();
                        for (int k = 0; k < unfetchedCount; k++) {
                            String unfetchedId = ((UnfetchedProduct) unfetched.get(k)).productId;
                        }
                    }
                }
                // Every path of this case returns null, because results go to the activity, not to
                // the caller.
                return null;
            }
            case 9:
                return Long.valueOf(((SharedPreferences) this.first).getLong((String) this.second, ((Long) this.third).longValue()));
            case 10:
                return ((SharedPreferences) this.first).getString((String) this.second, (String) this.third);
            case 11:
                RequestBuilder requestBuilder = (RequestBuilder) this.first;
                ValueHolder valueHolder = (ValueHolder) this.second;
                Bundle bundle3 = (Bundle) this.third;
                Bundle bundle4 = (Bundle) valueHolder.value.get();
                MediaSession mediaSession = (MediaSession) ((TaskSource) requestBuilder.taskSource).getTask();
                String str5 = (String) mediaSession.get();
                boolean z = true;
                // The flag passed to AdRequestBundle is true only when the ad-request-bundle
                // config flag is on and the playback source reports it is enabled.
                if (!((Boolean) RemoteConfig.instance.values.get(ConfigKeys.ENABLE_AD_REQUEST_BUNDLE)).booleanValue() || !((PlaybackSource) requestBuilder.playbackSource).isEnabled()) {
                    z = false;
                }
                // The other inputs come straight from the builder's fields. The session value is
                // read from the task source and the access check is run now, at build time.
                return new AdRequestBundle(bundle4, (VersionProvider) requestBuilder.versionProvider, (ApplicationInfo) requestBuilder.appInfo, (String) requestBuilder.sessionId, (ArrayList) requestBuilder.extraList, (PackageInfo) requestBuilder.packageInfo, str5, (String) requestBuilder.mediationVersion, null, null, z, ((AccessChecker) requestBuilder.accessChecker).isAllowed(), bundle3);
            case 12:
                AdDictionary adDictionary = (AdDictionary) ((ValueHolder) this.first).value.get();
                // Timing keys are written only when the timing flag is on and the request bundle
                // has extras. Otherwise the bundle is left unchanged.
                if (((Boolean) RemoteConfig.instance.values.get(ConfigKeys.ENABLE_DICTIONARY_TIMING)).booleanValue()) {
                    AdRequestBundle adRequestBundle = (AdRequestBundle) this.second;
                    BaseBundle baseBundle = adRequestBundle.extras;
                    if (baseBundle != null) {
                        baseBundle.putLong("get-ad-dictionary-sdkcore-start", adDictionary.startTime);
                        baseBundle.putLong("get-ad-dictionary-sdkcore-end", adDictionary.endTime);
                    }
                }
                // Pairs the JSON held in the third slot with the dictionary, whether or not timing
                // was recorded.
                return new AdDictionaryResult((JSONObject) ((ValueHolder) this.third).value.get(), adDictionary);
            case 13:
                SignalResult signalResult2 = SignalConstants.EMPTY;
                JSONArray jSONArray = new JSONArray();
                Iterator it = ((ArrayList) this.first).iterator();
                // Sessions whose JSON is null are skipped, so the array holds only non-null
                // entries.
                while (it.hasNext()) {
                    MediaSession mediaSession2 = (MediaSession) it.next();
                    if (((JSONObject) mediaSession2.get()) != null) {
                        jSONArray.put(mediaSession2.get());
                    }
                }
                String str6 = (String) this.second;
                Bundle bundle5 = (Bundle) this.third;
                // With no entries the result is null, unless the empty-signals flag is on, in
                // which case an empty JSON array string is sent. For example, two sessions with
                // one null give a one-element array.
                if (jSONArray.length() != 0) {
                    signalResult = new SignalResult(jSONArray.toString(), bundle5, str6);
                } else if (!((Boolean) RemoteConfig.instance.values.get(ConfigKeys.ENABLE_EMPTY_SIGNALS)).booleanValue()) {
                    signalResult = null;
                } else {
                    signalResult = new SignalResult(new JSONArray().toString(), bundle5, str6);
                }
                return signalResult;
            case 14:
                SignalSubmitter signalSubmitter = (SignalSubmitter) this.first;
                // Passes the formatter and the byte payload to the submitter's sender with a null
                // middle argument. The task returns null.
                signalSubmitter.sender.submit((ErrorFormatter) this.second, null, (byte[]) this.third);
                return null;
            default:
                // Any type without its own case ends up here. It runs the consent request for the
                // context's owner and returns Boolean.TRUE.
                ConsentContext consentContext = (ConsentContext) this.first;
                ConsentRequests.request(consentContext.owner, (ConsentListener) this.second, (ConsentOptions) this.third);
                return Boolean.TRUE;
        }
    }

    /**
     * Shortcut for case 13. The String goes into second and the Bundle into third, which matches
     * that branch's casts even though the parameters are declared in the other order.
     */
    public CallableTaskDispatcher(ArrayList arrayList, Bundle bundle, String str) {
        this.type = (byte) 13;
        this.first = arrayList;
        this.third = bundle;
        this.second = str;
    }
}
