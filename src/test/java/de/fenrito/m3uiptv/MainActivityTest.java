/*
 * Robolectric tests of MainActivity and the page bridge it hands to the WebView. RecordingWebView
 * collects the scripts sent to the page in RecordingWebView.calls; the list is cleared before each
 * test, and Host.stop ends the service after each. Most tests start through loaded, which marks
 * the page as loaded and clears the calls, so assertions see only the test's own output. The tests
 * cover the page served from the assets, the TV page, the three pickers (requests 9, 10 and 11),
 * saving data, keys and Back, auto-play and boot, loading a video with headers and DRM, seeking,
 * page settings, and BaseController's all-files permission check.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.JavascriptBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainActivityTest {
    /**
     * A one-channel playlist; playlist writes it after a UTF-8 byte order mark, and the tests
     * expect the app to return it without the mark.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1:9/news.m3u8\n";
    /**
     * The activity consumes this extra: after start it is gone from the intent, and
     * autoPlayPending holds it instead.
     */
    static final String AUTO_PLAY = "de.fenrito.m3uiptv.AUTO_PLAY_LAST_CHANNEL";

    @Before
    public void clear() {
        RecordingWebView.calls.clear();
    }

    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Every method of the proxy returns the parsed Uri, so only getUrl gives a usable answer; that
     * is enough for shouldInterceptRequest here.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    static File playlist(String name) throws Exception {
        // A new temp directory for each file, so the file is that directory's only entry.
        File file = new File(Files.createTempDirectory("m3u").toFile(), name);
        Files.write(file.toPath(), ("\uFEFF" + PLAYLIST).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Not on TV; loadSuccess marks the page as loaded, and the scripts it causes are cleared.
     */
    static MainActivity loaded() {
        MainActivity activity = Host.start(false, null);
        activity.jsInterface.loadSuccess();
        RecordingWebView.calls.clear();
        return activity;
    }

    @Test
    public void startServesThePageFromAssetsAndAttachesThePlayer() throws Exception {
        MainActivity activity = Host.start(false, null);

        assertEquals("http://localhost/assets/index.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The WebView stays hidden until the page reports loadSuccess.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertSame(activity.jsInterface, shadowOf(activity.webView).getJavascriptInterface("m3uConnector"));
        assertNotNull(activity.player);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Only localhost asset URLs are intercepted: a missing asset gives a response with no
        // data, and another host gives null, so the WebView loads that itself.
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView, request(activity.startUrl));
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("app.js"));
        assertNull(client.shouldInterceptRequest(activity.webView, request("http://localhost/assets/none.js")).getData());
        assertNull(client.shouldInterceptRequest(activity.webView, request("http://example.org/assets/index.html")));
    }

    @Test
    public void televisionGetsTheTvPage() {
        MainActivity activity = Host.start(true, null);

        assertEquals("http://localhost/assets/index-tv.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("", activity.jsInterface.getDeviceMode());
    }

    @Test
    public void documentPickerResultReachesThePageWithoutByteOrderMark() throws Exception {
        MainActivity activity = loaded();
        JavascriptBridge bridge = activity.jsInterface;
        // internal opens the system document picker, which pick answers as request 10.
        bridge.openFileExplorer("internal");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());

        assertEquals(10, Host.pick(activity, playlist("My 'list'.m3u")));

        // The page gets the name without its extension and with the single quotes removed, so My
        // 'list'.m3u becomes My list.
        assertTrue(RecordingWebView.calls.contains("javascript:pickInternalFileCache('My list');"));
        assertEquals(PLAYLIST, bridge.getInternalFileExplorerCache());
        bridge.clearInternalFileExplorerCache();
        assertEquals("", bridge.getInternalFileExplorerCache());
    }

    @Test
    public void fileExplorerReturnsTheChosenFileForRequest11() throws Exception {
        File file = playlist("old.m3u");
        // show lists the temp directory: entry 0 is its parent, and entry 1 the only file in it,
        // whose path open returns as the result.
        FileExplorerActivity explorer = Robolectric.setupActivity(FileExplorerActivity.class);
        explorer.show(file.getParentFile());
        assertEquals(file.getParentFile().getParentFile(), explorer.entries.get(0));
        explorer.open(explorer.entries.get(1));
        assertEquals(file.getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("selectedFilePath"));

        MainActivity activity = loaded();
        // The explorer is started for request 11 by hand, so pick answers it with the path extra.
        activity.startActivityForResult(new Intent(activity, FileExplorerActivity.class), 11);
        assertEquals(11, Host.pick(activity, file));

        assertTrue(RecordingWebView.calls.contains("javascript:pickInternalFileCache('old');"));
        assertEquals(PLAYLIST, activity.jsInterface.getInternalFileExplorerCache());
    }

    @Test
    public void pageFileInputIsAnsweredOnceThenCleared() {
        MainActivity activity = loaded();
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // The test starts with no callback held by the activity.
        activity.filePathCallback = null;
        // A true return means the client took the callback; the chooser intent goes out as request
        // 9.
        assertTrue(new unnamed.WebChromeClientImpl(activity).onShowFileChooser(activity.webView, callback,
                new WebChromeClient.FileChooserParams() {
                    public Intent createIntent() { return chooser; }
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[0]; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                }));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);

        Uri uri = Uri.parse("content://files/list.m3u");
        // The result reaches the page's callback as a one-element array, and the activity then
        // drops the callback, so it is answered only once.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));

        assertSame(uri, answer[0][0]);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void saveAppDataWritesToDownloadsAndTellsThePage() throws Exception {
        MainActivity activity = loaded();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The app's insert into Downloads gets the Uri with id 1, where the output stream is
        // registered, so what it writes lands in file.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), file);

        activity.jsInterface.saveAppData("backup.json", "{\"a\":1}");
        // The write and the callback to the page complete only after the main looper runs.
        Host.idle();

        assertEquals("{\"a\":1}", file.toString("UTF-8"));
        assertTrue(RecordingWebView.calls.contains("saveAppDataCallback(true);"));
    }

    @Test
    public void keysReachThePageOnlyOnceItHasLoaded() {
        MainActivity activity = Host.start(false, null);
        // Before loadSuccess no key reaches the page; afterwards channel up and play/pause are
        // sent as doKey scripts, and KEYCODE_TV finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertTrue(RecordingWebView.calls.isEmpty());

        activity.jsInterface.loadSuccess();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(RecordingWebView.calls.contains("doKey(1011)"));
        assertTrue(RecordingWebView.calls.contains("doKey(1015)"));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TV));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesVisibleControlsElseGoesToThePageAsF2() {
        MainActivity activity = loaded();
        // With the controls hidden, Back goes to the page as the F2 key.
        activity.onBackPressed();
        assertEquals("key " + KeyEvent.KEYCODE_F2, RecordingWebView.calls.get(0));

        // Without animation, show and hide take effect at once, so isFullyVisible reflects them
        // straight away.
        activity.playerControlView.setAnimationEnabled(false);
        activity.playerControlView.show();
        RecordingWebView.calls.clear();
        activity.onBackPressed();
        assertEquals("hideControls();", RecordingWebView.calls.get(0));
        assertFalse(activity.playerControlView.isFullyVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backBeforeThePageHasLoadedLeaves() {
        MainActivity activity = Host.start(false, null);
        // Before the page has loaded, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadSuccessShowsThePageAndRunsTheWaitingAutoPlay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(AUTO_PLAY, true);
        MainActivity activity = Host.start(false, intent);
        assertTrue(activity.autoPlayPending);
        // The extra is taken out of the intent, so a later re-creation would not auto-play again.
        assertFalse(activity.getIntent().hasExtra(AUTO_PLAY));

        activity.jsInterface.loadSuccess();
        Host.idle();

        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(activity.isPageLoaded);
        assertFalse(activity.autoPlayPending);
        assertTrue(RecordingWebView.calls.get(0).contains("loadChannel(getLastPlayedChannel())"));

        RecordingWebView.calls.clear();
        // On an already loaded page, a new intent with the extra requests the last channel once
        // the looper runs, leaving nothing pending.
        activity.onNewIntent(new Intent().putExtra(AUTO_PLAY, true));
        Host.idle();
        assertTrue(RecordingWebView.calls.get(0).contains("loadChannel(getLastPlayedChannel())"));
        assertFalse(activity.autoPlayPending);
    }

    @Test
    public void bootStartsTheAppToPlayTheLastChannelOnlyWithAutostartOn() {
        MainActivity activity = loaded();
        Application app = RuntimeEnvironment.getApplication();
        // With autostart off, the boot broadcast starts nothing; with it on and the overlay
        // permission granted, MainActivity is started with FLAG_ACTIVITY_NEW_TASK.
        activity.jsInterface.setAutostartEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        activity.jsInterface.setAutostartEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The booted intent is opened as the system would, after the old activity has been
        // destroyed.
        Host.controller.pause().stop().destroy();
        MainActivity booted = Host.open(started);
        booted.jsInterface.loadSuccess();
        Host.idle();
        assertTrue(RecordingWebView.calls.get(0).contains("loadChannel(getLastPlayedChannel())"));
    }

    @Test
    public void loadVideoPlaysTheChannelWithItsHeadersAndLicence() {
        MainActivity activity = loaded();
        JavascriptBridge bridge = activity.jsInterface;
        // The header string X-Token=abc becomes a header named X-Token with value abc; the user
        // agent and referer are also sent with licence requests.
        bridge.setChannelCustomData("Agent/1", "http://ref.example/", "X-Token=abc");
        bridge.setDrmLicense("https://licence.example/wv", "widevine");
        bridge.loadVideo("http://127.0.0.1:9/news.m3u8", "News", "", "false");
        Host.idle();

        MediaItem item = activity.player.getCurrentMediaItem();
        assertEquals("http://127.0.0.1:9/news.m3u8", item.localConfiguration.uri.toString());
        MediaItem.DrmConfiguration drm = item.localConfiguration.drmConfiguration;
        assertEquals(C.WIDEVINE_UUID, drm.scheme);
        assertEquals("https://licence.example/wv", drm.licenseUri.toString());
        assertEquals("http://ref.example/", drm.licenseRequestHeaders.get("Referer"));
        assertEquals("Agent/1", drm.licenseRequestHeaders.get("User-Agent"));
        assertEquals("abc", drm.licenseRequestHeaders.get("X-Token"));
        assertEquals("", activity.currentChannel.subtitle);
        assertTrue(activity.player.getPlayWhenReady());

        // A clearkey licence is kept as JSON, with no DRM configuration; an empty widevine licence
        // clears the scheme.
        bridge.setDrmLicense("{\"keys\":[]}", "clearkey");
        assertEquals("{\"keys\":[]}", activity.clearKeyJson);
        assertNull(activity.drmConfiguration);
        bridge.setDrmLicense("", "widevine");
        assertEquals("", activity.clearKeyJson);
        assertNull(activity.drmScheme);
    }

    @Test
    public void jumpsMoveBySkipStepsAndStopAtTheStart() {
        MainActivity activity = loaded();
        JavascriptBridge bridge = activity.jsInterface;
        // Steps are 30 s: jumpToTime(100) goes to 100 s; two steps back give 40000 ms; one forward
        // gives 70000; five back would be -80 s, so the position stops at 0. Each move sends
        // flashTime in seconds.
        bridge.setSkipStepsSize("30");
        bridge.jumpToTime(100);
        bridge.jumpBackward(2);
        assertEquals(40000, activity.player.getCurrentPosition());
        bridge.jumpForward(1);
        assertEquals(70000, activity.player.getCurrentPosition());
        bridge.jumpBackward(5);
        assertEquals(0, activity.player.getCurrentPosition());
        assertEquals("[flashTime(100);, flashTime(40);, flashTime(70);, flashTime(0);]", RecordingWebView.calls.toString());
    }

    @Test
    public void pageSettingsApplyAndCloseAppFinishes() {
        MainActivity activity = loaded();
        JavascriptBridge bridge = activity.jsInterface;
        // A non-numeric buffer length leaves timeoutSeconds at 15.
        bridge.setBufferLength("abc");
        assertEquals(15, activity.timeoutSeconds.intValue());
        bridge.setBufferLength("30");
        assertEquals(30, activity.timeoutSeconds.intValue());
        bridge.setAspectMode("zoom");
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.getResizeMode());
        bridge.setPreferredTrackLanguage("de");
        assertEquals("de", activity.player.getTrackSelectionParameters().preferredAudioLanguages.get(0));
        bridge.setBackgroundPlaybackEnabled(false);
        assertFalse(activity.shouldAutoPlay);

        View root = activity.findViewById(R.id.main_root);
        // System bar insets of left 1, top 2, right 3, bottom 4; with the cutout mode off, the
        // root is padded by them, and with it on, the top padding is 0.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build();
        bridge.setCameraCutoutMode(false);
        activity.applyWindowInsets(root, insets);
        assertEquals(2, root.getPaddingTop());
        assertEquals(3, root.getPaddingRight());
        bridge.setCameraCutoutMode(true);
        activity.applyWindowInsets(root, insets);
        assertEquals(0, root.getPaddingTop());

        // Without the overlay permission, enabling autostart still saves the preference and sends
        // the user to the overlay permission settings.
        ShadowSettings.setCanDrawOverlays(false);
        bridge.setAutostartEnabled(true);
        assertTrue(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("autostart_enabled", false));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        bridge.closeApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allFilesAccessIsAskedForOnlyWhileMissingAndCountedOnceGranted() {
        // BaseController is run on its own; the added external directory gives the permission
        // check a storage path.
        BaseController screen = Robolectric.buildActivity(BaseController.class).setup().get();
        AppOpsManager appOps = screen.getSystemService(AppOpsManager.class);
        int uid = screen.getApplicationInfo().uid;
        ShadowEnvironment.addExternalDir("storage");

        // With the all-files op refused, the check opens the all-files access settings and shows a
        // toast, and the counter stays at 0.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen.permissionsCheckHandler();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals("You need to allow file system access", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.iAcceptedPermissions.intValue());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, nothing is started and no new toast appears (the count stays 1),
        // and the counter becomes 1.
        screen.permissionsCheckHandler();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, screen.iAcceptedPermissions.intValue());
    }
}
