package de.fenrito.m3uiptv;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.SessionCore;
import unnamed.PlayerTag;
import unnamed.b80;
import unnamed.FixedSupplier;
import unnamed.ServiceTask;
import unnamed.BitmapSourceNode;
import unnamed.BitmapSource;
import unnamed.CachedBitmapSource;
import unnamed.SizeLimits;
import unnamed.MediaRequest;
import unnamed.PlayerSetup;
import unnamed.RenderersConfig;
import unnamed.CodecAdapterConfig;
import unnamed.SessionListenerImpl;
import unnamed.SourceProvider;
import unnamed.SessionServiceBase;
import unnamed.LocalBinder;
import unnamed.ListenerOptions;
import unnamed.BufferConfigBuilder;
import unnamed.SessionEvents;
import unnamed.BufferConfig;
import unnamed.SessionSetup;
import unnamed.ServiceController;
import unnamed.Checks;
import unnamed.ov1;
import unnamed.SessionHandle;
import unnamed.ExtractorOptions;
import unnamed.MediaSourceSetup;
import unnamed.td;
import unnamed.ProductParamsBuilder;
import unnamed.HandlerUtils;
import unnamed.BitmapSourceGuard;
import unnamed.TrackChooser;
import unnamed.ServiceHandle;
import unnamed.IntentChecks;
import unnamed.StreamFactory;

/**
 * Hintergrund-Service, der den Player und die MediaSession bereitstellt.
 */
public class PlaybackService extends SessionServiceBase {

    public static final ov1 STOP_COMMAND;
    public static final ov1 CHANNEL_UP_COMMAND;
    public static final ov1 CHANNEL_DOWN_COMMAND;

    public b80 player;
    public SessionHandle mediaSession = null;
    public final LocalBinder localBinder = new LocalBinder(this);
    public RenderersConfig playerDependencies;
    public MediaRequest httpDataSourceFactory;
    public ServiceHandle primaryHandle;
    public ServiceHandle secondaryHandle;

    public MediaSourceSetup session;
    public final String userAgent = "Mozilla/5.0 (player.example 3.1.2) Android";

    static {
        // All three commands share the same empty extras bundle.
        Bundle bundle = Bundle.EMPTY;
        STOP_COMMAND = new ov1("com.example.m3uiptv.STOP", bundle);
        CHANNEL_UP_COMMAND = new ov1("com.example.m3uiptv.CHANNEL_UP", bundle);
        CHANNEL_DOWN_COMMAND = new ov1("com.example.m3uiptv.CHANNEL_DOWN", bundle);
    }

    /**
     * A null intent yields no binder. The library action gets the library binder, and any other
     * action is passed to the base class.
     */
    public final IBinder bindLibraryService(Intent intent) {
        if (intent == null) return null;
        if (!"androidx.media3.session.MediaLibraryService".equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return this.libraryBinder;
    }

    @Override public final IBinder onBind(Intent intent) {
        Log.d("m3uiptv", "AUTO onBind action=" + (intent != null ? intent.getAction() : "null"));

        // Media-Controller erhalten den Binder des Library-Service
        if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals("androidx.media3.session.MediaSessionService") ||
                        intent.getAction().equals("androidx.media3.session.MediaLibraryService") ||
                        intent.getAction().equals("android.media.browse.MediaBrowserService"))) {
            IBinder b = bindLibraryService(intent);
            return b;
        }

