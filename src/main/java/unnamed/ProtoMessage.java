/*
 * A generated-style message with a string name and an items field. It registers a shared default
 * instance when the class loads. dispatchOperation answers the runtime's requests by operation
 * index.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageBase {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String name;
    private ByteStringEmpty items;

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    /**
     * name starts as an empty string, so it is non-null; items takes the shared ByteStringEmpty.m
     * value.
     */
    public ProtoMessage() {
        this.name = "";
        this.items = ByteStringEmpty.m;
    }

    @Override
    public final Object dispatchOperation(int operation, GeneratedMessageBase message) {
        // Only indices 2, 3 and 4 are handled: schema info, a new instance and a builder; any
        // other index returns null.
        switch (ProtoUtil.toOperationIndex(operation)) {
            case 2:
                return new MessageInfo(ProtoMessage.DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new MessageBuilder(ProtoMessage.DEFAULT_INSTANCE);
            default:
                return null;
        }
    }
}
