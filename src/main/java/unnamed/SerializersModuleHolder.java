/*
 * Builds one SerializerModule at class load, registering an EntrySerializerFactory for
 * ModuleEntry, and exposes it as a constant.
 */
package unnamed;

public abstract class SerializersModuleHolder {
    public static final SerializerModule SERIALIZERS_MODULE;

    static {
        SerializerModuleBuilder builder = new SerializerModuleBuilder(0);
        EntrySerializerFactory factory = new EntrySerializerFactory(3);
        builder.register(ClassReferences.kotlinClass(ModuleEntry.class), factory);
        SERIALIZERS_MODULE = builder.build();
    }
}
