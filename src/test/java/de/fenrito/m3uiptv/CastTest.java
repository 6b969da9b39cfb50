/*
 * Robolectric tests of casting from MainActivity. Each test builds the playback service and
 * registers it as the bind target, sets up the activity and drives the page's JavaScript bridge
 * directly. One test walks a whole cast session: the route chooser, the load with metadata and DRM
 * data, seeking, and the hand-back to the local player at the cast position. The others check that
 * a screen replaced by rotation stops following sessions, the retry limit of loadCastMedia, seek
 * clamping on the receiver, and buildMediaInfo's DRM custom data.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.common.collect.ImmutableMap;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.CastPlayer;
import unnamed.JavascriptBridge;

/**
 * Main-looper work runs only when a test idles the looper, so the tests decide when posted steps
 * happen.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private static final String STREAM = "https://streams.example.com/live/one.m3u8";

    private ServiceController<PlaybackService> serviceController;
    private ActivityController<MainActivity> activityController;
    private MainActivity activity;
    private JavascriptBridge page;
    private SessionManager devices;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created first, so its localBinder exists when the activity binds during
        // setup.
        serviceController = Robolectric.buildService(PlaybackService.class).create();
        // The activity's bindService then connects to this binder instead of resolving a real
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), serviceController.get().localBinder);
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        // Lets the service connection and start-up callbacks that were posted during setup run.
        idle();
        page = new JavascriptBridge(activity);
        // Sessions that the tests start and end through this session manager are what the activity
        // reacts to.
        devices = CastContext.getSharedInstance(activity).getSessionManager();
    }

    @After
    public void closeApp() throws ReflectiveOperationException {
        // The activity is destroyed before the service, so it unbinds while the service still
        // exists.
        activityController.destroy();
        serviceController.destroy();
        // The chooser's router is global and outlives the test's platform MediaRouter.
        java.lang.reflect.Field global = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        // Clearing the static field makes the next test build a fresh router.
        global.set(null, null);
    }

    private static void idle() {
        // Runs every main-looper task that is due now; delayed tasks whose time has not come stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void castSessionPlaysTheChannelOnTheReceiverAndHandsBackAtItsPosition() throws Exception {
        // A local server that never answers keeps the local player loading, without errors.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // Port 0 lets the system pick a free port, which getLocalPort reads back for the URL.
            castAndComeBack("http://127.0.0.1:" + server.getLocalPort() + "/live/one.m3u8");
        }
    }

    private void castAndComeBack(String stream) throws Exception {
        // Opens the route chooser, whose dialog fragment is asserted next.
        page.initGoogleCast();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MediaRouteChooserDialogFragment));

        // The referer and the token (token=abc) reappear later as the DRM headers Referer and
        // token: abc.
        page.setChannelCustomData("TestAgent/1.0", "https://portal.example.com/", "token=abc");
        page.setDrmLicense("https://license.example.com/wv", "widevine");
        page.loadVideo(stream, "Channel One", "", "News");
        idle();
        // A 12-second jump before casting must show up as a receiver position of 12000 ms.
        page.jumpToTime(12);
        idle();

        // The device chosen in the route chooser starts the session.
        RemoteMediaClient tv = devices.startSession("Living room TV").getRemoteMediaClient();
        idle();
        // After the session starts, the cast player replaces the local one both as the activity's
        // player and on the view.
        assertSame(activity.castPlayer, activity.player);
        assertSame(activity.castPlayer, activity.playerView.getPlayer());
        MediaInfo loaded = tv.getMediaInfo();
        assertEquals(stream, loaded.getContentUrl());
        assertEquals("application/x-mpegURL", loaded.getContentType());
        assertEquals("Channel One", loaded.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("News", loaded.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        // The DRM scheme, licence URL and headers travel to the receiver in the media's custom
        // data.
        JSONObject drm = loaded.getCustomData();
        assertEquals("widevine", drm.getString("drmScheme"));
        assertEquals("https://license.example.com/wv", drm.getString("drmLicenseUrl"));
        assertEquals("https://portal.example.com/", drm.getJSONObject("drmHeaders").getString("Referer"));
        assertEquals("abc", drm.getJSONObject("drmHeaders").getString("token"));
        assertEquals(12000L, tv.getApproximateStreamPosition());
        assertTrue(tv.isPlaying());

        // A jump while casting moves both the receiver and the cast player, so 95 s gives 95000
        // ms.
        page.jumpToTime(95);
        idle();
        assertEquals(95000L, tv.getApproximateStreamPosition());
        assertEquals(95000L, activity.castPlayer.getCurrentPosition());

        // Ending the session returns playback to the local ExoPlayer at the cast position of 95000
        // ms.
        devices.endSession();
        idle();
        assertSame(activity.exoPlayer, activity.player);
        assertSame(activity.exoPlayer, activity.playerView.getPlayer());
        assertEquals(95000L, activity.exoPlayer.getCurrentPosition());
    }

    @Test
    public void aScreenClosedByRotationNoLongerFollowsCastSessions() {
        // Keeps the screen that the recreation replaces.
        MainActivity rotated = activity;
        activityController.recreate();
        idle();
        devices.startSession("TV");
        idle();
        // The replaced screen has no cast player, and only the new screen switches to casting.
        assertNull(rotated.castPlayer);
        assertSame(activityController.get().castPlayer, activityController.get().player);
    }

    /**
     * Puts the activity into the casting state by hand, without a session, so loadCastMedia can be
     * called directly.
     */
    private void castPlayerActive() {
        activity.mediaItem = MediaItem.fromUri(STREAM);
        activity.castPlayer = new CastPlayer(CastContext.getSharedInstance(activity));
        activity.player = activity.castPlayer;
    }

    @Test
    public void loadIsRetriedUntilTheSessionIsReadyButNotFromTheFifteenthTry() {
        castPlayerActive();
        // With no session, try 14 at 3000 ms fails and gets a retry, while try 15 at 7000 ms fails
        // and is past the limit.
        assertFalse(activity.loadCastMedia(14, 3000L));
        assertFalse(activity.loadCastMedia(15, 7000L));
        RemoteMediaClient tv = devices.startSession("TV").getRemoteMediaClient();
        assertNull(tv.getMediaInfo());

        // 500 ms of simulated time lets the scheduled retry run now that the session is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(STREAM, tv.getMediaInfo().getContentUrl());
        // Only the retry of try 14 ran; one of try 15 would have loaded 7000 after it.
        assertEquals(3000L, tv.getApproximateStreamPosition());
    }

    @Test
    public void seekWhileCastingGoesToTheReceiverNotBeforeZero() {
        castPlayerActive();
        RemoteMediaClient tv = devices.startSession("TV").getRemoteMediaClient();
        // With a session already open, the first try loads at once and returns true.
        assertTrue(activity.loadCastMedia(0, 20000L));

        // A negative target is clamped, so -4000 ms puts the receiver at 0.
        activity.seekTo(-4000L);
        assertEquals(0L, tv.getApproximateStreamPosition());
        activity.seekTo(33000L);
        assertEquals(33000L, tv.getApproximateStreamPosition());
    }

    @Test
    public void customDataCarriesClearKeyFirstElseLicenceUrlAndHeaders() throws Exception {
        activity.mediaItem = MediaItem.fromUri("https://streams.example.com/live/two");
        // A PlayReady licence with one request header, used when no ClearKey JSON is set.
        MediaItem.DrmConfiguration licence = new MediaItem.DrmConfiguration.Builder(C.PLAYREADY_UUID)
                .setLicenseUri("https://license.example.com/pr")
                .setLicenseRequestHeaders(ImmutableMap.of("X-Token", "t1")).build();
        activity.drmConfiguration = licence;
        activity.drmScheme = "playready";

        // A ClearKey JSON that is not empty wins over the licence: the scheme becomes clearkey,
        // and no licence URL is sent.
        activity.clearKeyJson = "{\"keys\":[{\"kty\":\"oct\",\"k\":\"a2V5\",\"kid\":\"aWQ\"}]}";
        JSONObject clearKey = activity.buildMediaInfo().getCustomData();
        assertEquals("clearkey", clearKey.getString("drmScheme"));
        assertEquals(activity.clearKeyJson, clearKey.getString("drmClearKeyJson"));
        assertFalse(clearKey.has("drmLicenseUrl"));

        // An empty ClearKey JSON falls back to the scheme, the licence URL and the headers.
        activity.clearKeyJson = "";
        MediaInfo withLicence = activity.buildMediaInfo();
        JSONObject data = withLicence.getCustomData();
        assertEquals("playready", data.getString("drmScheme"));
        assertEquals("https://license.example.com/pr", data.getString("drmLicenseUrl"));
        assertEquals("t1", data.getJSONObject("drmHeaders").getString("X-Token"));
        // Without a MIME type the receiver is told HLS.
        assertEquals("application/x-mpegurl", withLicence.getContentType());

        // Without a DRM scheme no custom data is sent, even though drmConfiguration is still set.
        activity.drmScheme = null;
        assertNull(activity.buildMediaInfo().getCustomData());
    }
}
