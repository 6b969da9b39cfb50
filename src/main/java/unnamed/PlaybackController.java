/*
 * Declares the full control surface of a media player or session client: playlist editing, play
 * and pause, seeking, repeat and shuffle, audio and device volume, video output targets, track
 * selection, and queries of position, buffering, duration and state. Listeners are registered and
 * removed in pairs through addListener and removeListener. Lifecycle calls connect, isConnected
 * and release sit beside the playback calls. sendCustomCommand is the only method that returns a
 * ResultFuture rather than a plain value.
 */
package unnamed;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.List;

public interface PlaybackController {
    /**
     * The overload at 84 takes only the item; this one adds a start position as a long.
     */
    void setMediaItem(MediaItem mediaItem, long startPositionMs);

    void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus);

    boolean isLoading();

    void setPlaylistMetadata(MediaMetadata playlistMetadata);

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    int getPlaybackSuppressionReason();

    int getRepeatMode();

    long getCurrentPosition();

    void setRepeatMode(int repeatMode);

    void addListener(PlayerListener listener);

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    long getBufferedPosition();

    void removeListener(PlayerListener listener);

    int getCurrentMediaItemIndex();

    void setMediaItem(MediaItem mediaItem);

    void setVideoTextureView(TextureView textureView);

    void setVideoSurfaceView(SurfaceView surfaceView);

    VideoSize getVideoSize();

    /**
     * Playlist ranges are given as a fromIndex and toIndex pair, as in moveMediaItems and
     * replaceMediaItems.
     */
    void removeMediaItems(int fromIndex, int toIndex);

    void prepare();

    /**
     * Moves the range fromIndex to toIndex so that it begins at newIndex; moveMediaItem at 122 is
     * the single-item form.
     */
    void moveMediaItems(int fromIndex, int toIndex, int newIndex);

    float getVolume();

    int getCurrentPeriodIndex();

    void connect();

    /**
     * Takes a raw List, so element types are not checked at compile time; the overload at 196 also
     * sets a start index and position.
     */
    void setMediaItems(List mediaItems);

    AudioAttributes getAudioAttributes();

    Timeline getCurrentTimeline();

    /**
     * The device volume and mute calls come in pairs with and without an int flags argument, here
     * and at 162, 208 and 232.
     */
    void setDeviceMuted(int flags, boolean muted);

    boolean isPlayingAd();

    CueGroup getCurrentCues();

    void addMediaItem(int index, MediaItem mediaItem);

    void seekToDefaultPosition();

    void seekBack();

    void moveMediaItem(int currentIndex, int newIndex);

    void addMediaItem(MediaItem mediaItem);

    void removeMediaItem(int index);

    void seekForward();

    int getCurrentAdGroupIndex();

    boolean getShuffleModeEnabled();

    void clearVideoSurfaceView(SurfaceView surfaceView);

    TrackSelectionParameters getTrackSelectionParameters();

    void clearMediaItems();

    long getTotalBufferedDuration();

    /**
     * Replaces the range fromIndex to toIndex with the given list in one call instead of a remove
     * followed by an add.
     */
    void replaceMediaItems(int fromIndex, int toIndex, List mediaItems);

    /**
     * Two seekToDefaultPosition overloads exist; this one names a media item index, the one at 118
     * takes no argument.
     */
    void seekToDefaultPosition(int mediaItemIndex);

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    void seekToPreviousMediaItem();

    void seekToNextMediaItem();

    void setDeviceVolume(int volume);

    void clearVideoTextureView(TextureView textureView);

    void seekToPrevious();

    void seekTo(long positionMs);

    void seekToNext();

    void setDeviceVolume(int volume, int flags);

    MediaMetadata getPlaylistMetadata();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void addMediaItems(List mediaItems);

    void setPlaybackSpeed(float speed);

    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    long getCurrentLiveOffset();

    long getDuration();

    void setVolume(float volume);

    long getContentDuration();

    boolean isDeviceMuted();

    void clearVideoSurface();

    SessionCommands getAvailableSessionCommands();

    boolean isConnected();

    int getCurrentAdIndexInAdGroup();

    DeviceInfo getDeviceInfo();

    int getBufferedPercentage();

    void setMediaItems(List mediaItems, int startIndex, long startPositionMs);

    void increaseDeviceVolume();

    PlayerError getPlayerError();

    Bundle getSessionExtras();

    void setDeviceMuted(boolean muted);

    /**
     * Sends a SessionCommand with a Bundle of arguments and hands back a ResultFuture for its
     * outcome.
     */
    ResultFuture sendCustomCommand(SessionCommand command, Bundle args);

    void increaseDeviceVolume(int flags);

    long getContentPosition();

    long getContentBufferedPosition();

    PlaybackParameters getPlaybackParameters();

    void addMediaItems(int index, List mediaItems);

    void decreaseDeviceVolume();

    void release();

    long getSeekBackIncrement();

    void stop();

    int getDeviceVolume();

    void retry();

    boolean getPlayWhenReady();

    void decreaseDeviceVolume(int flags);

    long getSeekForwardIncrement();

    Tracks getCurrentTracks();

    MediaMetadata getMediaMetadata();

    long getMaxSeekToPreviousPosition();

    boolean hasNextMediaItem();

    /**
     * Pairs an item index with a position, unlike seekTo at 158, which takes only a position.
     */
    void seekTo(int mediaItemIndex, long positionMs);

    PlayerCommands getAvailableCommands();

    SurfaceSize getSurfaceSize();
}
