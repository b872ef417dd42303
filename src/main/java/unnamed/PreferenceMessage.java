/*
 * Message type whose dispatch answers runtime requests by number: 1 gives the byte 1, 3 a
 * MessageInfo describing its fields, 4 a new instance, 5 a LiteBuilder and 6 the shared default
 * instance. Class loading creates that default and registers it with ProtoLiteMessage.
 */
package unnamed;

public final class PreferenceMessage extends ProtoLiteMessage {

    // Field names are resolved reflectively by the message runtime.
    private int zzd;

    @Override
    public final Object dispatch(int op) {
        switch (op - 1) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 2:
                Object[] objects = new Object[4];
                objects[0] = "";
                objects[1] = "";
                objects[2] = FieldVerifier.DEFAULT;
                objects[3] = "";
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new PreferenceMessage();
            case 4:
                return new LiteBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default: break;
        }

        // Any other number, including 2, reaches throw null, which raises a NullPointerException.
        throw null;
    }

    private ConfigMessage zzf;

    private static final PreferenceMessage DEFAULT_INSTANCE;

    private int zze;

    static {
        DEFAULT_INSTANCE = new PreferenceMessage();

        ProtoLiteMessage.registerDefaultInstance(PreferenceMessage.class, DEFAULT_INSTANCE);
    }
}
