/*
 * Message class with one repeated field, starting empty, that registers a shared default instance
 * when the class loads. dynamicMethod answers by method kind: schema info built from the default
 * instance for kind 2, a new instance for 3, a ProtoDefault wrapping the default for 4, and null
 * otherwise.
 */
package unnamed;

public final class ProtoConfigMessage extends GeneratedMessageBase {
    private static final ProtoConfigMessage DEFAULT_INSTANCE = new ProtoConfigMessage();
    private RepeatedField fields_ = RepeatedFieldList.EMPTY;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int methodId, GeneratedMessageBase arg) {
        switch(MethodKinds.ordinal(methodId)) {
            case 2: {
                return new MessageSchemaInfo(ProtoConfigMessage.DEFAULT_INSTANCE, "", new Object[]{"", ProtoMessageType.class});
            }
            case 3: {
                return new ProtoConfigMessage();
            }
            case 4: {
                return new ProtoDefault(ProtoConfigMessage.DEFAULT_INSTANCE);
            }
            default: {
                return null;
            }
        }
    }
}
