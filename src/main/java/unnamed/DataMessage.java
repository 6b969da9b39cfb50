/*
 * Message type on GeneratedMessageBase holding a name string, a payload and a kind stored as a
 * number. Parsing, builders and schema info all start from the shared default instance, which the
 * static block registers with the base class for this type. dynamicMethod answers the base class's
 * requests by method ordinal.
 */
package unnamed;

import java.util.Objects;

public final class DataMessage extends GeneratedMessageBase {
    private static final DataMessage DEFAULT_INSTANCE = new DataMessage();
    private int bitField0_;
    private String name_ = "";
    private ByteStringEmpty payload_ = ByteStringEmpty.EMPTY;

    public static DataMessage parseFrom(byte[] bytes, DefaultSource extensionRegistry) throws TaskException {
        return (DataMessage)parseMessage(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static DataMessageBuilder newBuilder() {
        return (DataMessageBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static DataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setName(String value) {
        // Null values are rejected with an exception before the field changes.
        Objects.requireNonNull(value);
        this.name_ = value;
    }

    public final void setPayload(ByteStringEmpty value) {
        Objects.requireNonNull(value);
        this.payload_ = value;
    }

    public final int getKind() {
        int kind = KindEnum.forNumber(this.bitField0_);
        // A stored number that KindEnum maps to 0 is reported as 1.
        return kind == 0 ? 1 : kind;
    }

    public final void setKind(int value) {
        // The stored number is two below the argument: setKind(5) stores 3, which getKind passes
        // to KindEnum.forNumber.
        this.bitField0_ = value - 2;
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
        // Ordinal 2 returns the schema info, 3 a new empty message, 4 a builder; any other ordinal
        // returns null.
        switch(ProtoUtil.methodOrdinal(method)) {
            case 2:
                Object[] objects = new Object[]{"", "", ""};
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new DataMessage();
            case 4:
                return new DataMessageBuilder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final String getName() {
        return this.name_;
    }

    public final ByteStringEmpty getPayload() {
        return this.payload_;
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(DataMessage.class, DEFAULT_INSTANCE);
    }
}
