/*
 * Binder stub registered under the Cast device-suggestions callback interface descriptor, keeping
 * the ListenerHolder it was constructed with.
 */
package unnamed;

import com.google.android.gms.common.api.internal.ListenerHolder;

public final class DeviceSuggestionsCallbackStub extends BaseBinderStub {

    public final ListenerHolder listenerHolder;

    public DeviceSuggestionsCallbackStub(DeviceSuggestionsClient client, ListenerHolder listenerHolder) {
        super("com.google.android.gms.cast.framework.devicesuggestions.internal.IDeviceSuggestionsCallback");
        this.listenerHolder = listenerHolder;
    }
}
