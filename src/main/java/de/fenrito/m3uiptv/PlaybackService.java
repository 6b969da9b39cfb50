/*
 * Runs IPTV playback in a media session service: onCreate builds one ExoPlayer and wraps it in a
 * MediaSession, and onDestroy releases both. The player gets an HTTP source with a fixed user
 * agent and cross-protocol redirects, a TS extractor tuned for live streams, and a buffer size
 * chosen from device memory. The session gets a launch intent and a bitmap loader capped by a
 * platform-derived size. onBind sends media controller bind actions to the session binder and all
 * other binds to a local binder. The session commands and the size-limit cache are static, so
 * every instance in the process shares them.
 */
package de.fenrito.m3uiptv;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicReference;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.BitmapLoader;
import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.session.CacheBitmapLoader;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionCommand;

import unnamed.LocalBinder;
import unnamed.SessionEvents;

/**
 * Hintergrund-Service, der den Player und die MediaSession bereitstellt.
 */
public class PlaybackService extends MediaSessionService {

    /**
     * Built once in the static block with empty extras; controllers tell these commands apart only
     * by their action strings.
     */
    public static final SessionCommand STOP_COMMAND;
    public static final SessionCommand CHANNEL_UP_COMMAND;
    public static final SessionCommand CHANNEL_DOWN_COMMAND;
    // Android 10 bitmap limits, computed once from the display: {current, rotated} orientation.
    public static final AtomicReference<int[]> SIZE_LIMITS = new AtomicReference<>();

    /**
     * Set in onCreate, and the session wraps this same instance, so onDestroy releases it through
     * the session before clearing this field.
     */
    public ExoPlayer player;
    public MediaSession mediaSession = null;
    /**
     * Returned by onBind for every intent whose action is not one of the three media bind actions,
     * including an intent with no action.
     */
    public final LocalBinder localBinder = new LocalBinder(this);
    public DefaultRenderersFactory renderersFactory;
    public DefaultHttpDataSource.Factory httpDataSourceFactory;

    public DefaultMediaSourceFactory mediaSourceFactory;
    /**
     * Sent with every HTTP request made by the data source factory built in onCreate.
     */
    public final String userAgent = "Mozilla/5.0 (player.example 3.1.2) Android";

    static {
        Bundle bundle = Bundle.EMPTY;
        STOP_COMMAND = new SessionCommand("com.example.m3uiptv.STOP", bundle);
        CHANNEL_UP_COMMAND = new SessionCommand("com.example.m3uiptv.CHANNEL_UP", bundle);
        CHANNEL_DOWN_COMMAND = new SessionCommand("com.example.m3uiptv.CHANNEL_DOWN", bundle);
    }

