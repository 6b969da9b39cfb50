/*
 * Generated message type with one int and three boolean fields; the static block creates the
 * shared default instance and registers it with the base class.
 */
package unnamed;

public final class FlagsMessage extends GeneratedMessageBase {
    private static final FlagsMessage DEFAULT_INSTANCE;
    private int zza;
    private boolean zzb;
    private boolean zzc;
    private boolean zzd;

    static {
        FlagsMessage flagsMessage = new FlagsMessage();
        DEFAULT_INSTANCE = flagsMessage;
        GeneratedMessageBase.registerDefaultInstance(FlagsMessage.class, flagsMessage);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        // Only ordinals 2, 3 and 4 are answered, returning a descriptor built on the default
        // instance, a fresh empty message, or a wrapper of the default instance; other ordinals
        // yield null.
        switch (ProtoUtil.toOrdinal(i)) {
            case 2:
                return new mu5(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new FlagsMessage();
            case 4:
                return new ProtoDefault(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }
}
