/*
 * Base activity that flags TV devices, shows short toasts, prints caller-tagged logs while
 * bLogsEnabled is true, and checks storage access. permissionsCheckHandler either counts access
 * that is already granted in iAcceptedPermissions or starts a request. On API 23 to 29 the answer
 * comes back through onRequestPermissionsResult, which adds one for each grant under a request
 * code it knows. bIsTv is only meaningful after onCreate has run. The ad methods and
 * permissionsGrantedCallback are empty here, and playAd returns false.
 */
package de.fenrito.m3uiptv;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;

public class BaseController extends AppCompatActivity {
    protected ValueCallback<Uri[]> mUploadMessage;
    protected ExoPlayer oPlayer;
    protected boolean bLogsEnabled = false;
    protected WebView oM3uWebView = null;
    public boolean bIsTv = false;
    public boolean bWebViewLoaded = false;
    protected boolean bHasWebViewLoadingError = false;
    public static final int REQUEST_SELECT_FILE = 9;
    public static final int REQUEST_CODE_FILE_PICKER = 10;
    /**
     * Grant counter that rises by one for each grant seen and is never lowered here. Calling
     * permissionsCheckHandler again after access was granted adds one more each time.
     */
    public Integer iAcceptedPermissions = 0;
    public static final Integer ALL_REQUIRED_PERMISSIONS = 90;
    public static final Integer REQUEST_INTERNET_ACCESS = 98;
    public static final Integer REQUEST_WIFI_STATE= REQUEST_INTERNET_ACCESS;
    public static final Integer REQUEST_BOOT_RECEIVER = 100;
    public static final Integer REQUEST_STORAGE_ACCESS = 101;
    public static final Integer REQUEST_STORAGE_MANAGE = 1011;
    public static final Integer REQUEST_STORAGE_WRITE_ACCESS = 102;
    public static final Integer REQUEST_CAMERA_ACCESS = 103;
    public static final Integer REQUEST_CODE_PICK_FILE = 105;
    public static final Integer REQUEST_CODE_APP_STORAGE_ACCESS = 106;

    public BaseController() {
    }

    public void printToast(String sText) {
        Toast.makeText(this, sText, Toast.LENGTH_SHORT).show();
    }

    public void log(String message) {
        if(bLogsEnabled) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The frame at fixed index 3 is printed as the caller, so routing log through another
            // helper method changes which frame is reported.
            StackTraceElement callerStack = stackTrace[3];

            System.out.println("### Logs >>>" + message + "<<< Stack: " + callerStack.getClassName() + "->" + callerStack.getMethodName() + ", Zeile: " + callerStack.getLineNumber());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Check if the device is a TV
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Only UI_MODE_TYPE_TELEVISION sets bIsTv; other mode types such as car or watch leave it
        // false.
        int uiModecontrol = uiModeManager.getCurrentModeType();
        if (uiModecontrol == Configuration.UI_MODE_TYPE_TELEVISION) {
            bIsTv = true;
        }

        // The TV check runs before super.onCreate, so bIsTv is already set while the framework
        // creates the activity.
        super.onCreate(savedInstanceState);
    }

    /**
     * On API 30 and up this opens the system page for granting this package all-files access,
     * addressed by a package: URI built from BuildConfig.APPLICATION_ID. The answer arrives as an
     * activity result with request code 106. Below API 30 nothing happens.
     */
    protected void requestAllFilesAccessIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  // Check if the API is 30 or higher
            Intent intentAllFileAccess = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + BuildConfig.APPLICATION_ID));
            startActivityForResult(intentAllFileAccess, REQUEST_CODE_APP_STORAGE_ACCESS);
        }
    }

    /**
     * Below API 23 nothing happens. On API 23 and up, iAcceptedPermissions is increased here only
     * if access was already granted. Otherwise, on API 23 to 29, the increase happens in
     * onRequestPermissionsResult.
     */
    protected void permissionsCheckHandler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {  // Check if the API is 30 or higher
            if (!Environment.isExternalStorageManager()) {
                printToast("You need to allow file system access");
                requestAllFilesAccessIntent();
            }else {
                iAcceptedPermissions++;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Check if API 23 or higher
            // check for file system access
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The toast only appears when the system says a rationale should be shown, such as
                // after an earlier denial; the request is made either way.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    printToast("You need to allow file system access");
                }

                // Requested under code 102, whose branch in onRequestPermissionsResult adds one to
                // the counter on a grant.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_WRITE_ACCESS);
            }else {
                iAcceptedPermissions++;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so it is handed to super
        // without counting.
        if(grantResults.length == 0){
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            return;
        }else if (permsRequestCode == REQUEST_INTERNET_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf das Internet wurde nicht gestattet");
                return;
            } else {
                iAcceptedPermissions++;
            }
        } else if (permsRequestCode == REQUEST_BOOT_RECEIVER) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf Autostart wurde nicht gestattet");
                return;
            } else {
                iAcceptedPermissions++;
            }
        } else if (permsRequestCode == REQUEST_WIFI_STATE) {
            if ( grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf WIFI wurde nicht gestattet");
                return;
            } else {
                iAcceptedPermissions++;
            }
        } else if (permsRequestCode == REQUEST_STORAGE_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf Speicher wurde nicht gestattet");
                return;
            } else {
                iAcceptedPermissions++;
            }
        } else if (permsRequestCode == REQUEST_STORAGE_WRITE_ACCESS) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                log("Der Zugriff auf Speicher wurde nicht gestattet");
                return;
            } else {
                iAcceptedPermissions++;
            }
        }else{
            // Unknown codes are logged and passed on to super unchanged.
            log("Permission-Code: "+permsRequestCode);
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            return;
        }
    }

        public boolean playAd(){
        return false;
    }

    public void hideAd(){
    }

    protected void initAds(){
    }

    protected void permissionsGrantedCallback() {
    }
}
