/*
 * Listens to the brightness seek bar. Each change, whether it comes from the user or is set by
 * code, is saved to the "settings" preferences and applied to the window.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;
import android.widget.SeekBar;

/** Applies the brightness panel's value (0 to 100) to the window and stores it for the next start. */
public final class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public BrightnessChangeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is stored as a string, not an int, so a reader of "brightness" has to parse
        // it.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("brightness", String.valueOf(progress)).apply();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Maps progress onto the window's 0.0 to 1.0 brightness, so 40 gives 0.4.
        attributes.screenBrightness = progress / 100.0F;
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
