/*
 * Serializer for Short under the descriptor kotlin.Short: decoding boxes decodeShort's value, and
 * encoding narrows any Number with shortValue before passing it to the encoder's q.
 */
package unnamed;

public final class ShortSerializer implements ValueSerializer {
    public static final ShortSerializer INSTANCE = new ShortSerializer();

    public static final PrimitiveDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.Short", PrimitiveKinds.SHORT);

    @Override
    public Descriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public Object deserialize(ValueDecoder decoder) {
        return Short.valueOf(decoder.decodeShort());
    }

    @Override
    public void serialize(kotlinx.serialization.json.internal.b encoder, Object value) {
        // Narrowing keeps the low 16 bits, so 70000 is written as 4464.
        encoder.q(((Number) value).shortValue());
    }
}
