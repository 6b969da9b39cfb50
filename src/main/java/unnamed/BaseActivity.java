/*
 * Hosts a web-based screen and wires it to device, consent, ads, billing and permission services.
 * onCreate picks a window controller by SDK level and installs an insets listener, except on
 * television devices, which skip both. The consent, ads and price methods report back to the page
 * through JavaScript calls on webView, and only once isPageLoaded is set. initConsent can start
 * ads, and initAds stops at most once per activity through adsStarted. Permission grants from
 * requestStorageAccess and from onRequestPermissionsResult all increment the shared
 * permissionGrantCount.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import de.fenrito.m3uiptv.R;
import de.fenrito.m3uiptv.SafeWebView;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
	
	public String consentMessage = "";
	public ValueCallback filePathCallback;
	public SafeWebView webView = null;
	public boolean isTelevision = false;
	/**
	 * Gates the JavaScript calls this class makes into webView, so calls made before the page is
	 * ready are dropped.
	 */
	public boolean isPageLoaded = false; 
	/**
	 * Counts granted storage and permission results; it is a boxed Integer, so each increment
	 * replaces the object.
	 */
	public Integer permissionGrantCount = 0;
	/**
	 * Starts true, so applyWindowInsets clears the root padding until this is set to false.
	 */
	public boolean ignoreInsets = true;
	public StringBuilder messageBuilder = null;
	public boolean adsStarted = false;
	public boolean billingEnabled = false;
	public ConsentCallback consentManager = null;
	public PlayBillingClient billingClient = null;
	public StoreProduct premiumProduct = null;
	public boolean billingReady = false;
	public AdsHandler adLoader;
	public boolean adsInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UI mode is read before super.onCreate so isTelevision is already set when the layout
        // is inflated.
        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(UI_MODE_SERVICE);
        if(uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
        	this.isTelevision = true;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Television devices keep the default window setup and get no insets listener, so
        // applyWindowInsets never runs for them.
        if(isTelevision)
        	return;

        Window window = this.getWindow();
		WindowHelper helper = new WindowHelper(this.getWindow().getDecorView());
		final int sdk = Build.VERSION.SDK_INT;
		WindowController windowController;

		// Picks the newest controller the running SDK supports, e.g. SDK 33 gets ControllerApi30
		// and SDK 24 gets ControllerLegacy; setup and configure are then called in that order.
		if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            windowController = new ControllerApi35(window, helper);
        } else if (sdk >= Build.VERSION_CODES.R) {
            windowController = new ControllerApi30(window, helper);
        } else if (sdk >= Build.VERSION_CODES.O) {
            windowController = new ControllerApi26(window, helper);
        } else {
            windowController = new ControllerLegacy(window, helper);
        }

        windowController.setup();
        windowController.configure();

		View rootView = this.findViewById(R.id.main_root);

		// Insets are routed through ActivityCallbacks, which holds this activity.
		ViewCompat.setOnApplyWindowInsetsListener(rootView, new ActivityCallbacks(this));
    }

	public void onConsentError(String error) {
		String message = "consentErrorCallback: " + error;
		// When the page is not loaded or webView is null the error is dropped, not queued.
		if (isPageLoaded && webView != null) {
			// single quotes would end the JavaScript string literal
			String escaped = message.replace("'", "\"");
			webView.evaluateJavascript("debugCritical('" + escaped + "');", null);
		}
	}

	/**
	 * Returns the cheapest offer by priceMicros, and on ties the first one, since an equal price
	 * does not replace the current pick. For example, offers of 4,990,000, 2,990,000 and 2,990,000
	 * micros yield the second offer. An empty or null offer list falls back to getDefaultPrice.
	 */
	public final ProductPrice findLowestPrice(StoreProduct product) {
		ArrayList<ProductPrice> offers = product.offers;
		ProductPrice lowest = null;
		if (offers != null) {
			int size = offers.size();
			int i = 0;
			while (i < size) {
				ProductPrice price = offers.get(i);
				i++;
				long priceMicros = price.priceMicros;
				if (lowest != null && priceMicros >= lowest.priceMicros) {
					continue;
				}
				lowest = price;
			}
		}
		if (lowest == null) {
			return product.getDefaultPrice();
		}
		return lowest;
	}

	public final void initBilling() {
		// Runs only while no client exists, so repeat calls keep the first client.
		if (billingClient == null) {
			ActivityCallbacks callbacks = new ActivityCallbacks(this);
			BillingConfig config = new BillingConfig(this);
			config.listener = callbacks;
			config.options = new BillingOptions((byte) 11);
			config.enabled = true;
			if (config.listener != null) {
				if (config.options != null) {
					ActivityCallbacks listener = config.listener;
					BillingOptions options = config.options;
					PlayBillingClient client;
					if (listener != null) {
						ActivityCallbacks purchaseListener = config.listener;
						// Chooses the extended client when the config reports it; both client
						// types receive the same options, activity and config.
						client = config.isExtended()
								? new ExtendedBillingClient(options, this, purchaseListener, config)
								: new PlayBillingClient(options, this, purchaseListener, config);
					} else {
						client = config.isExtended()
								? new ExtendedBillingClient(options, this, config)
								: new PlayBillingClient(options, this, config);
					}
					billingClient = client;
					return;
				}
				// Reached only when options are null; Checks.fail is called and no client is
				// stored.
				Checks.fail("Pending purchases for one-time products must be supported.");
				return;
			}
			Checks.fail("Please provide a valid listener for purchases updates.");
		}
	}

	public final void initConsent(boolean force) {
		// With force set, the consent request runs again even when a manager is already attached.
		if (consentManager == null || force) {
			Context applicationContext = getApplicationContext();
			// The manager lives in a static field, so every activity shares one instance once it
			// is created.
			ConsentCallback manager = ConsentCallback.instance;
			if (manager == null) {
				manager = new ConsentCallback(applicationContext, (byte) 11);
				ConsentCallback.instance = manager;
			}
			consentManager = manager;
			ActivityCallbacks callbacks = new ActivityCallbacks(this);
			ConsentSettingsBuilder settingsBuilder = new ConsentSettingsBuilder(this);
			settingsBuilder.mode = 3;
			settingsBuilder.build();
			ConsentRequest request = new ConsentRequest();
			ConsentState state = manager.state;
			ConsentUpdateListener onSuccess = new ConsentUpdateListener(manager, this, callbacks);
			CallbackWrapper onFailure = new CallbackWrapper(callbacks);
			// The requested flag is written under the state's lock.
			synchronized (state.lock) {
				state.requested = true;
			}
			// remember when the consent update was requested
			state.tracker.timestamps.get().add(System.currentTimeMillis());
			ConsentLoader loader = state.loader;
			ConsentUpdateTask task = new ConsentUpdateTask(loader, this, request, onSuccess, onFailure, (byte) 8, false);
			// The update task is handed to the loader's executor, and this method continues
			// without waiting for its result.
			loader.executor.execute(task);
			// Ads start right away when the stored consent already allows them, without waiting
			// for the update task.
			if (consentManager.state.canRequestAds()) {
				initAds();
			}
		}
	}

	/**
	 * Ads start at most once per activity. The adsStarted flag is set only after the version
	 * check passes, so a rejected version leaves later calls free to try again.
	 */
	public final void initAds() {
		if (adsStarted) {
			return;
		}
		AdsSetup.prepare();
		// The version must have exactly three dot-separated numbers. "24.1.0" parses to major 24,
		// while "24.1" or "24.x.0" becomes 0.0.0.
		String[] parts = TextUtils.split(AdsSetup.version, "\\.");
		VersionInfo version;
		if (parts.length != 3) {
			version = new VersionInfo(0, 0, 0);
		} else {
			try {
				version = new VersionInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			} catch (NumberFormatException e) {
				version = new VersionInfo(0, 0, 0);
			}
		}
		int major = version.major;
		// A major version below 25 is reported to the page and stops here only when the page is
		// loaded; otherwise ads start anyway.
		if (major < 25 && isPageLoaded) {
			webView.evaluateJavascript("adWasCanceled('" + major + "');", null);
			return;
		}
		adsStarted = true;
		// Ad setup runs on a new background thread.
		new Thread(new AdsInitTask(this)).start();
	}

	/**
	 * Any exception here, including from a null premiumProduct, is caught so that showing the
	 * price cannot throw out of this method.
	 */
	public final void showPremiumPrice() {
		try {
			if (isPageLoaded && webView != null) {
				ProductPrice price = findLowestPrice(premiumProduct);
				String formattedPrice = price.formattedPrice;
				String originalPrice = null;
				try {
					ProductPrice defaultPrice = premiumProduct.getDefaultPrice();
					// A struck-through original price is shown only when the default price is
					// strictly higher. For example, a default of 9,990,000 micros against a lowest
					// offer of 4,990,000 shows both prices, and equal prices show one.
					if (defaultPrice != null && defaultPrice.priceMicros > price.priceMicros) {
						originalPrice = defaultPrice.formattedPrice;
					}
				} catch (Exception e) {}
				// show the regular price struck through next to a discounted one
				String priceHtml = originalPrice != null
						? "<s>" + originalPrice + "</s> <strong>" + formattedPrice + "</strong>"
						: formattedPrice;
				// The page update is posted to the UI thread.
				runOnUiThread(new PriceUiTask(this, priceHtml, (byte) 8));
			}
		} catch (Exception e) {}
	}

	public final void openStorePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.mediaplayer_premium"));
		// Pinning the package makes the store app handle the link; without it installed,
		// startActivity throws and the web listing opens instead.
		intent.setPackage("com.android.vending");
		try {
			startActivity(intent);
			return;
		} catch (ActivityNotFoundException e) {
			// no Play Store app, fall back to the browser
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.example.mediaplayer_premium")));
			return;
		}
	}

	public final void requestStorageAccess() {
		// From SDK 30 on, no runtime permission is requested; the user is only told where files
		// can be read from when all-files access is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!Environment.isExternalStorageManager()) {
				showToast("Please use files/ directory.");
			}
			return;
		}
		if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
			permissionGrantCount = permissionGrantCount.intValue() + 1;
			return;
		}
		if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
			showToast("You need to allow file system access");
		}
		// Request code 102 ties this request to the branch in onRequestPermissionsResult that
		// counts the grant.
		requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 102);
	}

	public final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public final void setPremium(boolean premium, boolean notify) {
		String value = premium ? "1" : "0";
		// The flag is stored as the string "1" or "0"; apply writes it in the background, so a
		// read right after sees the new value in memory.
		SharedPreferences.Editor editor = getSharedPreferences("player_preferences", MODE_PRIVATE).edit();
		editor.putString("is_premium", value);
		editor.apply();
		if (isPageLoaded && webView != null) {
			runOnUiThread(new PremiumUiTask(this, premium, notify, (byte) 0));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array means the request was interrupted, so it goes to the superclass
		// without counting.
		if (grantResults.length == 0) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// For codes 98, 100, 101 and 102 only the first result is checked, and a grant adds one to
		// permissionGrantCount; any other code is passed to the superclass.
		if (requestCode == 98) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionGrantCount = permissionGrantCount.intValue() + 1;
			}
			return;
		}
		if (requestCode == 100) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionGrantCount = permissionGrantCount.intValue() + 1;
			}
			return;
		}
		if (requestCode == 101) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionGrantCount = permissionGrantCount.intValue() + 1;
				return;
			}
		} else {
			if (requestCode != 102) {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionGrantCount = permissionGrantCount.intValue() + 1;
			}
		}
	}

	public void preventClick(View view) {
	}

    public final void applyWindowInsets(View root, WindowInsetsCompat holder) {
		if (ignoreInsets) {
			root.setPadding(0, 0, 0, 0);
			return;
		}

		// Starts from the system bar insets.
		Insets insetsCustom = holder.getInsets(WindowInsetsCompat.Type.systemBars());

		int top 	= insetsCustom.top;
		int bottom 	= insetsCustom.bottom;
		int left 	= insetsCustom.left;
		int right 	= insetsCustom.right;

		int sdk = Build.VERSION.SDK_INT;

		if (sdk >= Build.VERSION_CODES.P) {
			final WindowInsets rawAndroidInsets = holder.toWindowInsets();
			if (rawAndroidInsets != null) {
				// keep content clear of display cutouts
				DisplayCutout rawCutout = rawAndroidInsets.getDisplayCutout();

				if (rawCutout != null) {
					// Each side takes the larger of the bar inset and the cutout safe inset. For
					// example, a 63 px status bar under a 120 px cutout gives a top padding of
					// 120.
					top 	= Math.max(top,    rawCutout.getSafeInsetTop());
					bottom 	= Math.max(bottom, rawCutout.getSafeInsetBottom());
					left 	= Math.max(left,   rawCutout.getSafeInsetLeft());
					right 	= Math.max(right,  rawCutout.getSafeInsetRight());
				}
			}
		}

		root.setPadding(left, top, right, bottom);
	}

}
