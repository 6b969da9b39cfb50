package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.exoplayer.dash.DashMediaSource$Factory;
import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;
import androidx.media3.exoplayer.rtsp.RtspMediaSource$Factory;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource$Factory;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;

import de.fenrito.m3uiptv.PlaybackService;
import de.fenrito.m3uiptv.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the local and cast players, switches between them, and reports state to the page in
 * webView through evaluateJavascript.
 */
public abstract class PlayerActivity extends BaseActivity {

    public PlayerControlView playerControlView;

    public PlayerView playerView = null;
    public oo1 castPlayer = null;
    public boolean paused = false;
    public boolean isInitialized = false;
    public boolean shouldAutoPlay = true;
    public boolean isReady = false;

    public PlaybackService playbackService = null;
    public boolean serviceBound = false;
    public PlaybackServiceConnection serviceConnection = null;

    public Channel pendingChannel = null;
    public sw0 mediaController = null;
    public ex0 controllerHandler = null;
    public String userAgent = "Mozilla/5.0 (player.example 3.1.2) Android";
    public String userAgentOverride = "";
    public String referer = "";
    public String queryParams = "";
    public Integer timeoutSeconds = 15;
    public int retryCount = 0;
    public String streamFormat = "hls";
    public String clearKeyJson = "";
    public boolean isLiveStream = false;
    public bz0 drmConfiguration = null;
    public String drmScheme = null;
    public TextView titleView;
    public SubtitleView subtitleView;
    public JavascriptBridge trackSelection = null;
    public String codecs = "";
    public String resolution = "";
    public String bitrate = "";
    public String trackStats = "";
    public Channel currentChannel;
    public b80 exoPlayer;
    public eh1 player;
    public jz0 mediaItem;
    public ga dataSourceFactory;

    public String startScreen = "start";
    public CastContext castContext = null;
    public CastSession castSession = null;
    public MediaRouteButton mediaRouteButton;

    public final PlayerBridge javascriptBridge = new PlayerBridge(this);
    public volatile boolean isBound = false;

