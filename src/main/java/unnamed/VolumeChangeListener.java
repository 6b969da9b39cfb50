/*
 * Sets the music stream volume from the volume panel's seek bar on every progress change, whether
 * the user moved the bar or code set it.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;

/** Sets the music stream volume from the volume panel. */
public final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;
    public final AudioManager audioManager;

    public VolumeChangeListener(PlayerActivity activity, AudioManager audioManager) {
        this.activity = activity;
        this.audioManager = audioManager;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is passed unscaled as the volume index, so bar position 7 sets index 7, and
        // flags 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    /**
     * Touch start and stop need no action, because each progress step already sets the volume.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
