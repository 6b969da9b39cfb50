/*
 * Generated lite message with int and boolean fields and a shared default instance registered at
 * class load. dynamicMethod answers the runtime by the value i - 1: 2 returns the field schema, 3
 * a new instance, 4 a builder, 5 the default instance, and any other value null.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessageLite {
    private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();
    private int zzb;
    private int zzd;
    private int zze;
    private boolean zzf;
    private boolean zzg;
    private int zzh;
    private int zzi;
    private boolean zzj;

    static {
        GeneratedMessageLite.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageLite generatedMessageLite) {
        // Example: i = 4 gives case 3 and a fresh SettingsMessage.
        switch (i - 1) {
            case 2:
                Object[] objArr = {"", "", "", FieldInfo.VERIFIER,
                        "", "", "", FieldInfoSet.VERIFIER,
                        "", ""};
                SettingsMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,
                        "",
                        objArr);
            case 3:
                return new SettingsMessage();
            case 4:
                return new RawMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