    public final void loadChannel(Channel channel) {

        // A null channel changes nothing, not even the title.
        if (channel != null) {
            xy0 clippingBuilder = new xy0();
            az0 drmBuilder = new az0();
            List streamKeys = Collections.EMPTY_LIST;
            gl0 drmHeaders = il0.m;
            rn1 subtitleConfigurations = rn1.p;
            fz0 requestMetadata = fz0.d;

            String url = (String) channel.url;
            Uri source;
            if (url == null) {
                source = null;
            } else {
                source = Uri.parse(url);
            }

            bz0 drmConfiguration = this.drmConfiguration;
            if (drmConfiguration != null) {
                drmBuilder = drmConfiguration.a();
            }

            cz0 liveBuilder = new cz0();
            // Seconds to milliseconds, e.g. the default 15 becomes 15000.
            liveBuilder.a = timeoutSeconds.intValue() * 1000;
            cz0 liveConfiguration = new dz0(liveBuilder).a();

            c01 metadataBuilder = new c01();
            metadataBuilder.e = (String) channel.displayTitle;
            metadataBuilder.f = (String) channel.subtitle;
            metadataBuilder.b = (String) channel.artist;
            metadataBuilder.a = (String) channel.name;
            // channel.logo must be non-null. An empty logo leaves metadataBuilder.n unset.
            if (!((String) channel.logo).isEmpty()) {
                metadataBuilder.n = Uri.parse((String) channel.logo);
            }
            d01 metaData = new d01(metadataBuilder);

            // Guess the MIME type from the stream URL
            String streamUrl = (String) channel.url;
            String mimeType = "video/mp4";
            if (streamUrl != null && !streamUrl.isEmpty()) {
                String uriLower = streamUrl.toLowerCase();

                if (uriLower.contains(".m3u8")) {
                    mimeType = "application/x-mpegURL";
                } else if (uriLower.contains(".mpd")) {
                    mimeType = "application/dash+xml";
                } else if (uriLower.contains(".ism") || uriLower.contains(".isml")) {
                    mimeType = "application/vnd.ms-sstr+xml";
                } else if (!uriLower.contains(".mp4")) {
                    final String extension = MimeTypeMap.getFileExtensionFromUrl(streamUrl);
                    String extensionMimeType;

                    if (extension != null && !extension.isEmpty()
                            && (extensionMimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension.toLowerCase())) != null) {
                        mimeType = extensionMimeType;
                    } else if (uriLower.endsWith(".mp4") || uriLower.endsWith(".m4v") || uriLower.endsWith(".mov")) {
                        // stays video/mp4
                    } else if (uriLower.endsWith(".mkv")) {
                        mimeType = "video/x-matroska";
                    } else if (uriLower.endsWith(".webm")) {
                        mimeType = "video/webm";
                    } else if (uriLower.endsWith(".ts")) {
                        mimeType = "video/mp2t";
                    } else if (uriLower.endsWith(".flv")) {
                        mimeType = "video/x-flv";
                    } else if (uriLower.endsWith(".aac")) {
                        mimeType = "audio/mp4a-latm";
                    } else if (uriLower.endsWith(".mp3")) {
                        mimeType = "audio/mpeg";
                    } else if (uriLower.endsWith(".ogg") || uriLower.endsWith(".opus")) {
                        mimeType = "audio/ogg";
                    } else {
                        // Unknown extensions leave the MIME type null rather than guessing, and
                        // buildMediaInfo then falls back to application/x-mpegurl for cast.
                        mimeType = null;
                    }
                }
            }

            // oh.v is given the rule that drmBuilder.e may be set only when drmBuilder.d is set.
            // The DRM configuration is attached only when drmBuilder.d is non-null.
            oh.v((Uri) drmBuilder.e == null || (UUID) drmBuilder.d != null);
            ez0 localConfiguration;
            if (source != null) {
                localConfiguration = new ez0(source, mimeType, (UUID) drmBuilder.d != null ? new bz0(drmBuilder) : null,
                        null, streamKeys, null, subtitleConfigurations, -9223372036854775807L);
            } else {
                localConfiguration = null;
            }
            mediaItem = new jz0("", new zy0(clippingBuilder), localConfiguration, new dz0(liveConfiguration),
                    metaData, requestMetadata);
            titleView.setText((String) channel.name);

            HashMap headers = buildRequestHeaders(false);
            String agent = userAgent;
            // A non-empty userAgentOverride always wins over the default userAgent.
            if (!userAgentOverride.isEmpty()) {
                agent = userAgentOverride;
            }
            ga httpFactory = new ga((byte) 2);
            httpFactory.l = true;
            xm3 requestProperties = (xm3) httpFactory.m;
            // Clear then putAll replaces every earlier request property, so headers from a
            // previous channel never leak into this one.
            synchronized (requestProperties) {
                requestProperties.n = null;
                ((HashMap) requestProperties.m).clear();
                ((HashMap) requestProperties.m).putAll(headers);
            }
            httpFactory.n = agent;
            dataSourceFactory = httpFactory;

            vf mediaSource;
            // UDP URLs bypass the HTTP factory and its headers. This line runs even when source
            // was null, so channel.url must be non-null here.
            if (((String) channel.url).startsWith("udp")) {
                mediaSource = buildMediaSource(new z46());
            } else {
                mediaSource = buildMediaSource(dataSourceFactory);
            }
            if (mediaSource != null) {
                b80 exo = exoPlayer;
                exo.m4();
                List sources = Collections.singletonList(mediaSource);
                exo.m4();
                exo.m4();
                exo.e4(sources, -1, -9223372036854775807L, true);
            }
        }
    }


    public final void updateCurrentTime() {
        try {
            eh1 current = player;
            // Milliseconds to whole seconds with rounding: 12499 gives 12 and 12500 gives 13. With
            // no player the time is 0.
            final int seconds = current != null ? Math.round(current.g1() / 1000.0F) : 0;
            webView.evaluateJavascript("setCurrentTime(" + seconds + ");", null);
        } catch (Exception e) {
            // the web view may not be ready yet
        }
    }


    public final void resumePlayback() {
        try {
            player.C0();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void seekTo(long pos) {
        // Cast seeks go to the remote media client and are clamped to 0 or later. If the session
        // is missing or disconnected, the seek is silently dropped.
        if (player == castPlayer) {

            if (castSession != null && castSession.isConnected()) {
                if (castSession.getRemoteMediaClient() != null) {
                    castSession.getRemoteMediaClient().seek(new MediaSeekOptions.Builder().setPosition(Math.max(0L, pos)).build());
                }
            }
        } else if (player != null) {
            player.d0(pos);
        }
    }


    public final void setPlayer(eh1 newPlayer) {
        // Switching to the player already in use does nothing, so playback is not stopped and
        // restarted.
        if (player == newPlayer) {
            return;
        }
        playerView.setPlayer(newPlayer);
        if (newPlayer == castPlayer && playerControlView != null) {

            // While casting, the web view gives up focus so remote and D-pad keys reach the
            // control view. hideControls hands focus back.
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);

            vh1 layoutManager = playerControlView.l;
            PlayerControlView controlView = layoutManager.a;
            if (!controlView.k()) {
                controlView.setVisibility(View.VISIBLE);
                controlView.m();
                View focusView = controlView.G;
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
            layoutManager.k();
            playerControlView.requestFocus();
        }
        // This value marks "no position to carry over". It stays set when there is no previous
        // player or the previous player's j() returns 4, and the cast branch turns it into 0.
        long playbackPositionMs = -9223372036854775807L;
        eh1 previousPlayer = player;
        if (previousPlayer != null) {
            if (previousPlayer.j() != 4) {
                playbackPositionMs = previousPlayer.g1();
            }

            // The old player is stopped only after its position is read, because stopping first
            // would lose the position.
            previousPlayer.stop();
        }
        player = newPlayer;
        playerControlView.setPlayer(newPlayer);

        // Without a current channel the player is swapped but nothing is loaded or started.
        if (currentChannel != null) {
            // If the local player's list is empty (Q0().o() == 0), the current mediaItem is put
            // back before seeking.
            if (newPlayer == exoPlayer && mediaItem != null && exoPlayer.Q0().o() == 0) {
                exoPlayer.K0(mediaItem);
            }
            if (newPlayer == castPlayer) {
                loadCastMedia(0, playbackPositionMs == -9223372036854775807L ? 0L : playbackPositionMs);
            } else if (newPlayer == exoPlayer && playbackPositionMs != -9223372036854775807L) {
                exoPlayer.b3(exoPlayer.E0(), playbackPositionMs, false);
            }
            player.d();
            player.C0();
        }
    }

    public final void stopPlayback() {
        try {
            player.stop();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void pausePlayback() {
        try {
            player.Y();
        } catch (Exception e) {
            e.getMessage();
        }
    }


    public final void updateTrackInfo(String what, String value) {
        switch (what) {
            case "codecs":
                codecs = value;
                break;
            case "resolution":
                resolution = value;
                break;
            case "bitrate":
                bitrate = value;
                break;
        }
        // The text is rebuilt from all three fields on every call, so an unknown key still
        // refreshes the display. For example, codecs "avc1", resolution "1920x1080" and bitrate
        // "5M" give "codecs: avc1<br>resolution: 1920x1080, bandwidth: 5M". Without a resolution
        // it becomes "codecs: avc1<br>bandwidth: 5M".
        trackStats = "";
        if (!codecs.isEmpty()) trackStats = "codecs: " + codecs;
        if (!resolution.isEmpty()) {
            if (!trackStats.isEmpty()) trackStats += "<br>";
            trackStats += "resolution: " + resolution;
        }
        if (!bitrate.isEmpty()) {
            if (!resolution.isEmpty()) trackStats += ", ";
            else if (!trackStats.isEmpty()) trackStats += "<br>";
            trackStats += "bandwidth: " + bitrate;
        }
        webView.evaluateJavascript("updateTrackStats();", null);
    }

    @Override
    public final void onConsentError(String error) {
        // JSONObject.quote turns the error into an escaped JS string literal, so quotes or
        // newlines in it cannot break the script.
        webView.evaluateJavascript("disableAdsPremium(); consentErrorCallback(" + JSONObject.quote(error) + ");", null);
    }


    public final MediaInfo buildMediaInfo() {
        // Precondition: mediaItem and its local configuration must be non-null, which loadChannel
        // guarantees only for channels with a URL.
        ez0 localConfiguration = mediaItem.b;
        Uri uri = localConfiguration.a;
        String mimeType = localConfiguration.b;

        MediaMetadata metadata = new MediaMetadata(
                MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mediaItem.d.a != null) {
            metadata.putString(MediaMetadata.KEY_TITLE,
                    mediaItem.d.a.toString());
        }
        if (mediaItem.d.f != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE,
                    mediaItem.d.f.toString());
        }
        if (mediaItem.d.n != null) {
            metadata.addImage(
                    new WebImage(mediaItem.d.n)
            );
        }

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType != null ? mimeType : "application/x-mpegurl")
                .setContentUrl(uri.toString())
                .setMetadata(metadata);

        JSONObject customData = null;
        try {
            // ClearKey JSON takes precedence. The license URL form is used only when
            // drmConfiguration, drmScheme and drmConfiguration.b are all set.
            if (!clearKeyJson.isEmpty()) {
                customData = new JSONObject();
                customData.put("drmScheme", "clearkey");
                customData.put("drmClearKeyJson", clearKeyJson);

            } else if (drmConfiguration != null && drmScheme != null
                    && drmConfiguration.b != null) {
                customData = new JSONObject();
                customData.put("drmScheme", drmScheme);
                customData.put("drmLicenseUrl",
                        drmConfiguration.b.toString());

                JSONObject headers = new JSONObject();
                ml0 last = drmConfiguration.c;
                ul0 entries = last.l;
                // The header entries are created once and cached on last.l, so later calls reuse
                // them.
                if (entries == null) {
                    entries = last.b();
                    last.l = entries;
                }
                Iterator iterator = entries.g_3();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    headers.put((String) entry.getKey(), entry.getValue());
                }
                customData.put("drmHeaders", headers);
            }
        } catch (JSONException e) {
            Log.e("CustomPlayer", "buildDrmCustomData failed", e);
        }

        if (customData != null) {
            mediaInfoBuilder.setCustomData(customData);
        }

        return mediaInfoBuilder.build();
    }

    public final boolean loadCastMedia(int count, long pos) {
        boolean connected = false;
        if (castSession != null && castSession.isConnected() && castSession.getRemoteMediaClient() != null) {
            connected = true;
        }
        // The load is sent only while the cast player is active, the session is connected and a
        // media item exists. true means the request was sent, not that it succeeded.
        if (player == castPlayer && connected && mediaItem != null) {
            try {
                MediaInfo info = buildMediaInfo();
                MediaLoadRequestData data = new MediaLoadRequestData.Builder()
                        .setMediaInfo(info)
                        .setAutoplay(Boolean.TRUE)
                        .setCurrentTime(Math.max(0L, pos))
                        .build();
                castSession.getRemoteMediaClient()
                        .load(data)
                        .setResultCallback(new CastLoadResultCallback());
                return true;
            } catch (Exception e) {
                Log.e("CustomPlayer", "LOAD-FAILED with Exception", e);
                return false;
            }
        }
        // Retry while the cast session is not ready yet
        if (player == castPlayer && mediaItem != null && count < 15) {
            new Handler(Looper.getMainLooper()).postDelayed(new CastLoadRetryTask(this, pos, count), 500L);
        }
        return false;
    }


    /**
     * Track stats are cleared because the reloaded stream reports its own values. loadCastMedia
     * does nothing unless the cast player is active.
     */
    public final void restartPlayback() {
        trackStats = "";
        try {
            loadChannel(currentChannel);
            loadCastMedia(0, 0L);
            player.d();
            player.C0();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        boolean disabled = castDisabled;
        // Autoplay is the inverse of castDisabled. When cast is disabled the method returns early,
        // so castContext and castSession stay null.
        shouldAutoPlay = !disabled;
        if (disabled) {
            return;
        }

        findViewById(R.id.mediaRouteButton).setVisibility(View.VISIBLE);
        mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

        try {
            castContext = CastContext.getSharedInstance(this);
            castSession = castContext.getSessionManager().getCurrentCastSession();

            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            if (castContext != null)
                castContext.getSessionManager().addSessionManagerListener(new CastSessionListener(this), CastSession.class);

            mediaRouteButton.setVisibility(View.VISIBLE);

        } catch (RuntimeException runtimeExc) {
            runtimeExc.getMessage();
            mediaRouteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onDestroy() {
        // Teardown order: stop playback, release the cast player, unbind the service, then release
        // the controller. unbindService throws if the connection is not registered, hence the
        // catch.
        if (player != null) {
            player.stop();
        }
        currentChannel = null;

        if (castPlayer != null) {
            castPlayer.release();
            castPlayer = null;
        }

        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception ignored) {
                ignored.getMessage();
            }
            serviceConnection = null;
        }
        serviceBound = false;
        playbackService = null;

        if (controllerHandler != null) {
            sw0.b(controllerHandler);
            controllerHandler = null;
            mediaController = null;
        }
        // Clearing exoPlayer makes onStart call initViews again if this instance is started later.
        exoPlayer = null;

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        paused = true;
        // Local playback is paused only when not casting, autoplay is off, the activity is not in
        // picture-in-picture (API 26 and up), and x0() holds.
        if (player != castPlayer && !shouldAutoPlay && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O
                || !isInPictureInPictureMode()) && player != null && player.x0()) {
            player.Y();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        if (startScreen.equals("player") && currentChannel != null && !player.x0()) {
            player.d();
            player.C0();
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        paused = false;
        if (exoPlayer == null) initViews();
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Same conditions as onPause minus the picture-in-picture check, but playback is stopped
        // rather than paused.
        if (player != castPlayer && !shouldAutoPlay && currentChannel != null && player.x0()) {
            player.stop();
        }
        super.onStop();
    }

    public final void setupMediaController() {
        // Guard against building a second controller while one exists or is pending.
        if (controllerHandler != null || mediaController != null) {
            return;
        }
        try {

            xv1 sessionToken = new xv1(this, new ComponentName(this, PlaybackService.class));

            Bundle connectionHints = Bundle.EMPTY;
            yx listener = new yx();
            Looper applicationLooper = xa2.D();
            final ex0 handler = new ex0(applicationLooper);
            xm3 callerConfig;
            if (sessionToken.a.f()) {
                callerConfig = new xm3(new dw(new cw(PlayerActivity.this)));
            } else {
                callerConfig = null;
            }
            sw0 futureController = new sw0(this, sessionToken, connectionHints, listener, applicationLooper, handler, callerConfig);
            xa2.d0(new Handler(applicationLooper), new pw0(handler, futureController, (byte) 0));
            this.controllerHandler = handler;

            // ControllerReadyTask runs once the controller future completes, on the executor from
            // cf1.f(this).
            handler.a(new ControllerReadyTask(this, (byte) 0), cf1.f(this));
        } catch (Exception e) {
            Log.e("CustomPlayer", "SessionToken/MediaController Setup fehlgeschlagen", e);
            e.getMessage();
        }
    }

    public final void flashTime(int newCurrentTime) {
        try {
            webView.evaluateJavascript("flashTime(" + newCurrentTime + ");", null);
        } catch (Exception e) {
            // the web view may not be ready yet
        }
    }

    public final vf buildMediaSource(zv upstreamFactory) {
        jy drmSessionManager;
        // ClearKey sessions use the same request headers, this time including any User-Agent
        // override. Without clearKeyJson no DRM session manager is attached to any format.
        if (!clearKeyJson.isEmpty()) {
            // ClearKey DRM with the keys given as JSON
            HashMap headers = buildRequestHeaders(true);
            pr4 drmCallback = new pr4(clearKeyJson, (byte) 15);
            drmCallback.o = upstreamFactory;
            HashMap keyRequestParameters = new HashMap<>();
            int defaultValue = si.a;
            int[] clearContentTrackTypes = new int[0];
            yx loadErrorPolicy = new yx();
            keyRequestParameters.clear();
            keyRequestParameters.putAll(headers);
            UUID clearKeyUuid = si.d;
            drmSessionManager = new jy(clearKeyUuid, drmCallback, keyRequestParameters, true, clearContentTrackTypes, true, loadErrorPolicy);
        } else {
            drmSessionManager = null;
        }
        // An unrecognised streamFormat falls through to the generic sz factory.
        switch (streamFormat) {
            case "smooth": {
                SsMediaSource$Factory factory = new SsMediaSource$Factory(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.d = new FixedDrmProvider(drmSessionManager, (byte) 0);
                }
                return factory.d(mediaItem);
            }
            case "hls": {
                HlsMediaSource$Factory factory = new HlsMediaSource$Factory(upstreamFactory);
                factory.k = false;
                if (drmSessionManager != null) {
                    factory.i = new FixedDrmProvider(drmSessionManager, (byte) 0);
                }
                factory.b = new ty(1);
                return factory.d(mediaItem);
            }
            case "dash": {
                DashMediaSource$Factory factory = new DashMediaSource$Factory(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.c = new FixedDrmProvider(drmSessionManager, (byte) 0);
                }
                return factory.d(mediaItem);
            }
            case "rtsp":
                return new RtspMediaSource$Factory().d(mediaItem);
            case "progressive": {
                ry extractorsFactory = new ry();
                u51 progressiveExtractorFactory = new u51(extractorsFactory, (byte) 3);
                g30 defaultDrmProvider = new kp3((byte) 4);
                yx loadErrorPolicy = new yx();
                g30 drmProvider = drmSessionManager != null ? new FixedDrmProvider(drmSessionManager, (byte) 0) : defaultDrmProvider;
                jz0 item = mediaItem;
                // 1048576 is 1024 × 1024.
                return new ek1(item, upstreamFactory, progressiveExtractorFactory, drmProvider.a(item), loadErrorPolicy, 1048576, null);
            }
            default: {
                sz factory = new sz(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.g(new FixedDrmProvider(drmSessionManager, (byte) 0));
                }
                return factory.d(mediaItem);
            }
        }
    }

    /**
     * queryParams are turned into headers, not into URL parameters. For "a=1&b=c=d&flag" the
     * result is a→"1", b→"c=d" (the limit of 2 keeps later '='), flag→"". A later duplicate key
     * overwrites an earlier one. referer is applied last, so it replaces any Referer taken from
     * queryParams.
     */
    public final HashMap buildRequestHeaders(boolean includeUserAgent) {
        HashMap headers = new HashMap<>();
        if (!queryParams.isEmpty()) {
            String[] pairs = queryParams.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    headers.put(keyValue[0], keyValue[1]);
                } else {
                    headers.put(keyValue[0], "");
                }
            }
        }
        if (includeUserAgent && !userAgentOverride.isEmpty()) {
            headers.put("User-Agent", userAgentOverride);
        }
        if (!referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        return headers;
    }


    public final void initViews() {
        if (exoPlayer == null) {

            playerView = findViewById(R.id.player_view);
            ProgressBar progressbar = findViewById(R.id.progress_bar);
            titleView = findViewById(R.id.video_name_text_view);
            subtitleView = playerView.getSubtitleView();
            if (subtitleView != null)
                subtitleView.setVisibility(View.GONE);

            playerView.setEnableComposeSurfaceSyncWorkaround(true);

            // The service is bound only once per instance. The controller is set up only when
            // autoplay is on.
            if (!serviceBound && serviceConnection == null) {
                serviceConnection = new PlaybackServiceConnection(this, (byte) 0);
                bindService(new Intent(PlayerActivity.this, PlaybackService.class),
                        serviceConnection,
                        BIND_AUTO_CREATE);

                if (shouldAutoPlay) {
                    setupMediaController();
                }
            }
        }

    }



    public void showPlayerBrightnessControls(View _unused_) {
        hideControls();
        findViewById(R.id.cl_brightness).setVisibility(View.VISIBLE);
        findViewById(R.id.sb_brightness).requestFocus();
    }

    public void showPlayerVolumeControls(View _unused_) {
        hideControls();
        SeekBar seek_bar = findViewById(R.id.sb_volume);
        AudioManager audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume is re-read each time because it may have changed through hardware keys.
        final int current_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seek_bar.setProgress(current_volume);

        findViewById(R.id.cl_volume).setVisibility(View.VISIBLE);
        seek_bar.requestFocus();
    }

    public final void hideControls() {
        if (playerControlView != null) {
            playerControlView.f();
            webView.evaluateJavascript("hideControls();", null);

            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            webView.requestFocus();
        }
    }


    public final void setupBrightnessControls() {
        SeekBar seek_bar = findViewById(R.id.sb_brightness);
        seek_bar.setOnSeekBarChangeListener(new BrightnessChangeListener(this, (byte) 0));
        seek_bar.setOnKeyListener(new SeekBarKeyListener(this, (byte) 1));

        String storedBrightness = getSharedPreferences("settings", 0).getString("brightness", null);
        if (storedBrightness == null) {
            return;
        }
        // The stored value is a string from 0 to 100, so 40 becomes 0.4 screen brightness.
        // parseInt throws if it is not a number. If nothing is stored, the window default is kept.
        int brightness = Integer.parseInt(storedBrightness);
        seek_bar.setProgress(brightness);

        WindowManager.LayoutParams lpAttr = getWindow().getAttributes();
        lpAttr.screenBrightness = brightness / 100.0F;
        getWindow().setAttributes(lpAttr);

    }

    public final void setupVolumeControls() {
        SeekBar seek_bar = findViewById(R.id.sb_volume);
        AudioManager audio_manager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        final int max_volume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int current_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The seek bar range matches the music stream's own steps, from 0 to max_volume.
        seek_bar.setMax(max_volume);
        seek_bar.setProgress(current_volume);
        seek_bar.setOnSeekBarChangeListener(new VolumeChangeListener(this, audio_manager));
        seek_bar.setOnKeyListener(new SeekBarKeyListener(this, (byte) 0));
    }
}
