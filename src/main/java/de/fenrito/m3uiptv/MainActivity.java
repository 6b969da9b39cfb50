/*
 * Hosts the app's local web interface in a full-screen WebView and bridges it to native playback
 * and input. onCreate picks the phone or TV start page, starts a background startup task and
 * builds the views and controls. setUpWebView configures the WebView, serves /assets/ URLs through
 * a handler registry and loads the start page. Files the user picks come back through
 * onActivityResult, are read into the shared messageBuilder, and their names are passed to the
 * page's pickInternalFileCache function. Key presses, back presses and leaving the app become page
 * script calls, player actions or picture-in-picture.
 */
package de.fenrito.m3uiptv;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionRunnable;
import unnamed.AssetLoader;
import unnamed.JavascriptBridge;
import unnamed.AssetPathHandler;
import unnamed.AssetHandlerRegistry;
import unnamed.PlayerActivity;
import unnamed.DrmRunnable;
import unnamed.ThreadFactoryImpl;
import unnamed.AssetWebViewClient;
import unnamed.ClickListener;
import unnamed.WebChromeClientImpl;
import unnamed.StartupCallback;
import unnamed.TaskRunner;
import unnamed.AssetMapping;

public class MainActivity
  extends PlayerActivity
{
  public static final int NO_FLAGS = 0;
  /**
   * Default start page, served from /assets/ by the asset handler set up in setUpWebView; onCreate
   * swaps it for the TV page when isTelevision is set.
   */
  public String startUrl = "http://localhost/assets/index.html";
  /**
   * onCreate clears this together with switching to the TV start page.
   */
  public boolean isPhoneLayout = true;
  // the rewarded ad: loaded and kept until shown, and whether a load is under way
  public unnamed.RewardedAdHolder rewardedAd = null;
  public boolean adLoading = false;
  // page settings: auto-play request for the page, picture-in-picture on leaving, ad unit, skip step in seconds
  public boolean autoStartLastChannel = false;
  public boolean pipEnabled = false;
  public String admobId = "";
  public int skipStepSize = 10;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // requestWindowFeature has to run before any content view is set, so both window calls come
    // ahead of super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);
    // Unless isPageLoaded and webView are already set at this point, an auto-play extra only marks
    // autoPlayPending.
    handleIntent(getIntent());

    if (isTelevision)
    {
      this.startUrl = "http://localhost/assets/index-tv.html";
      this.isPhoneLayout = false;
    }

    // The startup task, views and brightness and volume controls are built only while exoPlayer is
    // still null; with a player already present, onCreate skips all of them.
    if (exoPlayer == null)
    {
      // The startup task runs on its own single-thread executor; TaskRunner wraps that same
      // executor, and StartupCallback holds this activity for the result.
      ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactoryImpl((byte) 0));
      TaskRunner taskRunner = new TaskRunner(service);
      Context context = getApplicationContext();
      StartupCallback callback = new StartupCallback(this);
      service.execute(new DrmRunnable(taskRunner, callback, context, (byte) 24));

      initViews();
      setupBrightnessControls();
      setupVolumeControls();
    }
  }

  /**
   * Consumes a one-shot auto-play extra from the launch or new intent; a null intent or one
   * without the extra does nothing.
   */
  public final void handleIntent(Intent intent)
  {
    if(intent != null)
    {
      if (intent.getBooleanExtra("de.fenrito.m3uiptv.AUTO_PLAY_LAST_CHANNEL", false))
      {
        // Removing the extra before acting means the same intent, kept through setIntent, cannot
        // trigger auto-play a second time.
        intent.removeExtra("de.fenrito.m3uiptv.AUTO_PLAY_LAST_CHANNEL");
        // If the page or WebView is not ready yet, autoPlayPending = true records the pending request.
        // Otherwise the flag is cleared and the action runs on the UI thread now.
        if (this.isPageLoaded && webView != null)
        {
          autoPlayPending = false;
          runOnUiThread(new ActionRunnable(this, (byte) 1));
        }
        else
        {
          autoPlayPending = true;
        }
      }
    }
  }

  @Override
  public final void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this newest intent rather than the launch
    // intent.
    setIntent(intent);
    handleIntent(intent);
  }

  /**
   * If webViewContainer is missing it shows a toast and returns, leaving webView as it was (only
   * jsInterface has been replaced).
   */
  public final void setUpWebView()
  {
    jsInterface = new JavascriptBridge(this);

    FrameLayout container = findViewById(R.id.webViewContainer);
    if (container == null)
    {
      showToast("Error: WebView layout not found!");
      return;
    }

    final SafeWebView myWebView = new SafeWebView(this, null);

    // Software rendering is forced only for one device model and maker on API 31 and 32; every
    // other device keeps the default layer type.
    if (Build.MODEL.contains("G10") && (Build.MANUFACTURER.equalsIgnoreCase("TCL") || Build.BRAND.equalsIgnoreCase("TCL")))
    {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2)
      {
        myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    }

    this.webView = myWebView;

    webView.setLayoutParams(new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));

    webView.setKeepScreenOn(true);
    // The view is added hidden; nothing in this method makes it visible.
    webView.setVisibility(View.GONE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
    {
      webView.setFocusedByDefault(true);
    }

    container.addView(webView);

    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setFocusable(true);
    webView.setFocusableInTouchMode(true);

    WebSettings settings = webView.getSettings();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      settings.setSafeBrowsingEnabled(false);
      webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
    }

    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    settings.setAllowFileAccess(true);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowContentAccess(true);
    settings.setAllowUniversalAccessFromFileURLs(false);

    // Page scripts reach native code through the object named m3uConnector.
    webView.addJavascriptInterface(jsInterface, "m3uConnector");

    // Lets the page start media playback without a user tap.
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    webView.setInitialScale(100);

    // Screens narrower than 1300 physical pixels get 70% initial scale instead of 100%; for
    // example a 1080-pixel-wide phone loads at 70, a 1920-pixel-wide TV at 100.
    if(Resources.getSystem().getDisplayMetrics().widthPixels < 1300)
    {
      webView.setInitialScale(70);
    }

    if (userAgent != null)
    {
      settings.setUserAgentString(userAgent);
    }

    List<AssetMapping> mappings = new ArrayList<>();
    AssetLoader assetLoader = new AssetLoader(this);

    mappings.add(new AssetMapping("/assets/", assetLoader));

    List<AssetPathHandler> handlers = new ArrayList<>();

    for (AssetMapping mapping : mappings)
    {
      handlers.add(new AssetPathHandler(mapping.path, mapping.loader));
    }

    AssetHandlerRegistry handler = new AssetHandlerRegistry(handlers);

    webView.setWebViewClient(new AssetWebViewClient(this, handler));

    webView.setWebChromeClient(new WebChromeClientImpl(this));

    webView.loadUrl(startUrl);

    // Taps on the optional touch-intercept view go to ClickListener; layouts without that view
    // skip this.
    View overlay = findViewById(R.id.webViewTouchIntercept);
    if (overlay != null)
    {
      overlay.setOnClickListener(new ClickListener(this));
    }
  }

  @Override
  public final void onUserLeaveHint()
  {
    // PiP is tried only when pipEnabled is set and the player is actively playing; the page's
    // clearUi() is called before switching.
    if (this.pipEnabled)
    {
      if (exoPlayer != null && exoPlayer.isPlaying())
      {
        webView.evaluateJavascript("clearUi();", null);

        // Try to use PiP mode if available.
        try
        {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))
          {
            // The window ratio is fixed at 16:9 whatever the stream's real size.
            Rational aspectRatio = new Rational(16, 9);
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
            builder.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(builder.build());
          }
        }
        catch (Exception ignored)
        {
        }
      }
    }
    // Any failure to enter PiP is swallowed above, so the activity still leaves through super
    // normally.
    super.onUserLeaveHint();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Handles three request codes: 9 answers a pending WebView file chooser, 11 carries a file
    // path from an internal picker, 10 carries a document URI; 11 and 10 read the file into
    // messageBuilder and then pass its name to the page.
    try
    {
      // A cancelled or empty result still calls the chooser with null so the page's pending
      // request completes; the callback is cleared so it is never answered twice.
      if (requestCode == 9 && filePathCallback != null)
      {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null)
        {
          results = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        return;
      }
    }
    catch (Exception ex)
    {
      // After this toast, control falls through to the other request-code checks and super.
      showToast("Something went wrong. Please use other file explorer.");
    }

    if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null)
    {
      String path = data.getStringExtra("selectedFilePath");
      if (path != null && webView != null)
      {
        try
        {
          // loadFileContent shows its own toast and rethrows on read errors, which skips the page
          // call below.
          loadFileContent(path);

          // Quotes are stripped because the name is spliced into a single-quoted script string;
          // the extension is cut only when a dot follows the first character, so list.m3u becomes
          // list while .hidden keeps its dot.
          String fileName = new File(path).getName();
          fileName = fileName.replace("'", "");
          fileName = fileName.replace("\"", "");

          if (fileName.lastIndexOf('.') > 0)
          {
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
          }

          webView.evaluateJavascript("javascript:pickInternalFileCache('" + fileName + "');", null);
        }
        catch (IOException ignored)
        {
        }
      }
    }

    if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null)
    {
      Uri uri = data.getData();
      if (uri != null)
      {
        try
        {
          // Persisting read access keeps the URI usable later; a provider that refuses throws
          // SecurityException, which is ignored, and the file is still read this once.
          final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
          getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
        catch (SecurityException ignored)
        {
        }

        String cleanName = null;
        // For content URIs the provider's display name is preferred; for other schemes, or if the
        // query yields no row, the last path segment is used.
        if ("content".equals(uri.getScheme()))
        {
          try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null))
          {
            if (cursor != null && cursor.moveToFirst())
            {
              cleanName = cursor.getString(0);
            }
          }
        }

        if (cleanName == null)
        {
          cleanName = uri.getLastPathSegment();
        }

        // messageBuilder is replaced, not appended to, so it holds only the newest picked file's
        // text.
        messageBuilder = new StringBuilder();

        try (InputStream inputStream = getContentResolver().openInputStream(uri))
        {
          try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8))
          {
            char[] buffer = new char[16384];
            int bytesRead;
            boolean firstChunk = true;

            while ((bytesRead = reader.read(buffer)) != -1)
            {
              if (firstChunk)
              {
                firstChunk = false;
                // A UTF-8 byte order mark decodes to U+FEFF as the first char; it is dropped from
                // the first chunk only, so a first read of 100 chars keeps chars 1 to 99.
                if (bytesRead > 0 && buffer[0] == '\uFEFF')
                {
                  messageBuilder.append(buffer, 1, bytesRead - 1);
                  continue;
                }
              }
              messageBuilder.append(buffer, 0, bytesRead);
            }

            if (webView != null)
            {
              // Same quote stripping and extension cut as the file-path branch above.
              String fileName = cleanName.replace("'", "");
              fileName = fileName.replace("\"", "");

              if (fileName.lastIndexOf('.') > 0)
              {
                fileName = fileName.substring(0, fileName.lastIndexOf('.'));
              }

              webView.evaluateJavascript("javascript:pickInternalFileCache('" + fileName + "');", null);
            }
            else
            {
              showToast("Something went wrong. Please try again.");
            }
          }
        }
        catch (IOException e)
        {
          showToast("Error reading this file. Please check the file.");
        }
        catch (OutOfMemoryError oom)
        {
          // Catching OutOfMemoryError ends a very large file with a message instead of a crash;
          // whatever was read so far stays in messageBuilder.
          showToast("Your device does not have enough free memory to read this file.");
        }
      }
    }
    // super runs for every request code, including those handled above, except the code-9 path
    // that returns early.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onBackPressed()
  {
    // Back first hides fully visible player controls; with the page loaded it is sent to the page
    // as an F2 key-down; only before page load does the default back behaviour run.
    if (playerControlView != null && playerControlView.isFullyVisible())
    {
      hideControls();
    }
    else if (this.isPageLoaded)
    {
      KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2);
      webView.dispatchKeyEvent(keyEvent);
    }
    else
    {
      super.onBackPressed();
    }
  }

  /**
   * Same chunked UTF-8 read with BOM removal as the document-URI branch, but from a file path;
   * IOException is shown and rethrown, while OutOfMemoryError only shows a toast and returns
   * normally.
   */
  public final void loadFileContent(String filePath) throws IOException
  {
    File file = new File(filePath);
    messageBuilder = new StringBuilder();

    try (InputStream inputStream = new FileInputStream(file))
    {
      try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8))
      {
        // The file is read in chunks of up to 16384 chars, so a 40000-char file takes at least
        // three reads, for example 16384, 16384 and 7232.
        char[] buffer = new char[16384];
        int bytesRead;
        boolean firstChunk = true;

        while ((bytesRead = reader.read(buffer)) != -1)
        {
          if (firstChunk)
          {
            firstChunk = false;
            if (bytesRead > 0 && buffer[0] == '\uFEFF')
            {
              messageBuilder.append(buffer, 1, bytesRead - 1);
              continue;
            }
          }

          messageBuilder.append(buffer, 0, bytesRead);
        }
      }
    }
    catch (IOException e)
    {
      showToast("Error reading this file. Please check the file.");
      throw e;
    }
    catch (OutOfMemoryError oom)
    {
      showToast("Your device does not have enough free memory to read this file.");
    }
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    // Acts only while isPageLoaded: key-downs from TV remote, media and gamepad keys call the
    // page's doKey with a fixed code or a player method and are consumed; gamepad A and B (both
    // directions) and L1 and R1 (down only) are remapped and passed on.
    final int action = event.getAction();
    final int keyCode = event.getKeyCode();
    int remappedKeyCode;

    // On key-up only A and B are remapped, so their up events match the remapped downs; L1 and R1
    // up events pass through with their own codes.
    if (this.isPageLoaded && action == KeyEvent.ACTION_UP)
    {
      // Gamepad button intercept
      if (keyCode == KeyEvent.KEYCODE_BUTTON_A)
      {
        remappedKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
      }
      else if (keyCode == KeyEvent.KEYCODE_BUTTON_B)
      {
        remappedKeyCode = KeyEvent.KEYCODE_BACK;
      }
      else
      {
        remappedKeyCode = 0;
      }
    }
    else
    {
      remappedKeyCode = 0;
    }

    if (this.isPageLoaded && action == KeyEvent.ACTION_DOWN)
    {
      // UI command forwarding; some gamepad buttons are remapped to DPAD keys
      switch (keyCode)
      {
        // HOME is the one page-forwarded key that also falls through to the default dispatch
        // afterwards, since it breaks instead of returning.
        case KeyEvent.KEYCODE_HOME:
          webView.evaluateJavascript("doKey(999)", null);
          break;

        case KeyEvent.KEYCODE_MENU:
          webView.evaluateJavascript("doKey(1007)", null);
          return true;

        case KeyEvent.KEYCODE_TV:
          // The TV key closes the activity instead of reaching the page.
          finish();
          return true;

        case KeyEvent.KEYCODE_GUIDE:
          webView.evaluateJavascript("doKey(1006)", null);
          return true;

        case KeyEvent.KEYCODE_LAST_CHANNEL:
          webView.evaluateJavascript("doKey(1017)", null);
          return true;

        case KeyEvent.KEYCODE_TV_TELETEXT:
          webView.evaluateJavascript("doKey(1002)", null);
          return true;

        case KeyEvent.KEYCODE_HELP:
          webView.evaluateJavascript("doKey(1005)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_A:
          remappedKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
          break;

        case KeyEvent.KEYCODE_BUTTON_B:
          remappedKeyCode = KeyEvent.KEYCODE_BACK;
          break;

        case KeyEvent.KEYCODE_BUTTON_X:
          webView.evaluateJavascript("doKey(1001)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_Y:
          webView.evaluateJavascript("doKey(1006)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_START:
          webView.evaluateJavascript("doKey(1007)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_SELECT:
          webView.evaluateJavascript("doKey(1017)", null);
          return true;

        case KeyEvent.KEYCODE_MEDIA_PLAY:
          // Play, pause and stop go straight to the player, while the play/pause toggle is left to
          // the page.
          resumePlayback();
          return true;

        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          pausePlayback();
          return true;

        case KeyEvent.KEYCODE_CAPTIONS:
          webView.evaluateJavascript("doKey(1002)", null);
          return true;

        case KeyEvent.KEYCODE_SETTINGS:
          webView.evaluateJavascript("doKey(1007)", null);
          return true;

        case KeyEvent.KEYCODE_SEARCH:
          webView.evaluateJavascript("doKey(1001)", null);
          return true;

        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          webView.evaluateJavascript("doKey(1015)", null);
          return true;

        case KeyEvent.KEYCODE_MEDIA_STOP:
          stopPlayback();
          return true;

        case KeyEvent.KEYCODE_MEDIA_NEXT:
          webView.evaluateJavascript("doKey(1011)", null);
          return true;

        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          webView.evaluateJavascript("doKey(1012)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_L1:
          remappedKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
          break;

        case KeyEvent.KEYCODE_BUTTON_R1:
          remappedKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
          break;

        case KeyEvent.KEYCODE_BUTTON_L2:
          webView.evaluateJavascript("doKey(1020)", null);
          return true;

        case KeyEvent.KEYCODE_BUTTON_R2:
          webView.evaluateJavascript("doKey(1021)", null);
          return true;

        case KeyEvent.KEYCODE_INFO:
          webView.evaluateJavascript("doKey(1005)", null);
          return true;

        case KeyEvent.KEYCODE_CHANNEL_UP:
          webView.evaluateJavascript("doKey(1011)", null);
          return true;

        case KeyEvent.KEYCODE_CHANNEL_DOWN:
          webView.evaluateJavascript("doKey(1012)", null);
          return true;

        case KeyEvent.KEYCODE_PROG_RED:
          webView.evaluateJavascript("doKey(1001)", null);
          return true;

        case KeyEvent.KEYCODE_PROG_GREEN:
          webView.evaluateJavascript("doKey(1002)", null);
          return true;

        case KeyEvent.KEYCODE_PROG_YELLOW:
          webView.evaluateJavascript("doKey(1003)", null);
          return true;

        case KeyEvent.KEYCODE_PROG_BLUE:
          webView.evaluateJavascript("doKey(1004)", null);
          return true;
      }
    }

    // A positive remappedKeyCode replaces the event with a fresh KeyEvent that keeps the action but uses
    // the remapped key code. Zero passes the original event through untouched.
    return super.dispatchKeyEvent((remappedKeyCode <= 0) ? event : new KeyEvent(action, remappedKeyCode));
  }

}
