package unnamed;

import android.view.KeyEvent;
import android.view.View;

import de.fenrito.m3uiptv.R;

/** Back (or a gamepad B) on a panel's seek bar closes the panel (0 volume, 1 brightness) and returns to the page. */
public final class SeekBarKeyListener implements View.OnKeyListener {
    public final PlayerActivity activity;
    public final byte kind;

    public SeekBarKeyListener(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_BUTTON_B) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.findViewById(kind == 1 ? R.id.cl_brightness : R.id.cl_volume).setVisibility(View.GONE);
            if (activity.webView != null) {
                activity.webView.requestFocus();
            }
        }
        return true;
    }
}