        // Für andere Service-Anfragen: Local Binder
        return localBinder;
    }

    @Override public final void onCreate() {
        super.onCreate();
        RenderersConfig builder = new RenderersConfig();
        builder.context = this;
        builder.adapterConfig = new CodecAdapterConfig(this);

        builder.fallbackEnabled = false;
        ((CodecAdapterConfig) builder.adapterConfig).enabled = true;

        builder.fallbackEnabled = true;

        builder.extendedMode = true;
        this.playerDependencies = builder;

        MediaRequest req = new MediaRequest((byte) 2);
        req.allowCrossProtocolRedirects = true;
        req.userAgent = userAgent;

        httpDataSourceFactory = req;

        SourceProvider factory = new SourceProvider((byte) 4);
        factory.upstream = httpDataSourceFactory;  // direkt setzen
        ExtractorOptions trackSelector = new ExtractorOptions();
        synchronized (trackSelector) {
            trackSelector.mode = 8;
        }
        synchronized (trackSelector) {
            trackSelector.mode = 1;
        }
        this.session = new MediaSourceSetup(this, trackSelector);
        this.session.setProvider(factory);
        this.session.dataFactory = httpDataSourceFactory;
        // Zwischenspeicher verwerfen, wenn sich die Datenquelle geändert hat
        td loader = this.session.loader;
        // The comparison is by reference, so the caches are cleared only when a different factory
        // instance is installed.
        if (httpDataSourceFactory != (StreamFactory) loader.currentFactory) {
            loader.currentFactory = httpDataSourceFactory;
            ((HashMap) loader.sourceCache).clear();
            ((HashMap) loader.factoryCache).clear();
        }

        TrackChooser callback = new TrackChooser(this);

        // Performance Tuning
        boolean largeBuffer = true;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Dividing by 1048576 yields mebibytes, not gigabytes. The 2100 threshold therefore
            // means more than about 2.05 GiB of total RAM.
            long totalGB = mi.totalMem / 1048576L;
            int heapMB   = am.getMemoryClass();
            boolean lowRam = am.isLowRamDevice();

            // Large buffers need all three conditions. A 3 GiB device (3072 MiB) with a 256 MB
            // heap that is not low-RAM qualifies. The same device with a 192 MB heap does not,
            // because the heap check is strict.
            largeBuffer = totalGB > 2100 && heapMB > 192 && !lowRam;
        } catch (Exception e) {
            // Bei Fehlern bleibt der große Puffer
        }

        b80 p;
        if (largeBuffer) {
            // ── Viel Speicher: großer Puffer
            BufferConfigBuilder loadControlBuilder = new BufferConfigBuilder();
            // Every builder field must be set before its built flag turns true. Once built is set,
            // each checkState call here throws.
            Checks.checkState(!loadControlBuilder.built);
            loadControlBuilder.prioritizeTime = true;
            loadControlBuilder.retainBackBuffer = true;
            if (loadControlBuilder.preference == null) {
                loadControlBuilder.preference = Boolean.TRUE;
            }
            loadControlBuilder.setBufferMs(16_000, 20_100);
            BufferConfig loadControl = loadControlBuilder.build();

            PlayerSetup playerBuilder = new PlayerSetup(this, this.playerDependencies);
            Checks.checkState(!playerBuilder.built);
            playerBuilder.trackSupplier = new FixedSupplier(callback, (byte) 3);
            Checks.checkState(!playerBuilder.built);
            playerBuilder.bufferSupplier = new FixedSupplier(loadControl, (byte) 2);
            Checks.checkState(!playerBuilder.built);
            // Construction fails fast if the chosen name equals the default tag's name.
            Checks.checkArgument(!"M3U IPTV".equals(PlayerTag.DEFAULT.name));
            playerBuilder.playerName = "M3U IPTV";
            Checks.checkState(!playerBuilder.built);
            playerBuilder.sourceSupplier = new FixedSupplier(this.session, (byte) 4);
            Checks.checkState(!playerBuilder.built);
            playerBuilder.built = true;
            p = new b80(playerBuilder);
        } else {
            // ── PHONE ODER LOW-RAM: 2 Sekunden Puffer
            BufferConfigBuilder loadControlBuilder = new BufferConfigBuilder();
            Checks.checkState(!loadControlBuilder.built);
            loadControlBuilder.prioritizeTime = true;
            loadControlBuilder.retainBackBuffer = true;
            if (loadControlBuilder.preference == null) {
                loadControlBuilder.preference = Boolean.TRUE;
            }
            loadControlBuilder.setBufferMs(2_000, 8_100); // ★ 2 Sekunden
            BufferConfig loadControl = loadControlBuilder.build();

            PlayerSetup playerBuilder = new PlayerSetup(this, this.playerDependencies);
            Checks.checkState(!playerBuilder.built);
            playerBuilder.trackSupplier = new FixedSupplier(callback, (byte) 3);
            Checks.checkState(!playerBuilder.built);
            playerBuilder.bufferSupplier = new FixedSupplier(loadControl, (byte) 2);
            Checks.checkState(!playerBuilder.built);
            Checks.checkArgument(!"M3U IPTV".equals(PlayerTag.DEFAULT.name));
            playerBuilder.playerName = "M3U IPTV";
            Checks.checkState(!playerBuilder.built);
            playerBuilder.sourceSupplier = new FixedSupplier(this.session, (byte) 4);
            Checks.checkState(!playerBuilder.built);
            // Only the low-memory branch sets this limit. Apart from this and the buffer values,
            // both branches build the player identically.
            playerBuilder.limitValue = 100;
            Checks.checkState(!playerBuilder.built);
            playerBuilder.built = true;
            p = new b80(playerBuilder);
        }
        this.player = p;
        this.player.setAutoStart(true);

        // Intent für MediaSession
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent sessionPIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        SessionSetup m =
                new SessionSetup(this, player, new SessionEvents(this));
        m.id = "M3U_IPTV_PLAYBACK_SESSION"; // feste ID
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S) {
            // On Android 12 and later, construction fails unless the PendingIntent is immutable.
            // FLAG_IMMUTABLE on the line above must stay.
            Checks.checkArgument(IntentChecks.isImmutable(sessionPIntent));
        }

        m.activityIntent = sessionPIntent;
        Checks.checkState(!m.built);
        m.built = true;

        // Bitmap-Quelle mit Größenbegrenzung aufbauen
        Context context = m.context;
        int maxBitmapSize = (Integer) SessionCore.MAX_BITMAP_SIZE.get();
        // Below Android 8.1 the bitmap limit is raised to at least 320 dp converted to pixels. At
        // density 2.0 that is 640 px.
        if (sdk < Build.VERSION_CODES.O_MR1) {
            maxBitmapSize = Math.max(maxBitmapSize,
                    (int) TypedValue.applyDimension(1, 320.0F, context.getResources().getDisplayMetrics()));
        }
        BitmapSource baseSource = m.bitmapSource;
        if (baseSource == null) {
            BitmapSourceNode defaultSource = new BitmapSourceNode(context);
            // The cache size is derived from the limit as 2n-1. A limit of 1024 gives 2047.
            defaultSource.cacheSize = maxBitmapSize * 2 - 1;
            baseSource = m.bitmapSource = new CachedBitmapSource(defaultSource);
        }
        BitmapSource sizedSource = new BitmapSourceNode(baseSource, maxBitmapSize, (byte) 6);
        m.bitmapSource = sizedSource;
        if (sdk == Build.VERSION_CODES.Q) {
            AtomicReference limitsRef = SessionSetup.SIZE_LIMITS;
            SizeLimits limits = (SizeLimits) limitsRef.get();
            if (limits == null) {
                Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
                Point size = new Point();
                defaultDisplay.getSize(size);
                Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                int realHeight = realSize.y;
                int realWidth = realSize.x;
                // On Android 10 only, the limits are computed once and cached in the shared static
                // reference. Each entry is one sixth of the larger side, for the current and the
                // rotated orientation. For example, a 1080x2160 app area on a 1080x2340 panel
                // gives a rotated size of 2340x900 and limits {360, 390}.
                int rotatedWidth = realHeight - (realWidth - size.x);
                int rotatedHeight = realWidth - (realHeight - size.y);
                Point rotated = new Point(rotatedWidth, rotatedHeight);
                int[] maxSizes = {Math.max(size.x / 6, size.y / 6), Math.max(rotated.x / 6, rotated.y / 6)};
                limits = new SizeLimits(maxSizes, 2);
                limitsRef.set(limits);
            }
            sizedSource = m.bitmapSource = new ProductParamsBuilder(sizedSource, limits, (byte) 21, false);
        }
        // The guard always wraps the final source, whether or not the Android 10 step replaced it.
        m.bitmapSource = new BitmapSourceGuard(sizedSource);
        this.mediaSession = new SessionHandle(m.context, m.id, m.player, m.activityIntent, m.layoutList,
                m.buttonList, m.extraList, m.callback, m.extras, m.tokenExtras, m.bitmapSource,
                m.autoRelease, m.allowCommands, m.options);

        ServiceController sesDao = getController(null);
        sesDao.mode = 2;

        SessionServiceBase service = sesDao.service;
        ArrayList sessions = service.getSessions();
        for (int i = 0; i < sessions.size(); i++) {
            service.refreshSession((SessionHandle) sessions.get(i), false);
        }

        ListenerOptions todo = new ListenerOptions((byte) 10);
        SessionListenerImpl mSesDao = new SessionListenerImpl(this, todo);

        HandlerUtils.postOrRun(mainHandler, new ServiceTask(this, mSesDao, (byte) 3));
    }

    @Override
    public final void onDestroy() {
        // The guard makes a second onDestroy, or one after a failed onCreate, a no-op.
        if (mediaSession != null) {
            SessionCore core = mediaSession.core;
            // The core is detached and its wrapped player released before the session is
            // unregistered and released.
            core.detach();
            core.playerHolder.wrappedPlayer.release();
            SessionHandle current = this.mediaSession;
            try {
                // Removal from the shared registry holds the same lock as other registry access.
                // The session is still released after removal.
                synchronized (SessionHandle.LOCK) {
                    SessionHandle.SESSIONS.remove(current.core.id);
                }
                current.core.release();
            } catch (Exception e) {
                // Freigabe-Fehler werden ignoriert
            }
            // The field is cleared even if removal or release threw, so the session is never
            // released twice.
            this.mediaSession = null;
        }
        player = null;
        // The base class is torn down only after the session and player references are dropped.
        super.onDestroy();
    }
}
