package unnamed;

import android.os.Binder;

import de.fenrito.m3uiptv.PlaybackService;

/** The binder PlaybackService gives its own activity. */
public final class LocalBinder extends Binder {
    public final PlaybackService service;

    public LocalBinder(PlaybackService service) {
        this.service = service;
    }
}
