/*
 * Owns the ExoPlayer behind the activity's player view and drives it from MediaData records.
 * initPlayer builds the player once, with extension renderers, an HTTP source using sUserAgent,
 * the control view and a MediaSession. playExoVideo stores a MediaData. prepareMediaItem turns it
 * into a MediaItem with optional DRM, a live target offset and metadata, then wraps it in a source
 * picked by sCurrentStreamingEngine. PlayerEventListener drives the loader, calls into the WebView
 * page, and on errors rotates engines twice before reporting. onStart builds or resumes, onStop
 * stops, and onDestroy releases.
 */
package de.fenrito.m3uiptv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.decoder.ffmpeg.FfmpegLibrary;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import org.json.JSONObject;

public class CustomPlayer extends BaseController {
    // Main Video Player
    protected PlayerView oPlayerView = null;
    protected SubtitleView oSubTitle;
    protected ProgressBar oLoader;
    protected MediaItem oMediaItem;
    protected MediaData oMediaData;
    protected MediaSession oMediaSession;
    protected PlayerControlView oPlayerControlView;
    /**
     * Sent as the User-Agent by the HTTP factory built in initPlayer and by the one
     * prepareMediaItem rebuilds, so a change applies at the next prepareMediaItem.
     */
    protected String sUserAgent = "Mozilla/5.0 (player.example 2.2.2) Android";
    /**
     * Live target offset in seconds. prepareMediaItem multiplies it by 1000 as an int, so the
     * default 30 becomes 30000 ms, and values above 2147483 overflow.
     */
    protected Integer iBufferSeconds = 30;
    protected HttpDataSource.Factory oHttpDataSourceFactory;
    protected DefaultRenderersFactory oRenderersFactory;
    /**
     * Engine switches made since the last play call. playExoVideo resets it to 0 and onPlayerError
     * switches only while it is below 2, so one play call gets at most two switches.
     */
    protected int iEngineSwitchAttempts = 0;
    /**
     * Source type used by getAutomaticMediaSource. switchNextEngineAndPlay rotates hls,
     * progressive and default. playExoVideo does not reset it, so a new stream starts with
     * whatever engine was last chosen.
     */
    protected String sCurrentStreamingEngine = "hls";
    protected MediaSource.Factory oMediaSourceFactory;
    protected boolean bSubtitleEnabled = true;
    /**
     * Set by setPlayerDrmLicense and attached to every MediaItem built afterwards until it is
     * replaced; null means no DRM.
     */
    protected MediaItem.DrmConfiguration oDrmConfiguration = null;
    /**
     * This declaration hides BaseController.oPlayer: methods in this class use this field, while
     * BaseController's own methods see the inherited one.
     */
    protected ExoPlayer oPlayer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setup runs only while oPlayer is null, so calls after the player exists do nothing. An
     * exception during setup is only logged, which leaves whatever was assigned before it in
     * place, possibly a player without controls or session.
     */
    protected void initPlayer(){
        if(oPlayer == null) {
            oPlayerView = findViewById(R.id.player);
            oLoader = findViewById(R.id.loader);

            // Check for subtitle
            oSubTitle = oPlayerView.getSubtitleView();
            if(oSubTitle != null) {
                log("Subtitle available");

                // Subtitles start hidden and bSubtitleEnabled becomes false, although the field is
                // declared true.
                disablePlayerSubtitle();
            }

            try {
                oRenderersFactory = new DefaultRenderersFactory(this)
                        .forceEnableMediaCodecAsynchronousQueueing();
                // Mode ON lets extension decoders, such as the FFmpeg one, serve formats too,
                // ranked after the platform decoders of the same type.
                oRenderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

                // These flags make the TS extractor detect access-unit boundaries itself and
                // accept non-IDR keyframes as sync points.
                DefaultExtractorsFactory extractors = new DefaultExtractorsFactory()
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS
                                | DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES); // Set the flag to allow non-IDR keyframes

                oHttpDataSourceFactory = new DefaultHttpDataSource.Factory()
                        .setKeepPostFor302Redirects(true)
                        .setAllowCrossProtocolRedirects(true)
                        .setUserAgent(sUserAgent);
                oMediaSourceFactory = new DefaultMediaSourceFactory(this, extractors)
                        .setDataSourceFactory(oHttpDataSourceFactory);

                oPlayer = new ExoPlayer.Builder(this, oRenderersFactory)
                        .setMediaSourceFactory(oMediaSourceFactory)
                        .build();
                oPlayer.addListener(new PlayerEventListener());
                if(bLogsEnabled) {
                    // Checked once at build time; turning bLogsEnabled on later does not attach
                    // the EventLogger.
                    oPlayer.addAnalyticsListener(new EventLogger());
                }
                oPlayer.setPlayWhenReady(true);

                oPlayerControlView = findViewById(R.id.customPlaybackControls);
                oPlayerControlView.hide();
                // A timeout of 0 turns auto-hide off, so the controls stay up until
                // hidePlayerControls hides them.
                oPlayerControlView.setShowTimeoutMs(0);
                oPlayerControlView.setShowFastForwardButton(true);
                oPlayerControlView.setPlayer(oPlayer);

                // The session wraps oPlayer, so it must be created after the build.
                initMediaSession();

                // Bind the player to the view.
                oPlayerView.setPlayer(oPlayer);

                log("FfmpegLibrary version: "+FfmpegLibrary.getVersion());
            } catch (Exception ex) {
                log("Exo-Error: " + ex.getMessage());
            }
        }
    }


    private void initMediaSession(){
        CustomMediaSessionCallback mediaSessionCallback = new CustomMediaSessionCallback();

        oMediaSession = new MediaSession.Builder(this, oPlayer).setCallback(mediaSessionCallback).build();
    }

    class CustomMediaSessionCallback implements MediaSession.Callback {

    }

    protected static class MediaData {
        public String sStreamingUrl;
        public String sDisplayTitle;
        public String sDisplaySubtitle;
        public String sIconUrl;
        public String title;
        public String artist;

        /**
         * The title and subtitle are stored twice, in the display fields and in title and artist,
         * and getMetadata maps each pair to separate metadata keys.
         */
        public void setStreamData(String sStreamUrl, String sTitle, String sSubtitle, String sIconUrl){
            // Save data
            this.sStreamingUrl = sStreamUrl;
            this.sDisplayTitle = sTitle;
            this.sDisplaySubtitle = sSubtitle;
            this.sIconUrl = sIconUrl;

            title = sTitle;
            artist = sSubtitle;
        }
    }

    @Override
    protected void onDestroy() {
        log("onDestroy");
        releaseExoPlayer();
        super.onDestroy();
    }

    /**
     * Stops only a stored stream that is currently playing; a paused one is left as it is.
     * oMediaData is kept, so onStart prepares and plays it again. oPlayer must be non-null
     * whenever oMediaData is set.
     */
    public void onStop() {
        // Stop playback
        if(oMediaData != null && oPlayer.isPlaying()) {
            oPlayer.stop();
        }

        log("onStop");
        super.onStop();
    }

    /**
     * Builds the player again after releaseExoPlayer, then resumes a stored stream. A stopped
     * ExoPlayer keeps its source, so prepare followed by play restarts it.
     */
    public void onStart() {
        if(oPlayer == null){
            initPlayer();
        }

        // Resume playback
        if(oMediaData != null && !oPlayer.isPlaying()) {
            log("onStart load video");
            oPlayer.prepare();
            oPlayer.play();
        }

        log("onStart");
        super.onStart();
    }

    public void resetExoPlayer() {
        // The stop and the session release run only when a session exists. oMediaData is cleared
        // in all cases, so onStart no longer resumes.
        if(oMediaSession != null) {
            oPlayer.stop();
            oMediaSession.release();
        }
        oMediaData = null;
        log("resetExoPlayer");
    }

    public void releaseExoPlayer() {
        // oPlayer must exist here. Setting it to null afterwards makes the next onStart build a
        // fresh player and session through initPlayer.
        resetExoPlayer();
        oPlayer.release();

        oPlayer = null;
        log("releaseExoPlayer");
    }

    /**
     * Uses oMediaItem, which prepareMediaItem must set first. HLS with chunkless preparation off
     * downloads media segments to learn the tracks. RTSP ignores the HTTP factory. Names without a
     * case, such as default, go to a DefaultMediaSourceFactory, which infers the type from the
     * URI.
     */
    private MediaSource getAutomaticMediaSource(HttpDataSource.Factory httpDataSourceFactory) {
        MediaSource oMediaSource;

        switch (sCurrentStreamingEngine){
            case "hls":
                oMediaSource = new HlsMediaSource.Factory(httpDataSourceFactory)
                        .setAllowChunklessPreparation(false)
                        .createMediaSource(oMediaItem);
                break;
            case "dash":
                oMediaSource = new DashMediaSource.Factory(httpDataSourceFactory).createMediaSource(oMediaItem);
                break;
            case "smooth":
                oMediaSource = new SsMediaSource.Factory(httpDataSourceFactory).createMediaSource(oMediaItem);
                break;
            case "rtsp":
                oMediaSource = new RtspMediaSource.Factory().createMediaSource(oMediaItem);
                break;
            case "progressive":
                oMediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(oMediaItem);
                break;
            default:
                oMediaSource = new DefaultMediaSourceFactory(httpDataSourceFactory)
                        .createMediaSource(oMediaItem);
                break;
        }

        return oMediaSource;
    }

    /**
     * Null input does nothing. Each call rebuilds oMediaItem and a new HTTP factory, so user
     * agent, DRM and buffer changes take effect here; with iBufferSeconds 30 the live target
     * offset is 30000 ms. Only the source is set, so the caller must call prepare and play.
     */
    public void prepareMediaItem(MediaData oMediaData) {
        if(oMediaData == null){
            return;
        }

        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(oMediaData.sStreamingUrl);

        // Check if a DRM configuration exists
        if(oDrmConfiguration != null) {
            // set drm config
            mediaItemBuilder.setDrmConfiguration(oDrmConfiguration);
        }

        // Set the buffering duration
        mediaItemBuilder.setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(iBufferSeconds*1000).build()); // Set the desired live latency

        // Set the extra metadata
        mediaItemBuilder.setMediaMetadata(getMetadata(oMediaData));

        // build all to media item
        oMediaItem = mediaItemBuilder.build();

        // Build the HttpDataSource.Factory for the media source
        oHttpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setKeepPostFor302Redirects(true)
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(sUserAgent);
        MediaSource oMediaSource = getAutomaticMediaSource(oHttpDataSourceFactory);

        if(oMediaSource != null) {
            // Set the media source to be played.
            oPlayer.setMediaSource(oMediaSource);
        }
    }

    /**
     * Advances the engine in the cycle hls, progressive, default, then back to hls; any other
     * value stays unchanged and is retried. Example: starting at hls, a first error replays via
     * progressive and a second via default. Exceptions become a toast.
     */
    public void switchNextEngineAndPlay(Integer iEngineSwitchAttempts) {
        log("switched engine from: " + sCurrentStreamingEngine);

        switch (sCurrentStreamingEngine) {
            case "hls":
                sCurrentStreamingEngine = "progressive";
                break;
            case "progressive":
                sCurrentStreamingEngine = "default";
                break;
            case "default":
                sCurrentStreamingEngine = "hls";
                break;
            default:
                break;
        }

        log("switched engine to: " + sCurrentStreamingEngine);

        try {
            prepareMediaItem(oMediaData);

            oPlayer.prepare();
            oPlayer.play();
        } catch (Exception ex) {
            printToast("Switch Engine Error: " + ex.getMessage());
        }
    }

    /**
     * A null argument keeps the stored stream, which is how setPlayerBufferLength restarts it with
     * a new offset. The switch count goes back to 0, but the engine stays as last chosen.
     */
    public void playExoVideo(MediaData oMediaData) {
        try {
            if(oMediaData != null) {
                this.oMediaData = oMediaData;
            }

            iEngineSwitchAttempts = 0;
            prepareMediaItem(this.oMediaData);

            // Prepare the player.
            oPlayer.prepare();

            // Start the playback.
            oPlayer.play();
        } catch (Exception ex) {
            printToast("Error: " + ex.getMessage());
        }
    }

    public void resumeExoVideo() {
    }

    public void stopExoVideo() {
        oPlayer.stop();
        // The playlist is emptied as well, while oMediaData is kept.
        oPlayer.clearMediaItems();
    }

    public void pauseExoVideo() {
        oPlayer.pause();
    }

    public void jumpStreamForward(){

    }

    public void jumpStreamBackward(){

    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text before anything changes. A
     * playing stream restarts at once; otherwise the value waits for the next prepareMediaItem.
     * Example: text 45 gives a 45000 ms target offset.
     */
    public void setPlayerBufferLength(String sBufferSeconds) {
        iBufferSeconds = Integer.parseInt(sBufferSeconds);
        log("Set Buffer: "+iBufferSeconds);
        if(oMediaData != null && oPlayer != null && oPlayer.isPlaying()) {
            playExoVideo(null);
        }
    }

    public void setPlayerDrmLicense(String sLicenseType, String sLicenseUrl){
        // Clearing first means an unrecognized type leaves no DRM at all, and a null type throws
        // NullPointerException from the switch. Every accepted type enables multi-session; only
        // clearkey also plays clear content before keys are available. Takes effect at the next
        // prepareMediaItem.
        oDrmConfiguration = null;

        switch (sLicenseType) {
            case "widevine":
            case "com.widevine.alpha":
                oDrmConfiguration = new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                        .setLicenseUri(sLicenseUrl)
                        .setMultiSession(true)
                        .build();
                break;
            case "playready":
            case "com.microsoft.playready":
                oDrmConfiguration = new MediaItem.DrmConfiguration.Builder(C.PLAYREADY_UUID)
                        .setLicenseUri(sLicenseUrl)
                        .setMultiSession(true)
                        .build();
                break;
            case "org.w3.clearkey":
            case "clearkey":
                oDrmConfiguration = new MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                        .setLicenseUri(sLicenseUrl)
                        .setMultiSession(true)
                        .setPlayClearContentWithoutKey(true)
                        .build();
                break;
            case "fairplay":
            case "com.apple.fps":
                oDrmConfiguration = new MediaItem.DrmConfiguration.Builder(C.COMMON_PSSH_UUID)
                        .setLicenseUri(sLicenseUrl)
                        .setMultiSession(true)
                        .build();
                break;
            default:
                break;
        }
    }

    public void enableTvCast(){
    }

    public void playStream(MediaData oMediaData) {
        // Ignored while oPlayer is null, for example after releaseExoPlayer and before onStart
        // rebuilds it.
        if(oPlayer != null) {
            playExoVideo(oMediaData);
        }
    }

    public void stopStream() {
        // Any exception, including a NullPointerException when no player exists, is logged rather
        // than thrown; pauseStream and resumeStream behave the same way.
        try {
            oPlayer.stop();
        }catch (Exception ex){
            log("stopStream: " + ex.getMessage());
        }
    }

    public void pauseStream() {
        try {
            oPlayer.pause();
        }catch (Exception ex){
            log("pauseStream: " + ex.getMessage());
        }
    }

    public void resumeStream() {
        try {
            oPlayer.play();
        } catch (Exception ex) {
            log("resumeStream: " + ex.getMessage());
        }
    }

    public void enablePlayerSubtitle() {
        bSubtitleEnabled = true;
        // oSubTitle, taken from the player view in initPlayer, must be non-null here.
        oSubTitle.setVisibility(View.VISIBLE);
    }

    public void disablePlayerSubtitle() {
        bSubtitleEnabled = false;
        oSubTitle.setVisibility(View.GONE);
    }

    public void showPlayerControls(){
        oPlayerControlView.show();
        // Focus moves to the controls so key input reaches them; hidePlayerControls hands it back
        // to oM3uWebView.
        oPlayerControlView.requestFocus();
    }

    public void hidePlayerControls() {
        oPlayerControlView.hide();

        oM3uWebView.requestFocus();
    }

    public void resetPlayerEngine(){
        // Stops and forgets the stored stream, so onStart will not resume it. Unlike
        // resetExoPlayer, it leaves the session and sCurrentStreamingEngine as they are.
        oPlayer.stop();
        oMediaData = null;
    }

    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if(playbackState == Player.STATE_ENDED) {
                // An ended stream goes back to its default position and plays again, so playback
                // loops instead of stopping.
                oPlayer.seekToDefaultPosition();
                resumeStream();
            }

            if(playbackState == Player.STATE_BUFFERING) {
                oLoader.setVisibility(View.VISIBLE);
            }

            if(playbackState == Player.STATE_READY || playbackState == Player.STATE_IDLE) {
                oLoader.setVisibility(View.GONE);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);

            if(isPlaying) {
                oLoader.setVisibility(View.GONE);
                // Calls channelPlayingCallback in the page each time playback starts or resumes,
                // not only once per stream.
                oM3uWebView.evaluateJavascript("channelPlayingCallback();", null);
            }
        }

        @Override
        public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
            CharSequence sCurrentDate = mediaMetadata.title;
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Falling behind the live window is handled by jumping to the live default position
            // and preparing again. This does not count as an engine switch, so it can repeat
            // without limit.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                oPlayer.seekToDefaultPosition();
                oPlayer.prepare();
            }else if(iEngineSwitchAttempts < 2) { // When an error occurs, try to switch the media engine and play the video
                log("Try engine switch ("+iEngineSwitchAttempts+"). Error-Code: "+error.getErrorCodeName());

                // The count goes from 0 to 1 on the first other error and from 1 to 2 on the
                // second; the third reaches the error branch.
                iEngineSwitchAttempts++;

                switchNextEngineAndPlay(iEngineSwitchAttempts);
            }else {
                // With switching exhausted, the loader is hidden and the page shows its localized
                // load error with the message and code name.
                oLoader.setVisibility(View.GONE);
                // load error handling in js frontend; the message is passed as an escaped JS string literal
                String sScript = "var sError = getLang(\'channelLoadError\'); showChannelError(sError, "+JSONObject.quote(error.getMessage() + ": "+ error.getErrorCodeName())+")";
                oM3uWebView.evaluateJavascript(sScript, null);
            }

            log("onPlayerError: "+error.getMessage());
            log("onPlayerError: "+error.errorCode);
            log("onPlayerError: "+error.getErrorCodeName());
        }
    }

    private MediaMetadata getMetadata(MediaData oMediaData) {
        MediaMetadata.Builder builder = new MediaMetadata.Builder();

        builder.setDisplayTitle(oMediaData.sDisplayTitle);
        builder.setSubtitle(oMediaData.sDisplaySubtitle);

        builder.setArtist(oMediaData.artist);
        builder.setTitle(oMediaData.title);

        // isEmpty requires sIconUrl to be non-null; an empty string means no artwork URI is set.
        if(!oMediaData.sIconUrl.isEmpty()){
            builder.setArtworkUri(Uri.parse(oMediaData.sIconUrl));
        }

        return builder.build();
    }
}
