/*
 * Writes a network info's type and mobile subtype into an encoder context as two named fields,
 * through a single shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class NetworkTypeEncoder implements ObjectEncoder {
    public static final NetworkTypeEncoder INSTANCE = new NetworkTypeEncoder();

    public static final FieldDescriptor NETWORK_TYPE = FieldDescriptor.of("networkType");

    public static final FieldDescriptor MOBILE_SUBTYPE = FieldDescriptor.of("mobileSubtype");

    @Override
    public final void encode(Object info2, Object context2) throws IOException {
        // The value is cast to NetworkInfoImpl, so any other NetworkInfo implementation fails with
        // a ClassCastException.
        NetworkInfo info = (NetworkInfo) info2;
        ObjectEncoderContext context = (ObjectEncoderContext) context2;
        context.add(NETWORK_TYPE, ((NetworkInfoImpl) info).networkType);
        context.add(MOBILE_SUBTYPE, ((NetworkInfoImpl) info).mobileSubtype);
    }
}
