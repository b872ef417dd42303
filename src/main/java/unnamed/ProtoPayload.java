/*
 * Lite protobuf message carrying one bytes field, data_. The shared default instance is built in
 * the static block and registered with LiteMessage, and it serves parsing, builder creation and
 * the runtime's dynamicMethod requests. parseFrom and parser both go through that instance.
 */
package unnamed;

public final class ProtoPayload extends LiteMessage {
    private static final ProtoPayload DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;

    private int bitField0_;
    private ByteBlock data_;

    static {
        ProtoPayload instance = new ProtoPayload();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefault(ProtoPayload.class, instance);
    }

    public ProtoPayload() {
        // Starts as the empty block rather than null, so getData never returns null.
        this.data_ = ByteBlock.EMPTY;
    }

    public static ProtoPayload parseFrom(ByteBlock bytes, ExtensionLookup extensions) {
        return (ProtoPayload) LiteMessage.parseMessage(DEFAULT_INSTANCE, bytes, extensions);
    }

    public static ProtoPayloadBuilder newBuilder() {
        return (ProtoPayloadBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MessageParser parser() {
        return DEFAULT_INSTANCE.getParser();
    }

    public final void setData(ByteBlock value) {
        // Throws NullPointerException on null, keeping data_ non-null.
        value.getClass();
        this.data_ = value;
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage info) {
        // The message runtime calls this by ordinal for schema info, new instances, builders, the
        // default instance and the parser.
        switch (Strings.methodOrdinal(i)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"", ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoPayload();
            case 4:
                return new ProtoPayloadBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The parser is created lazily with double-checked locking on the class; PARSER is
                // volatile so other threads see a fully built parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoPayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    public final int getBitField0() {
        return this.bitField0_;
    }

    public final ByteBlock getData() {
        return this.data_;
    }
}
