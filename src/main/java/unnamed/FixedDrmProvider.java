/*
 * Hands every media item the single DRM session manager given at construction; get ignores the
 * item, so all streams share one manager and its sessions.
 */
package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

/** Gives every media item the same DRM session manager. */
public final class FixedDrmProvider implements DrmSessionManagerProvider {
    public final DrmSessionManager manager;

    public FixedDrmProvider(DrmSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        return manager;
    }
}
