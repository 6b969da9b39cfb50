package de.fenrito.m3uiptv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import unnamed.BaseActivity;
import unnamed.PlaybackErrorHandler;

/**
 * Cast receiver screen: plays the stream it is handed (extras "url", "type" and "title") and,
 * through PlaybackErrorHandler, plays it again after errors and ends.
 */
public class ReceiverActivity extends BaseActivity {

    public ExoPlayer player;
    public boolean stopped = false;
    public String mediaUrl;
    public String mediaType;
    public String mediaTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaUrl = getIntent().getStringExtra("url");
        mediaType = getIntent().getStringExtra("type");
        mediaTitle = getIntent().getStringExtra("title");

        player = new ExoPlayer.Builder(this).build();
        player.addListener(new PlaybackErrorHandler(this));
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        // the brightness and volume panels, and the handlers of their buttons, are the player screen's
        findViewById(R.id.brightness_button).setVisibility(View.GONE);
        findViewById(R.id.volume_button).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.video_name_text_view)).setText(mediaTitle);
        playStream();
    }

    /** Sets the handed stream on the player and starts it, unless the screen has stopped. */
    public final void playStream() {
        if (stopped || player == null || mediaUrl == null) {
            return;
        }
        player.setMediaItem(new MediaItem.Builder().setUri(mediaUrl).setMimeType(mediaType)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(mediaTitle).build()).build());
        player.prepare();
        player.play();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            playStream();
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        player.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        player.release();
        player = null;
        super.onDestroy();
    }
}
