package unnamed;

import android.view.WindowManager;
import android.widget.SeekBar;

/** Applies the brightness panel's value (0 to 100) to the window and stores it for the next start. */
public final class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public BrightnessChangeListener(PlayerActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.getSharedPreferences("settings", 0).edit().putString("brightness", String.valueOf(progress)).apply();
        WindowManager.LayoutParams lpAttr = activity.getWindow().getAttributes();
        lpAttr.screenBrightness = progress / 100.0F;
        activity.getWindow().setAttributes(lpAttr);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
