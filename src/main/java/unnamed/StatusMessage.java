/*
 * Message type on GeneratedMessageBase holding a single StatusCode, stored as its number, with the
 * same default-instance registration and ordinal dispatch as DataMessage.
 */
package unnamed;

public final class StatusMessage extends GeneratedMessageBase {
    private static final StatusMessage DEFAULT_INSTANCE = new StatusMessage();
    private int status_;

    public static StatusMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StatusMessageBuilder newBuilder() {
        return (StatusMessageBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public final void setStatus(StatusCode value) {
        // Only the number is stored, so getStatus has to map it back to a StatusCode.
        this.status_ = value.getNumber();
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
        // Ordinal 2 gives schema info, 3 a new message, 4 a builder, others null.
        switch(ProtoUtil.methodOrdinal(method)) {
            case 2:
                Object[] objects = new Object[]{""};
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new StatusMessage();
            case 4:
                return new StatusMessageBuilder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final StatusCode getStatus() {
        StatusCode value = StatusCode.forNumber(this.status_);
        // A number with no matching StatusCode is reported as UNRECOGNIZED rather than null.
        return value == null ? StatusCode.UNRECOGNIZED : value;
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(StatusMessage.class, DEFAULT_INSTANCE);
    }
}
