/*
 * Abstract activity base that plays a channel either on a local ExoPlayer or on a cast receiver,
 * and keeps a web view in step through JavaScript calls. loadChannel turns a Channel, plus the
 * header, user-agent, DRM and format fields, into a MediaItem and a MediaSource built by
 * buildMediaSource. setPlayer switches the active player between exoPlayer and castPlayer and
 * carries the playback position across. On the cast side, loadCastMedia sends the item to the
 * receiver as MediaInfo and retries while the session connects. Lifecycle methods bind
 * PlaybackService, set up the media controller and cast listener, then pause, stop or release them
 * again. castDisabled and shouldAutoPlay decide whether the cast and controller parts run at all.
 */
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

import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.UdpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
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

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayerActivity extends BaseActivity {

    public PlayerControlView playerControlView;

    public PlayerView playerView = null;
    /**
     * Compared by reference with player to tell cast playback from local playback throughout this
     * class.
     */
    public CastPlayer castPlayer = null;
    /**
     * Set true in onPause and back to false in onResume and onStart.
     */
    public boolean paused = false;
    public boolean isInitialized = false;
    public boolean shouldAutoPlay = true;
    public boolean isReady = false;

    public PlaybackService playbackService = null;
    public boolean serviceBound = false;
    public PlaybackServiceConnection serviceConnection = null;

    public Channel pendingChannel = null;
    public MediaController mediaController = null;
    public ListenableFuture<MediaController> controllerFuture = null;
    public String userAgent = "Mozilla/5.0 (player.example 3.1.2) Android";
    /**
     * An empty string means no override; when set, it replaces userAgent on HTTP requests and is
     * also sent as a User-Agent key request parameter for ClearKey.
     */
    public String userAgentOverride = "";
    public String referer = "";
    /**
     * Ampersand-separated key=value pairs that buildRequestHeaders turns into request headers, not
     * URL query parameters.
     */
    public String queryParams = "";
    /**
     * Used by loadChannel as the live target offset in seconds, so 15 gives 15000 ms.
     */
    public Integer timeoutSeconds = 15;
    public int retryCount = 0;
    /**
     * Chooses the media source factory in buildMediaSource: smooth, hls, dash, rtsp or
     * progressive; any other value uses the default factory.
     */
    public String streamFormat = "hls";
    /**
     * A non-empty value switches both local and cast playback to ClearKey and takes precedence
     * over drmConfiguration in buildMediaInfo.
     */
    public String clearKeyJson = "";
    public boolean isLiveStream = false;
    public MediaItem.DrmConfiguration drmConfiguration = null;
    /**
     * Read only by buildMediaInfo, where it names the scheme sent to the cast receiver together
     * with the license URI.
     */
    public String drmScheme = null;
    public TextView titleView;
    public SubtitleView subtitleView;
    public JavascriptBridge jsInterface = null;
    /**
     * codecs, resolution and bitrate are the three parts that updateTrackInfo joins into
     * trackStats.
     */
    public String codecs = "";
    public String resolution = "";
    public String bitrate = "";
    public String trackStats = "";
    public Channel currentChannel;
    public ExoPlayer exoPlayer;
    /**
     * The player currently in use, either exoPlayer or castPlayer; exoPlayer holds the local one.
     */
    public Player player;
    /**
     * Last item built by loadChannel; setPlayer, buildMediaSource and buildMediaInfo all reuse it.
     */
    public MediaItem mediaItem;
    public DefaultHttpDataSource.Factory dataSourceFactory;

    /**
     * onResume restarts playback only when this equals player.
     */
    public String startScreen = "start";
    public CastContext castContext = null;
    public CastSession castSession = null;
    public final CastSessionListener castSessionListener = new CastSessionListener(this);
    public MediaRouteButton mediaRouteButton;

    public final PlayerBridge javascriptBridge = new PlayerBridge(this);
    /**
     * volatile makes writes to this flag visible to other threads without locking.
     */
    public volatile boolean autoPlayPending = false;
    // Set before onCreate to run without the cast framework (no route button, no controller).
    public boolean castDisabled = false;

    /**
     * Builds mediaItem for the channel and hands the matching MediaSource to exoPlayer, replacing
     * its list; a null channel does nothing. The item carries the stored DRM configuration, the
     * live offset, metadata and a MIME type guessed from the URL. The HTTP factory gets the
     * headers and user agent, so those fields must be set before the call.
     */
    public final void loadChannel(Channel channel) {

        if (channel != null) {
            MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
            MediaItem.DrmConfiguration.Builder drmBuilder = null;
            // Empty defaults: no stream keys, license headers, side-loaded subtitles or request
            // metadata.
            List streamKeys = Collections.EMPTY_LIST;
            ImmutableMap drmHeaders = ImmutableMap.of();
            ImmutableList subtitleConfigurations = ImmutableList.of();
            MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;

            String url = channel.url;
            Uri source;
            if (url == null) {
                source = null;
            } else {
                source = Uri.parse(url);
            }

            // The stored configuration is opened as a builder here and built again when the item
            // is assembled.
            MediaItem.DrmConfiguration drmConfiguration = this.drmConfiguration;
            if (drmConfiguration != null) {
                drmBuilder = drmConfiguration.buildUpon();
            }

            MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
            // intValue() * 1000 converts seconds to milliseconds in int arithmetic, e.g. 15 gives
            // 15000.
            liveBuilder.setTargetOffsetMs(timeoutSeconds.intValue() * 1000);
            MediaItem.LiveConfiguration.Builder liveConfiguration = liveBuilder.build().buildUpon();

            androidx.media3.common.MediaMetadata.Builder metadataBuilder = new androidx.media3.common.MediaMetadata.Builder();
            metadataBuilder.setDisplayTitle(channel.displayTitle);
            metadataBuilder.setSubtitle(channel.subtitle);
            metadataBuilder.setArtist(channel.artist);
            metadataBuilder.setTitle(channel.title);
            // channel.logo must be non-null. An empty logo leaves the artwork URI unset.
            if (!channel.logo.isEmpty()) {
                metadataBuilder.setArtworkUri(Uri.parse(channel.logo));
            }
            androidx.media3.common.MediaMetadata metaData = metadataBuilder.build();

            // Guess the MIME type from the stream URL
            String streamUrl = channel.url;
            // video/mp4 is the result when the URL is null or empty, or when it contains .mp4
            // anywhere.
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
                    // The platform extension lookup is tried first; the endsWith checks below run
                    // only when it finds no extension or no type for it.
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
                        // null leaves the MIME type unset on the item, so the media source factory
                        // has to infer the format itself.
                        mimeType = null;
                    }
                }
            }

            // The DRM configuration is attached only when a DRM configuration was set.
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            // Without a URI none of these local settings are applied, and the item has no local
            // configuration for buildMediaInfo to read.
            if (source != null) {
                itemBuilder.setUri(source).setMimeType(mimeType).setDrmConfiguration(drmBuilder != null ? drmBuilder.build() : null)
                        .setStreamKeys(streamKeys).setSubtitleConfigurations(subtitleConfigurations);
            }
            mediaItem = itemBuilder.setMediaId("").setClippingConfiguration(clippingBuilder.build()).setLiveConfiguration(liveConfiguration.build())
                    .setMediaMetadata(metaData).setRequestMetadata(requestMetadata).build();
            titleView.setText(channel.title);

            // false keeps User-Agent out of the default properties because the agent is set
            // separately below, with userAgentOverride replacing userAgent when it is non-empty.
            HashMap headers = buildRequestHeaders(false);
            String agent = userAgent;
            if (!userAgentOverride.isEmpty()) {
                agent = userAgentOverride;
            }
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            // Redirects between http and https are followed.
            httpFactory.setAllowCrossProtocolRedirects(true);
            httpFactory.setDefaultRequestProperties(headers);
            httpFactory.setUserAgent(agent);
            dataSourceFactory = httpFactory;

            MediaSource mediaSource;
            // UDP URLs are read through UdpDataSource, so none of the HTTP headers or the user
            // agent apply to them.
            if (channel.url.startsWith("udp")) {
                mediaSource = buildMediaSource(UdpDataSource::new);
            } else {
                mediaSource = buildMediaSource(dataSourceFactory);
            }
            if (mediaSource != null) {
                // true resets the position to the default start of the new source.
                exoPlayer.setMediaSources(Collections.singletonList(mediaSource), true);
            }
        }
    }


    /**
     * Pushes the position to the web view in whole seconds, rounding half up: 1499 ms gives 1 and
     * 1500 ms gives 2. With no player it sends 0.
     */
    public final void updateCurrentTime() {
        try {
            Player current = player;
            final int seconds = current != null ? Math.round(current.getCurrentPosition() / 1000.0F) : 0;
            webView.evaluateJavascript("setCurrentTime(" + seconds + ");", null);
        } catch (Exception e) {
            // the web view may not be ready yet
        }
    }


    /**
     * Any exception, including one from a null player, is swallowed, so a call before setup has no
     * effect.
     */
    public final void resumePlayback() {
        try {
            player.play();
        } catch (Exception ignored) {
        }
    }

    /**
     * While casting, the seek goes to the receiver's remote media client with negative positions
     * clamped to 0, and it is dropped when the session is not connected; locally the position goes
     * straight to the player.
     */
    public final void seekTo(long pos) {
        if (player == castPlayer) {

            if (castSession != null && castSession.isConnected()) {
                if (castSession.getRemoteMediaClient() != null) {
                    castSession.getRemoteMediaClient().seek(new MediaSeekOptions.Builder().setPosition(Math.max(0L, pos)).build());
                }
            }
        } else if (player != null) {
            player.seekTo(pos);
        }
    }


    /**
     * Switches the active player and does nothing when the player is already in use. The old
     * player's position is read before it is stopped, then applied to the new one: the cast player
     * gets it through loadCastMedia and the local player through a seek. Playback is prepared and
     * started only when a channel is loaded.
     */
    public final void setPlayer(Player newPlayer) {
        if (player == newPlayer) {
            return;
        }
        playerView.setPlayer(newPlayer);
        if (newPlayer == castPlayer && playerControlView != null) {

            // While casting, the web view gives up focus so key presses reach the control view.
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);

            PlayerControlView controlView = playerControlView;
            if (!controlView.isFullyVisible()) {
                controlView.setVisibility(View.VISIBLE);
                controlView.show();
                View focusView = controlView.findViewById(androidx.media3.ui.R.id.exo_play_pause);
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
            // show() runs in both cases, so the controls end up shown however visible they were
            // before.
            controlView.show();
            playerControlView.requestFocus();
        }
        // This value marks "no position to carry over". It stays set when there is no previous
        // player or the previous player has ended (STATE_ENDED), and the cast branch turns it into 0.
        long playbackPositionMs = C.TIME_UNSET;
        Player previousPlayer = player;
        if (previousPlayer != null) {
            if (previousPlayer.getPlaybackState() != Player.STATE_ENDED) {
                playbackPositionMs = previousPlayer.getCurrentPosition();
            }

            previousPlayer.stop();
        }
        player = newPlayer;
        playerControlView.setPlayer(newPlayer);

        if (currentChannel != null) {
            // If the local player's list is empty (no window in the timeline), the current
            // mediaItem is put back before seeking.
            if (newPlayer == exoPlayer && mediaItem != null && exoPlayer.getCurrentTimeline().getWindowCount() == 0) {
                exoPlayer.setMediaItem(mediaItem);
            }
            if (newPlayer == castPlayer) {
                // Example: switching from local playback at 42000 ms loads the cast item at 42000
                // ms; with no carried position it starts at 0.
                loadCastMedia(0, playbackPositionMs == C.TIME_UNSET ? 0L : playbackPositionMs);
            } else if (newPlayer == exoPlayer && playbackPositionMs != C.TIME_UNSET) {
                // The seek keeps the current item index and only moves the position.
                exoPlayer.seekTo(exoPlayer.getCurrentMediaItemIndex(), playbackPositionMs);
            }
            // player already refers to newPlayer at this point.
            player.prepare();
            player.play();
        }
    }

    /**
     * Like resumePlayback, any failure is ignored.
     */
    public final void stopPlayback() {
        try {
            player.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Like resumePlayback, any failure is ignored.
     */
    public final void pausePlayback() {
        try {
            player.pause();
        } catch (Exception ignored) {
        }
    }


    /**
     * Stores one of the three track fields and rebuilds trackStats from all three; an unknown key
     * only triggers the rebuild. Example: codecs avc1, resolution 1920x1080 and bitrate 5000 give
     * codecs: avc1<br>resolution: 1920x1080, bandwidth: 5000. With no resolution, the bitrate
     * follows a <br> instead of a comma.
     */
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
        // The page is only told to refresh; the text itself stays in trackStats.
        webView.evaluateJavascript("updateTrackStats();", null);
    }

    @Override
    public final void onConsentError(String error) {
        // JSONObject.quote escapes the error into a quoted JavaScript string literal, so quotes or
        // line breaks in it cannot break the script.
        webView.evaluateJavascript("disableAdsPremium(); consentErrorCallback(" + JSONObject.quote(error) + ");", null);
    }


    /**
     * Converts mediaItem into a cast MediaInfo that uses the stream URI as both content ID and
     * URL, marks it as a buffered stream, and copies title, subtitle and artwork when present.
     * Requires mediaItem to have been built with a URI so that localConfiguration is present.
     */
    public final MediaInfo buildMediaInfo() {
        MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
        Uri uri = localConfiguration.uri;
        String mimeType = localConfiguration.mimeType;

        MediaMetadata metadata = new MediaMetadata(
                MediaMetadata.MEDIA_TYPE_MOVIE);
        if (mediaItem.mediaMetadata.title != null) {
            metadata.putString(MediaMetadata.KEY_TITLE,
                    mediaItem.mediaMetadata.title.toString());
        }
        if (mediaItem.mediaMetadata.subtitle != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE,
                    mediaItem.mediaMetadata.subtitle.toString());
        }
        if (mediaItem.mediaMetadata.artworkUri != null) {
            metadata.addImage(
                    new WebImage(mediaItem.mediaMetadata.artworkUri)
            );
        }

        // When the item has no MIME type, the content type falls back to application/x-mpegurl.
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(uri.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType != null ? mimeType : "application/x-mpegurl")
                .setContentUrl(uri.toString())
                .setMetadata(metadata);

        JSONObject customData = null;
        try {
            // ClearKey JSON takes precedence. The license URL form is used only when
            // drmConfiguration, drmScheme and drmConfiguration.licenseUri are all set.
            if (!clearKeyJson.isEmpty()) {
                customData = new JSONObject();
                // Shape sent to the receiver: drmScheme clearkey, plus drmClearKeyJson holding the
                // raw JSON string.
                customData.put("drmScheme", "clearkey");
                customData.put("drmClearKeyJson", clearKeyJson);

            } else if (drmConfiguration != null && drmScheme != null
                    && drmConfiguration.licenseUri != null) {
                customData = new JSONObject();
                customData.put("drmScheme", drmScheme);
                customData.put("drmLicenseUrl",
                        drmConfiguration.licenseUri.toString());

                // License request headers are copied one by one into a nested drmHeaders object.
                JSONObject headers = new JSONObject();
                // The header entries are created once and cached by the ImmutableMap, so later
                // calls reuse them.
                Iterator iterator = drmConfiguration.licenseRequestHeaders.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    headers.put((String) entry.getKey(), entry.getValue());
                }
                customData.put("drmHeaders", headers);
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and whatever customData was built before it is still
            // attached below.
            Log.e("CustomPlayer", "buildDrmCustomData failed", e);
        }

        if (customData != null) {
            mediaInfoBuilder.setCustomData(customData);
        }

        return mediaInfoBuilder.build();
    }

    /**
     * Sends mediaItem to the cast receiver, starting at pos clamped to at least 0, and returns
     * true once the load request is issued; the outcome arrives later in MediaLoadResultCallback.
     * It acts only while castPlayer is the active player and mediaItem is set.
     */
    public final boolean loadCastMedia(int count, long pos) {
        boolean connected = false;
        if (castSession != null && castSession.isConnected() && castSession.getRemoteMediaClient() != null) {
            connected = true;
        }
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
                        .setResultCallback(new MediaLoadResultCallback());
                return true;
            } catch (Exception e) {
                Log.e("CustomPlayer", "LOAD-FAILED with Exception", e);
                return false;
            }
        }
        // Retry while the cast session is not ready yet
        if (player == castPlayer && mediaItem != null && count < 15) {
            // count is the attempt number passed to CastLoadRetryTask; with the limit of 15 and
            // 500 ms between posts, a chain that raises count each time gives up after about 7.5
            // s.
            new Handler(Looper.getMainLooper()).postDelayed(new CastLoadRetryTask(this, pos, count), 500L);
        }
        return false;
    }


    /**
     * Reloads the current channel locally, asks the receiver to load it from 0 when casting, then
     * prepares and plays the active player. trackStats starts empty again, and any failure, such
     * as one from a null player, is swallowed.
     */
    public final void restartPlayback() {
        trackStats = "";
        try {
            loadChannel(currentChannel);
            loadCastMedia(0, 0L);
            player.prepare();
            player.play();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // castDisabled also turns off autoplay, so onPause and onStop may pause or stop local
        // playback and initViews skips the media controller.
        shouldAutoPlay = !castDisabled;
        if (castDisabled) {
            return;
        }

        findViewById(R.id.mediaRouteButton).setVisibility(View.VISIBLE);
        mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);

        try {
            // Any RuntimeException from this setup hides the route button in the catch below.
            castContext = CastContext.getSharedInstance(this);
            // An already connected session is picked up here; later ones arrive through
            // castSessionListener.
            castSession = castContext.getSessionManager().getCurrentCastSession();

            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            if (castContext != null)
                castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastSession.class);

            mediaRouteButton.setVisibility(View.VISIBLE);

        } catch (RuntimeException e) {
            mediaRouteButton.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onDestroy() {
        // Teardown order: stop playback, release the cast player and stop following cast sessions,
        // unbind the service, then release the controller. unbindService throws if the connection
        // is not registered, hence the catch.
        if (player != null) {
            player.stop();
        }
        currentChannel = null;

        if (castPlayer != null) {
            castPlayer.release();
            castPlayer = null;
        }
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastSession.class);
        }

        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
            serviceConnection = null;
        }
        serviceBound = false;
        playbackService = null;

        if (controllerFuture != null) {
            MediaController.releaseFuture(controllerFuture);
            controllerFuture = null;
            mediaController = null;
        }
        exoPlayer = null;

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        paused = true;
        // Local playback is paused only when not casting, autoplay is off, the activity is not in
        // picture-in-picture (API 26 and up), and the player is playing.
        if (player != castPlayer && !shouldAutoPlay && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O
                || !isInPictureInPictureMode()) && player != null && player.isPlaying()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        // A stopped or paused player is restarted only on the player start screen and only with a
        // loaded channel.
        if (startScreen.equals("player") && currentChannel != null && !player.isPlaying()) {
            player.prepare();
            player.play();
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        paused = false;
        // initViews runs on each start until exoPlayer is non-null, and it is guarded inside by
        // the same check.
        if (exoPlayer == null) initViews();
        super.onStart();
    }

    @Override
    public final void onStop() {
        // When autoplay is off, local playback is stopped, not paused; cast playback continues on
        // the receiver.
        if (player != castPlayer && !shouldAutoPlay && currentChannel != null && player.isPlaying()) {
            player.stop();
        }
        super.onStop();
    }

    /**
     * Connects a MediaController to the session of PlaybackService asynchronously. The early
     * return keeps this to one connection until onDestroy clears both fields.
     */
    public final void setupMediaController() {
        if (controllerFuture != null || mediaController != null) {
            return;
        }
        try {

            SessionToken sessionToken = new SessionToken(this, new ComponentName(this, PlaybackService.class));

            Bundle connectionHints = Bundle.EMPTY;
            MediaController.Listener listener = new MediaController.Listener() {};
            // The controller's callbacks run on the current thread's looper, or on the main one if
            // the thread has none.
            Looper applicationLooper = Util.getCurrentOrMainLooper();
            final ListenableFuture<MediaController> future = new MediaController.Builder(this, sessionToken)
                    .setConnectionHints(connectionHints).setListener(listener).setApplicationLooper(applicationLooper).buildAsync();
            this.controllerFuture = future;

            // ControllerReadyTask runs once the controller future completes, on the main executor.
            future.addListener(new ControllerReadyTask(this), ContextCompat.getMainExecutor(this));
        } catch (Exception e) {
            Log.e("CustomPlayer", "SessionToken/MediaController Setup fehlgeschlagen", e);
        }
    }

    /**
     * Passes the value unchanged to the page's flashTime function.
     */
    public final void flashTime(int newCurrentTime) {
        try {
            webView.evaluateJavascript("flashTime(" + newCurrentTime + ");", null);
        } catch (Exception e) {
            // the web view may not be ready yet
        }
    }

    /**
     * Wraps mediaItem in a source that matches streamFormat, reading through upstreamFactory
     * except for rtsp. When clearKeyJson is set, a ClearKey session manager is given to each
     * factory except rtsp through FixedDrmProvider; otherwise each factory keeps its default DRM
     * handling.
     */
    public final MediaSource buildMediaSource(DataSource.Factory upstreamFactory) {
        DefaultDrmSessionManager drmSessionManager;
        if (!clearKeyJson.isEmpty()) {
            // ClearKey DRM with the keys given as JSON
            HashMap headers = buildRequestHeaders(true);
            // LocalMediaDrmCallback answers key requests from the JSON itself, so no license
            // server is contacted.
            LocalMediaDrmCallback drmCallback = new LocalMediaDrmCallback(clearKeyJson.getBytes(StandardCharsets.UTF_8));
            HashMap keyRequestParameters = new HashMap<>();
            int[] clearContentTrackTypes = new int[0];
            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
            keyRequestParameters.clear();
            // The request headers, including User-Agent when it is overridden, become key request
            // parameters.
            keyRequestParameters.putAll(headers);
            UUID clearKeyUuid = C.CLEARKEY_UUID;
            // Multi-session mode is on, clear samples play before keys arrive, and the empty track
            // type list keeps clear content from opening DRM sessions.
            drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(clearKeyUuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .setKeyRequestParameters(keyRequestParameters).setMultiSession(true).setUseDrmSessionsForClearContent(clearContentTrackTypes)
                    .setPlayClearSamplesWithoutKeys(true).setLoadErrorHandlingPolicy(loadErrorPolicy).build(drmCallback);
        } else {
            drmSessionManager = null;
        }
        // An unrecognised streamFormat falls through to the generic DefaultMediaSourceFactory.
        switch (streamFormat) {
            case "smooth": {
                SsMediaSource.Factory factory = new SsMediaSource.Factory(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.setDrmSessionManagerProvider(new FixedDrmProvider(drmSessionManager));
                }
                return factory.createMediaSource(mediaItem);
            }
            case "hls": {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(upstreamFactory);
                // With chunkless preparation off, segments are read during preparation to find the
                // track formats.
                factory.setAllowChunklessPreparation(false);
                if (drmSessionManager != null) {
                    factory.setDrmSessionManagerProvider(new FixedDrmProvider(drmSessionManager));
                }
                // FLAG_ALLOW_NON_IDR_KEYFRAMES lets transport stream segments start decoding at
                // keyframes that are not IDR frames.
                factory.setExtractorFactory(new DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES, true));
                return factory.createMediaSource(mediaItem);
            }
            case "dash": {
                DashMediaSource.Factory factory = new DashMediaSource.Factory(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.setDrmSessionManagerProvider(new FixedDrmProvider(drmSessionManager));
                }
                return factory.createMediaSource(mediaItem);
            }
            case "rtsp":
                // RTSP uses neither upstreamFactory nor the ClearKey manager.
                return new RtspMediaSource.Factory().createMediaSource(mediaItem);
            case "progressive": {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                ProgressiveMediaSource.Factory progressiveFactory = new ProgressiveMediaSource.Factory(upstreamFactory, extractorsFactory);
                DrmSessionManagerProvider defaultDrmProvider = new DefaultDrmSessionManagerProvider();
                DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
                // Without ClearKey, the default provider builds DRM from the item's own
                // configuration.
                DrmSessionManagerProvider drmProvider = drmSessionManager != null ? new FixedDrmProvider(drmSessionManager) : defaultDrmProvider;
                // Loading pauses to check whether to continue every 1048576 bytes, which is 1 MiB.
                return progressiveFactory.setDrmSessionManagerProvider(drmProvider).setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(mediaItem);
            }
            default: {
                DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(upstreamFactory);
                if (drmSessionManager != null) {
                    factory.setDrmSessionManagerProvider(new FixedDrmProvider(drmSessionManager));
                }
                return factory.createMediaSource(mediaItem);
            }
        }
    }

    /**
     * Turns queryParams into a header map, plus an optional User-Agent and Referer. Example:
     * a=1&b&c=x=y gives a: 1, b: empty and c: x=y, because each pair is split at its first = only.
     * Later duplicates overwrite earlier ones, and an empty queryParams adds nothing.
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
        // User-Agent is added only on request, because the HTTP factory sets the agent on its own.
        if (includeUserAgent && !userAgentOverride.isEmpty()) {
            headers.put("User-Agent", userAgentOverride);
        }
        if (!referer.isEmpty()) {
            headers.put("Referer", referer);
        }
        return headers;
    }


    /**
     * Looks up the player views and binds PlaybackService once, and does nothing while exoPlayer
     * is set; the media controller is set up only when autoplay is on.
     */
    public final void initViews() {
        if (exoPlayer == null) {

            playerView = findViewById(R.id.player_view);
            ProgressBar progressbar = findViewById(R.id.progress_bar);
            titleView = findViewById(R.id.video_name_text_view);
            subtitleView = playerView.getSubtitleView();
            // Subtitles start hidden.
            if (subtitleView != null)
                subtitleView.setVisibility(View.GONE);

            playerView.setEnableComposeSurfaceSyncWorkaround(true);

            // The service is bound only when it is neither bound nor connecting, so repeated
            // starts do not bind twice; onDestroy clears both.
            if (!serviceBound && serviceConnection == null) {
                serviceConnection = new PlaybackServiceConnection(this);
                bindService(new Intent(PlayerActivity.this, PlaybackService.class),
                        serviceConnection,
                        BIND_AUTO_CREATE);

                if (shouldAutoPlay) {
                    setupMediaController();
                }
            }
        }

    }



    /**
     * hideControls runs first so the playback controls give way to the brightness panel, whose
     * seek bar then takes focus.
     */
    public void showPlayerBrightnessControls(View view) {
        hideControls();
        findViewById(R.id.cl_brightness).setVisibility(View.VISIBLE);
        findViewById(R.id.sb_brightness).requestFocus();
    }

    public void showPlayerVolumeControls(View view) {
        hideControls();
        // Progress is refreshed on every show, so the bar matches the music stream volume at that
        // moment rather than when setupVolumeControls ran.
        SeekBar seekBar = findViewById(R.id.sb_volume);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setProgress(currentVolume);

        findViewById(R.id.cl_volume).setVisibility(View.VISIBLE);
        seekBar.requestFocus();
    }

    /**
     * Hides the playback controls both natively and in the page, then hands focus back to the web
     * view; nothing happens before playerControlView is set.
     */
    public final void hideControls() {
        if (playerControlView != null) {
            playerControlView.hide();
            webView.evaluateJavascript("hideControls();", null);

            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            webView.requestFocus();
        }
    }


    /**
     * Restores the brightness saved in the settings preferences as a string percentage; with
     * nothing saved, the window keeps its default. Example: 40 sets the progress to 40 and the
     * screen brightness to 0.4.
     */
    public final void setupBrightnessControls() {
        SeekBar seekBar = findViewById(R.id.sb_brightness);
        seekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
        // The listener gets type code 1 here and 0 for the volume bar.
        seekBar.setOnKeyListener(new SeekBarKeyListener(this, (byte) 1));

        String storedBrightness = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("brightness", null);
        if (storedBrightness == null) {
            return;
        }
        // A non-numeric stored value makes parseInt throw NumberFormatException.
        int brightness = Integer.parseInt(storedBrightness);
        seekBar.setProgress(brightness);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = brightness / 100.0F;
        getWindow().setAttributes(attributes);

    }

    /**
     * Sizes the volume bar to the music stream and hands changes to VolumeChangeListener together
     * with the same AudioManager.
     */
    public final void setupVolumeControls() {
        SeekBar seekBar = findViewById(R.id.sb_volume);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The seek bar range matches the music stream's own steps, from 0 to maxVolume.
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this, audioManager));
        seekBar.setOnKeyListener(new SeekBarKeyListener(this, (byte) 0));
    }
}
