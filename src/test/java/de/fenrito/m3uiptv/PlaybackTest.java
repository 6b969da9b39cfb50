/*
 * Robolectric tests that drive the playback service and main activity through the JavaScript
 * bridge, as the page would. The setup serves a local HLS playlist whose one segment returns 404,
 * plus a generated WAV file, and records each request's headers and path. It then creates the
 * service and routes binds to its local binder so the activity shares its player, and builds the
 * activity and the bridge. Tests call bridge methods and check the player, the views, the request
 * headers and the scripts the activity evaluates, which are recorded by the RecordingWebView
 * shadow. runUntil sleeps in real time because the player works on its own threads, while idle
 * only drains the main looper.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.Channel;
import unnamed.JavascriptBridge;
import unnamed.PlaybackErrorHandler;
import unnamed.SessionEvents;

/**
 * The shadow records every evaluated script into a static list, which persists across tests and so
 * is cleared at the start of each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PlaybackTest {
    private HttpServer server;
    /**
     * Both lists are appended from the HTTP server's handler threads while the test thread reads
     * them, hence copy-on-write lists.
     */
    private final List<Headers> requests = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private ServiceController<PlaybackService> bound;
    private PlaybackService service;
    private MainActivity activity;
    private JavascriptBridge page;

    @Before
    public void startApp() throws Exception {
        RecordingWebView.calls.clear();
        // A local HLS stream whose playlist loads and whose only segment is missing, and a WAV radio.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Headers and path are recorded before answering. A .wav path gets one second of silence
        // and a .m3u8 path gets a one-segment playlist; every other path, such as seg0.ts, gets a
        // 404 with no body.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            byte[] body = path.endsWith(".wav") ? wav() : path.endsWith(".m3u8")
                    ? "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:60\n#EXTINF:60.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8)
                    : null;
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        bound = Robolectric.buildService(PlaybackService.class).create();
        service = bound.get();
        // This must happen before the activity is built, so a bind made during its setup reaches
        // this service instance and its player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.localBinder);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        page = new JavascriptBridge(activity);
    }

    @After
    public void stopServer() {
        // bufferIsSizedByDeviceMemory destroys the service itself. A null mediaSession is taken as
        // the sign that it is already gone, so it is not destroyed twice.
        if (service.mediaSession != null) bound.destroy();
        server.stop(0);
    }

    /** One second of silence, 8 kHz mono 16-bit PCM. */
    private static byte[] wav() {
        // 44 header bytes plus 16000 data bytes: 8000 samples/s × 1 channel × 2 bytes is 16000
        // bytes, one second. The zero-filled data is silence.
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (44 + 16000 − 8 = 36 + 16000). The fmt chunk is
        // 16 bytes: PCM format 1, 1 channel, 8000 Hz, byte rate 16000, block align 2 and 16 bits.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 16000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(16000);
        return wav.array();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player's threads and the main looper run (clock included) until the condition holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time, which is 30 s of simulated clock. Each round
        // also sleeps 10 ms of real time so the player threads progress. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private String lastScript() {
        // Only the newest script is returned; tests that need an earlier one search
        // RecordingWebView.calls instead.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void loadVideoPlaysTheChannelFromTheServerWithThePageSettingsAndReportsItsError() throws Exception {
        // The third value arrives as a request header pair, so "token=abc" is sent as header
        // token: abc, as checked below.
        page.setChannelCustomData("TestAgent/1.0", "https://portal.example.com/", "token=abc");
        page.setDrmLicense("https://license.example.com/wv", "widevine");
        page.loadVideo(url("/live/one.m3u8"), "Channel One", "", "News");
        idle();

        assertSame(service.player, activity.exoPlayer);
        assertSame(service.player, activity.playerView.getPlayer());
        assertEquals("Channel One", ((TextView) activity.findViewById(R.id.video_name_text_view)).getText().toString());
        MediaItem item = service.player.getCurrentMediaItem();
        assertEquals(url("/live/one.m3u8"), item.localConfiguration.uri.toString());
        assertEquals("application/x-mpegURL", item.localConfiguration.mimeType);
        assertEquals("https://license.example.com/wv", item.localConfiguration.drmConfiguration.licenseUri.toString());
        assertEquals("News", item.mediaMetadata.subtitle.toString());

        // The first recorded request is the playlist fetch, which carries the page's headers.
        runUntil(() -> !requests.isEmpty());
        Headers sent = requests.get(0);
        assertEquals("TestAgent/1.0", sent.getFirst("User-Agent"));
        assertEquals("https://portal.example.com/", sent.getFirst("Referer"));
        assertEquals("abc", sent.getFirst("token"));

        // The missing segment (HTTP 404) ends in the page's channel error.
        runUntil(() -> lastScript() != null && lastScript().contains("showChannelError"));
        assertTrue(lastScript().contains("ERROR_CODE_IO_BAD_HTTP_STATUS"));
    }

    @Test
    public void pageControlsActOnTheServicePlayer() throws Exception {
        page.loadVideo(url("/live/one.m3u8"), "Channel One", "", "false");
        idle();
        ExoPlayer player = service.player;
        page.pauseVideo();
        idle();
        assertFalse(player.getPlayWhenReady());
        page.resumeVideo();
        idle();
        assertTrue(player.getPlayWhenReady());
        // jumpToTime takes seconds, so 12 gives a position of 12000 ms. getCurrentTime answers
        // asynchronously through a script, again in seconds.
        page.jumpToTime(12);
        idle();
        assertEquals(12000L, player.getCurrentPosition());
        page.getCurrentTime();
        idle();
        assertEquals("setCurrentTime(12);", lastScript());
        page.stopVideo();
        idle();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // resetPlayer goes further than stopVideo and also drops the current channel.
        page.resetPlayer();
        idle();
        assertNull(activity.currentChannel);
    }

    @Test
    public void controlsAndTheBrightnessPanelFollowThePage() throws Exception {
        page.showControls();
        idle();
        // showControls must make the control view fully visible, not merely visible.
        assertTrue(activity.playerControlView.isFullyVisible());
        page.hideControls();
        idle();
        assertFalse(activity.playerControlView.isVisible());

        // A channel with an audio track: the controls' audio button opens media3's audio track list.
        page.loadVideo(url("/radio.wav"), "Radio", "", "false");
        // The audio button's list only has the track once the player has selected it, so the test
        // waits for that.
        runUntil(() -> activity.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO));
        page.showAudioTrackView();
        idle();
        PopupWindow trackList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(trackList.isShowing());
        assertEquals(2, ((RecyclerView) trackList.getContentView()).getAdapter().getItemCount()); // Auto and the track
        assertNull(ShadowToast.getLatestToast());
        trackList.dismiss();

        page.showBrightnessControls();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_brightness).getVisibility());
        SeekBar brightness = activity.findViewById(R.id.sb_brightness);
        // Progress 40 is stored as the string "40" in the "settings" preferences and applied as
        // window brightness 40/100 = 0.4.
        brightness.setProgress(40);
        assertEquals("40", activity.getSharedPreferences("settings", 0).getString("brightness", null));
        assertEquals(0.4F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
        // The BACK key released on the seek bar closes the brightness panel.
        brightness.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_brightness).getVisibility());

        // The controls' Volume button opens the volume panel at the stream's volume.
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The stream volume is set to 7 first, so the panel's starting progress can be checked
        // against it. Moving the bar to 3 then writes back to the stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        page.showControls();
        idle();
        activity.findViewById(R.id.volume_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_volume).getVisibility());
        SeekBar volume = activity.findViewById(R.id.sb_volume);
        assertEquals(7, volume.getProgress());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aPlayingChannelTellsThePageItsTrackStats() throws Exception {
        page.loadVideo(url("/radio.wav"), "Radio", "", "false");
        // The test waits on the full call history, because later scripts may replace the last
        // evaluated one.
        runUntil(() -> RecordingWebView.calls.contains("updateTrackStats();"));
        assertTrue(page.getTrackStats().startsWith("codecs: audio/raw"));
    }

    @Test
    public void serviceGivesItsSessionAndCommandsAndTheLocalBinder() throws Exception {
        assertSame(service.localBinder, service.onBind(new Intent()));
        // A test-only controller with the app's package name stands in as the connecting client
        // for onGetSession and onConnect.
        MediaSession.ControllerInfo controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                "de.fenrito.m3uiptv", 0, 0, 0, 0, false, Bundle.EMPTY);
        MediaSession session = service.onGetSession(controller);
        assertEquals("M3U_IPTV_PLAYBACK_SESSION", session.getId());
        assertSame(service.player, session.getPlayer());
        assertTrue(session.getSessionActivity().isImmutable());
        // The session callback must offer all three custom commands on connect. STOP is then sent
        // to a loaded channel and must leave the player idle.
        MediaSession.Callback callback = new SessionEvents(service);
        SessionCommands offered = callback.onConnect(session, controller).availableSessionCommands;
        assertTrue(offered.contains(PlaybackService.STOP_COMMAND) && offered.contains(PlaybackService.CHANNEL_UP_COMMAND)
                && offered.contains(PlaybackService.CHANNEL_DOWN_COMMAND));
        page.loadVideo(url("/live/one.m3u8"), "Channel One", "", "false");
        idle();
        assertEquals(SessionResult.RESULT_SUCCESS,
                callback.onCustomCommand(session, controller, PlaybackService.STOP_COMMAND, Bundle.EMPTY).get().resultCode);
        assertEquals(Player.STATE_IDLE, service.player.getPlaybackState());
    }

    @Test
    public void mimeTypeIsGuessedFromTheUrl() {
        // Each pair is a path and the expected MIME type. Matching ignores case and the query
        // string (index.M3U8?x=1), and a path with no known ending gives null.
        String[][] cases = {
                {"/a/index.M3U8?x=1", "application/x-mpegURL"}, {"/a/manifest.mpd", "application/dash+xml"},
                {"/a/stream.isml/Manifest", "application/vnd.ms-sstr+xml"}, {"/a/movie.mp4", "video/mp4"},
                {"/a/movie.mkv", "video/x-matroska"}, {"/a/clip.ts", "video/mp2ts"}, {"/a/radio.mp3", "audio/mpeg"},
                {"/a/live", null}};
        for (String[] c : cases) {
            Channel channel = new Channel();
            channel.url = url(c[0]);
            channel.title = "T";
            channel.logo = "";
            activity.loadChannel(channel);
            // The path is the assert message, so a failure names the case.
            assertEquals(c[0], c[1], activity.mediaItem.localConfiguration.mimeType);
        }
    }

    @Test
    public void requestHeadersComeFromQueryPairsThenReferer() {
        // Later duplicates win (a=2 over a=1). A value is split at its first '=' only (b → "c=d"),
        // and a key without '=' gets "". The Referer from the pairs is replaced by
        // activity.referer. Passing true also adds User-Agent.
        activity.queryParams = "a=1&b=c=d&flag&Referer=old&a=2";
        activity.referer = "https://portal.example.com/";
        activity.userAgentOverride = "TestAgent/1.0";
        HashMap<String, String> expected = new HashMap<>();
        expected.put("a", "2");
        expected.put("b", "c=d");
        expected.put("flag", "");
        expected.put("Referer", "https://portal.example.com/");
        assertEquals(expected, activity.buildRequestHeaders(false));
        expected.put("User-Agent", "TestAgent/1.0");
        assertEquals(expected, activity.buildRequestHeaders(true));
    }

    @Test
    public void errorsCycleTheStreamFormatThenReachThePage() {
        // With no current channel, each unspecified IO error moves streamFormat one step: dash,
        // then progressive, then default. The fourth error, with the format already default, goes
        // to the page as showChannelError with message and code name.
        PlaybackErrorHandler handler = new PlaybackErrorHandler(activity);
        PlaybackException error = new PlaybackException("Source error", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        activity.currentChannel = null;
        String[] formats = {"dash", "progressive", "default"};
        for (String format : formats) {
            handler.onPlayerError(error);
            assertEquals(format, activity.streamFormat);
        }
        handler.onPlayerError(error);
        assertEquals("default", activity.streamFormat);
        assertTrue(lastScript().contains("showChannelError(sError, 'Source error: ERROR_CODE_IO_UNSPECIFIED')"));

        // Errors while paused change nothing; DRM errors go to the page without retries.
        activity.retryCount = 0;
        activity.paused = true;
        handler.onPlayerError(error);
        assertEquals(0, activity.retryCount);
        activity.paused = false;
        handler.onPlayerError(new PlaybackException("Drm", null, PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR));
        assertEquals(0, activity.retryCount);
        assertTrue(lastScript().contains("Drm: ERROR_CODE_DRM_SYSTEM_ERROR"));
    }

    @Test
    public void liveErrorsRetryWithGrowingDelay() {
        PlaybackErrorHandler handler = new PlaybackErrorHandler(activity);
        PlaybackException error = new PlaybackException("Net", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        // Each network error lengthens the next retry delay: 1400, 3800, then 8600, where it
        // stays.
        int[] delays = {1400, 3800, 8600, 8600};
        for (int delay : delays) {
            handler.onPlayerError(error);
            assertEquals(delay, handler.retryDelayMs);
        }
        // While retries are pending, the page's last instruction is to show its loader.
        assertEquals("showLoader();", lastScript());
        assertTrue(activity.isLiveStream);
        // The first retry restarts playback after 200 ms: restartPlayback clears the track stats.
        activity.trackStats = "codecs: avc1";
        // Advancing the looper 200 ms runs the first scheduled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", activity.trackStats);
        // Once playback is running again, the delay drops back to its 200 ms start.
        handler.onIsPlayingChanged(true);
        assertEquals(200, handler.retryDelayMs);
    }

    @Test
    public void bufferIsSizedByDeviceMemory() throws Exception {
        // minBufferUs creates a fresh service for each case.
        bound.destroy(); // one session id at a time
        // Of these cases, only 3072 MiB total with a 256 MB heap on a device that is not low-RAM
        // gets 16 s. Lowering the heap or total memory, or flagging low RAM, gives 2 s.
        assertEquals(2_000_000L, minBufferUs(3072, 192, false));
        assertEquals(2_000_000L, minBufferUs(3072, 256, true));
        assertEquals(2_000_000L, minBufferUs(2048, 256, false));
        assertEquals(16_000_000L, minBufferUs(3072, 256, false));
    }

    /**
     * The memory values are faked on the ActivityManager shadow before the service is created, so
     * its player's load control is sized from them. The value is read by reflection and the
     * service is destroyed before returning, so the next call can create its session.
     */
    private long minBufferUs(long totalMiB, int heapMB, boolean lowRam) throws Exception {
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // MiB to bytes: 3072 × 1048576 = 3221225472.
        info.totalMem = totalMiB * 1048576L;
        shadowOf(am).setMemoryInfo(info);
        shadowOf(am).setMemoryClass(heapMB);
        shadowOf(am).setIsLowRamDevice(lowRam);
        ServiceController<PlaybackService> controller = Robolectric.buildService(PlaybackService.class).create();
        Object loadControl = field(field(controller.get().player, "internalPlayer"), "loadControl");
        controller.destroy();
        return (long) field(loadControl, "minBufferUs");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not on a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void receiverPlaysTheHandedStreamAndRetries() throws Exception {
        // The receiver takes the stream URL, MIME type and title from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverActivity.class)
                .putExtra("url", url("/live/one.m3u8")).putExtra("type", "application/x-mpegURL").putExtra("title", "Cast");
        ReceiverActivity receiver = Robolectric.buildActivity(ReceiverActivity.class, intent).setup().get();
        assertEquals(url("/live/one.m3u8"), receiver.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // After the segment error the stream is loaded again from the server.
        runUntil(() -> paths.stream().filter(p -> p.endsWith(".m3u8")).count() >= 2);
    }
}
