/*
 * Protobuf-lite style message holding a config submessage, an item list, a long list and an int
 * list. Its shared default instance is registered in the static block so the runtime can find it.
 * dynamicMethod answers the runtime's requests for the message schema, new instances and builders.
 */
package unnamed;

import java.util.ArrayDeque;

public final class EventBatchMessage extends GeneratedMessageBase {
    private static final EventBatchMessage DEFAULT_INSTANCE = new EventBatchMessage();
    /**
     * Presence bits; setConfig sets bit 1 to mark zzb as present.
     */
    private int zza;
    private ConfigSettings zzb;
    private ItemList zzc;
    /**
     * Both number lists start as shared empty instances, which are not mutable.
     */
    private LongList zzd = EmptyLongList.EMPTY;
    private IntList zze = EmptyIntList.EMPTY;

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(EventBatchMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
        // ProtoUtil.toIndex turns the runtime's method code into the case; unlisted codes return
        // null.
        switch (ProtoUtil.toIndex(method)) {
            case 2:
                Object[] objects = {"", "",
                        "", "",
                        ItemList.class, ""};
                MessageInfo MessageInfo = new MessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
                return MessageInfo;
            case 3:
                return new EventBatchMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public final void addAllToDeque(ArrayDeque deque) {
        IntList event = this.zze;
        // The shared empty list is not mutable, so a mutable copy is stored back in zze before
        // ListUtil.addAll works on it with the deque.
        if (!((ProtobufListBase) event).isMutable) {
            event = GeneratedMessageBase.mutableCopy(event);
            this.zze = event;
        }
        ListUtil.addAll(deque, event);
    }

    public final void setConfig(ConfigSettings config) {
        this.zzb = config;
        this.zza |= 1;
    }
}