    /**
     * Every controller gets the same session; this is null before onCreate has built it and after
     * onDestroy.
     */
    @Override public final MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return mediaSession;
    }

    /**
     * A null intent yields no binder. Any other intent is passed to the base class, which serves
     * the session's binder.
     */
    public final IBinder bindLibraryService(Intent intent) {
        if (intent == null) return null;
        return super.onBind(intent);
    }

    /**
     * An explicit intent with no action gets localBinder, while action
     * "android.media.browse.MediaBrowserService" goes to bindLibraryService. The null check in
     * bindLibraryService therefore never triggers from this path.
     */
    @Override public final IBinder onBind(Intent intent) {
        Log.d("m3uiptv", "AUTO onBind action=" + (intent != null ? intent.getAction() : "null"));

        // Media-Controller erhalten den Binder des Library-Service
        if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals("androidx.media3.session.MediaSessionService") ||
                        intent.getAction().equals("androidx.media3.session.MediaLibraryService") ||
                        intent.getAction().equals("android.media.browse.MediaBrowserService"))) {
            return bindLibraryService(intent);
        }

        // Für andere Service-Anfragen: Local Binder
        return localBinder;
    }

    @Override public final void onCreate() {
        super.onCreate();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // Forces asynchronous MediaCodec buffer queueing regardless of API level.
        renderersFactory.forceEnableMediaCodecAsynchronousQueueing();

        // If the preferred decoder fails to initialise, lower-ranked decoders for the same format
        // are tried.
        renderersFactory.setEnableDecoderFallback(true);

        // Extension renderers are used when present, ranked after the platform renderers.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        this.renderersFactory = renderersFactory;

        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        httpFactory.setAllowCrossProtocolRedirects(true);
        httpFactory.setUserAgent(userAgent);

        httpDataSourceFactory = httpFactory;

        // Local URIs such as files, assets and content are handled directly; http(s) requests are
        // delegated to httpDataSourceFactory.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Splits H.264 into access units when the stream carries no delimiters, and treats non-IDR
        // I-frames as keyframes, so a live stream joined mid-way can start without waiting for an
        // IDR frame.
        extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        // The DefaultDataSource factory given here is replaced right after by the plain HTTP
        // factory, so media items load through that one.
        this.mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
        // Zwischenspeicher verwerfen, wenn sich die Datenquelle geändert hat
        // The caches are cleared only when a different factory instance is installed.
        this.mediaSourceFactory.setDataSourceFactory(httpDataSourceFactory);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        // Performance Tuning
        boolean largeBuffer = true;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // With 1048576 bytes per MiB, a 3 GiB device gives 3072 > 2100, and with a memory
            // class of 256 and no low-RAM flag it gets the large buffer. A 2 GiB device gives 2048
            // and falls to the small buffer.
            long totalMiB = mi.totalMem / 1048576L;
            int heapMB   = am.getMemoryClass();
            boolean lowRam = am.isLowRamDevice();

            largeBuffer = totalMiB > 2100 && heapMB > 192 && !lowRam;
        } catch (Exception e) {
            // Bei Fehlern bleibt der große Puffer
        }

        ExoPlayer newPlayer;
        if (largeBuffer) {
            // ── Viel Speicher: großer Puffer
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            loadControlBuilder.setPrioritizeTimeOverSizeThresholds(true);
            loadControlBuilder.setBackBuffer(DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS, true);
            // The player buffers at least 16 s and at most 20.1 s ahead, with the default back
            // buffer kept from a keyframe. Time thresholds win over the byte target.
            loadControlBuilder.setBufferDurationsMs(16_000, 20_100, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
            DefaultLoadControl loadControl = loadControlBuilder.build();

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, this.renderersFactory);
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setLoadControl(loadControl);
            playerBuilder.setName("M3U IPTV");
            playerBuilder.setMediaSourceFactory(this.mediaSourceFactory);
            newPlayer = playerBuilder.build();
        } else {
            // ── PHONE ODER LOW-RAM: 2 Sekunden Puffer
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            loadControlBuilder.setPrioritizeTimeOverSizeThresholds(true);
            loadControlBuilder.setBackBuffer(DefaultLoadControl.DEFAULT_BACK_BUFFER_DURATION_MS, true);
            // Only the buffering targets differ from the large branch; the start and rebuffer
            // thresholds stay at their defaults in both.
            loadControlBuilder.setBufferDurationsMs(2_000, 8_100, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS); // ★ 2 Sekunden
            DefaultLoadControl loadControl = loadControlBuilder.build();

            ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, this.renderersFactory);
            playerBuilder.setTrackSelector(trackSelector);
            playerBuilder.setLoadControl(loadControl);
            playerBuilder.setName("M3U IPTV");
            playerBuilder.setMediaSourceFactory(this.mediaSourceFactory);
            // release() waits only 100 ms for the playback thread before giving up.
            playerBuilder.setReleaseTimeoutMs(100);
            newPlayer = playerBuilder.build();
        }
        this.player = newPlayer;
        // Set before any media item exists, so playback starts as soon as one is prepared.
        this.player.setPlayWhenReady(true);

        // Intent für MediaSession
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any existing matching pending
        // intent; immutability is required from Android 12 on.
        PendingIntent sessionPIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        MediaSession.Builder sessionBuilder =
                new MediaSession.Builder(this, player).setCallback(new SessionEvents(this));
        // A second session with the same ID in one process makes build() throw, which is why
        // onDestroy must release the old one.
        sessionBuilder.setId("M3U_IPTV_PLAYBACK_SESSION"); // feste ID
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S) {
            Assertions.checkArgument(sessionPIntent.isImmutable());
        }

        sessionBuilder.setSessionActivity(sessionPIntent);

        // Bitmap-Quelle mit Größenbegrenzung aufbauen
        // The platform's media metadata bitmap limit, 320 dp where the platform names none.
        int limitId = Resources.getSystem().getIdentifier("config_mediaMetadataBitmapMaxSize", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which leaves the size at 0 here.
        int maxBitmapSize = limitId != 0 ? Resources.getSystem().getDimensionPixelSize(limitId) : 0;
        if (sdk < Build.VERSION_CODES.O_MR1 || maxBitmapSize == 0) {
            // At density 2.0 the floor is 640 px.
            maxBitmapSize = Math.max(maxBitmapSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F, getResources().getDisplayMetrics()));
        }
        if (sdk == Build.VERSION_CODES.Q) {
            int[] limits = SIZE_LIMITS.get();
            if (limits == null) {
                Display defaultDisplay = getSystemService(WindowManager.class).getDefaultDisplay();
                Point size = new Point();
                defaultDisplay.getSize(size);
                Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                int realHeight = realSize.y;
                int realWidth = realSize.x;
                // A real size of 1080x2400 with an app size of 1080x2274 gives a rotated size of
                // 2400x954. The limits become {max(180,379), max(400,159)} = {379, 400}, so the
                // cap is at most 400 px.
                int rotatedWidth = realHeight - (realWidth - size.x);
                int rotatedHeight = realWidth - (realHeight - size.y);
                Point rotated = new Point(rotatedWidth, rotatedHeight);
                limits = new int[] {Math.max(size.x / 6, size.y / 6), Math.max(rotated.x / 6, rotated.y / 6)};
                SIZE_LIMITS.set(limits);
            }
            maxBitmapSize = Math.min(maxBitmapSize, Math.max(limits[0], limits[1]));
        }
        // CacheBitmapLoader reuses the last loaded bitmap for a repeated request. The inner loader
        // fetches through its own DefaultDataSource factory, not the one with the custom user
        // agent, and limits decoded images to maxBitmapSize.
        BitmapLoader bitmapLoader = new CacheBitmapLoader(new DataSourceBitmapLoader(DataSourceBitmapLoader.DEFAULT_EXECUTOR_SERVICE.get(),
                new DefaultDataSource.Factory(this), null, maxBitmapSize));
        sessionBuilder.setBitmapLoader(bitmapLoader);
        this.mediaSession = sessionBuilder.build();

        // No notification is shown while the player is idle.
        setShowNotificationForIdlePlayer(SHOW_NOTIFICATION_FOR_IDLE_PLAYER_NEVER);

        setMediaNotificationProvider(new DefaultMediaNotificationProvider.Builder(this).build());
    }

    @Override
    public final void onDestroy() {
        // Null when onCreate failed before the session was built, and then nothing is released.
        if (mediaSession != null) {
            // The wrapped player is released before the session is released.
            mediaSession.getPlayer().release();
            try {
                // Releasing removes the session from the shared registry of session ids.
                mediaSession.release();
            } catch (Exception e) {
                // Freigabe-Fehler werden ignoriert
            }
            this.mediaSession = null;
        }
        player = null;
        // The base class is torn down last, after the session no longer exists.
        super.onDestroy();
    }
}
