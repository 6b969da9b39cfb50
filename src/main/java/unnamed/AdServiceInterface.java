/*
 * Binder-style interface exposing an adapter's version strings, its initialization state, listener
 * registration and error reporting for a request.
 */
package unnamed;

import android.os.IInterface;

public interface AdServiceInterface extends IInterface {
    String getAdapterVersion();

    String getAdapterSdkVersion();

    boolean isInitialized();

    void registerListener(AdRequestData request);

    void reportError(AdRequestData request, int i);
}
