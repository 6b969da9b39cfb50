/*
 * Fans out video-frame metadata and camera-motion callbacks to up to two listeners each, and
 * handleMessage installs those listeners. Message 7 sets the video frame listener and message 8
 * sets the overlay motion listener. Message 10000 takes a SphericalSurface and sets or clears the
 * metadata and camera-motion listeners it supplies. Each callback null-checks its listeners, so
 * callbacks that arrive before any message do nothing.
 */
package unnamed;

import android.media.MediaFormat;

public final class FrameListenerRouter implements FrameMetadataListener, MotionListener, MessageTarget {

    /**
     * Set by message 8; called after cameraMotionListener.
     */
    public MotionListener overlayCameraMotionListener;

    /**
     * Set or cleared by message 10000 from the spherical surface.
     */
    public MotionListener cameraMotionListener;

    /**
     * Set by message 7; called after metadataFrameListener.
     */
    public FrameMetadataListener videoFrameListener;

    /**
     * Set or cleared by message 10000 together with cameraMotionListener.
     */
    public FrameMetadataListener metadataFrameListener;

    @Override
    public final void onCameraMotion(long timeUs, float[] rotation) {
        MotionListener listener = this.cameraMotionListener;
        if (listener != null) {
            listener.onCameraMotion(timeUs, rotation);
        }
        MotionListener overlayListener = this.overlayCameraMotionListener;
        if (overlayListener != null) {
            overlayListener.onCameraMotion(timeUs, rotation);
        }
    }

    @Override
    public final void onCameraMotionReset() {
        MotionListener listener = this.cameraMotionListener;
        if (listener != null) {
            listener.onCameraMotionReset();
        }
        MotionListener overlayListener = this.overlayCameraMotionListener;
        if (overlayListener != null) {
            overlayListener.onCameraMotionReset();
        }
    }

    @Override
    public final void handleMessage(int i, Object obj) {
        if (i != 7) {
            if (i == 8) {
                this.overlayCameraMotionListener = (MotionListener) obj;
            } else if (i == 10000) {
                SphericalSurface surface = (SphericalSurface) obj;
                // A null surface clears both surface-supplied listeners and leaves the other two
                // unchanged.
                if (surface == null) {
                    this.metadataFrameListener = null;
                    this.cameraMotionListener = null;
                    return;
                }
                this.metadataFrameListener = surface.getVideoFrameMetadataListener();
                this.cameraMotionListener = surface.getCameraMotionListener();
            }
        } else {
            this.videoFrameListener = (FrameMetadataListener) obj;
        }
    }

    @Override
    public final void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, FormatInfo format, MediaFormat mediaFormat) {
        FrameMetadataListener listener = this.metadataFrameListener;
        if (listener != null) {
            listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat);
        }
        FrameMetadataListener frameListener = this.videoFrameListener;
        if (frameListener != null) {
            frameListener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat);
        }
    }
}
