/*
 * A message type whose single shared default instance is registered with MessageBase when the
 * class loads. dispatch maps an operation code to the object that operation needs, such as schema
 * information, a new instance, a builder or the default.
 */
package unnamed;

public final class ProtoRecord extends MessageBase {
  private static final ProtoRecord DEFAULT_INSTANCE = new ProtoRecord();
  private int bitFlags;
  private RecordOptions options;
  private ProtoList entries;
  private int count;

  static {
    MessageBase.registerDefault(ProtoRecord.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dispatch(final int delegate) {
    // Codes start at 1, so code 1 lands on case 0 and code 6 on case 5.
    switch (delegate - 1) {
      case 0:
        return (byte) 1;
      case 2:
        final Object[] objects = {"", "", "", EnumChecker.VERIFIER, ""};
        final ProtoRecord defaultInstance = DEFAULT_INSTANCE;
        return new SchemaInfo(defaultInstance, "", objects);
      case 3:
        return new ProtoRecord();
      case 4:
        return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        // Code 2, and any code outside 1 to 6, throws a NullPointerException.
        throw null;
    }
  }
}
