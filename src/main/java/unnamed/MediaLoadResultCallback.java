/*
 * Result callback for a Cast remote media load that logs a warning with the status code and
 * message when the load fails, and stays silent on success.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class MediaLoadResultCallback implements ResultCallback {
    @Override
    public final void onResult(final Result result) {
        final Status status = ((RemoteMediaClient.MediaChannelResult) result).getStatus();
        if (!status.isSuccess()) {
            Log.w("CustomPlayer", "LOAD-RESULT vom TV: " + status.getStatusCode() + " " + status.getStatusMessage());
        }
    }
}
