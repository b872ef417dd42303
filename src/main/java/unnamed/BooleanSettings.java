/*
 * Lite message with seven boolean flags. Each setter stores its value and also sets a presence bit
 * in a shared bit field, and each getter returns the stored value directly. One default instance
 * is built and registered with LiteMessage when the class loads. Builders, new instances, the
 * schema and the parser are all obtained through dispatch, and each is seeded from that default
 * instance.
 */
package unnamed;

/**
 * Lite message holding seven boolean flags.
 */
public final class BooleanSettings extends LiteMessage
{

    /**
     * Shared empty instance created in the static block; newBuilder, the schema and the parser all
     * start from it.
     */
    private static final BooleanSettings DEFAULT_INSTANCE;
    /**
     * Created on the first parser request in dispatch. It is volatile so that a thread reading it
     * outside the lock sees a fully built parser.
     */
    private static volatile MessageParser PARSER = null;
    /**
     * Presence bits, one per flag: 1 ad, 2 analytics, 4 crash reporting, 8 personalized ads, 0x10
     * location, 0x20 SMS, 0x40 email. Setting a flag to false still sets its bit, so the bit
     * records that the flag was set, not its value.
     */
    private int bitField;
    private boolean adEnabled_ = false;
    private boolean analyticsEnabled_ = false;
    private boolean crashReportingEnabled_ = false;
    private boolean personalizedAds_ = false;
    private boolean locationEnabled_ = false;
    private boolean smsEnabled_ = false;
    private boolean emailEnabled_ = false;

    static {
        DEFAULT_INSTANCE = new BooleanSettings();
        // Registers the instance under this class with LiteMessage so it can be looked up by
        // class.
        LiteMessage.registerDefault(BooleanSettings.class, DEFAULT_INSTANCE);
    }

    public static BooleanSettingsBuilder newBuilder() {
        // The builder comes from the default instance and is cast to the concrete builder type.
        return (BooleanSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static BooleanSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setAdEnabled(boolean value) {
        this.bitField |= 1;
        this.adEnabled_ = value;
    }

    public final void setAnalyticsEnabled(boolean value) {
        this.bitField |= 2;
        this.analyticsEnabled_ = value;
    }

    public final void setCrashReportingEnabled(boolean value) {
        this.bitField |= 4;
        this.crashReportingEnabled_ = value;
    }

    public final void setPersonalizedAds(boolean value) {
        this.bitField |= 8;
        this.personalizedAds_ = value;
    }

    public final void setLocationEnabled(boolean value) {
        this.bitField |= 0x10;
        this.locationEnabled_ = value;
    }

    public final void setSmsEnabled(boolean value) {
        this.bitField |= 0x20;
        this.smsEnabled_ = value;
    }

    public final void setEmailEnabled(boolean value) {
        this.bitField |= 0x40;
        this.emailEnabled_ = value;
    }

    // Answers the runtime's per-operation requests (schema, new instance, builder, default, parser).
    @Override
    public final Object dispatch(int i) {

        // The operation code is shifted down by one, so codes 1 and 3 to 7 land on cases 0 and 2
        // to 6.
        switch (i - 1) {
            default:

                throw null;
            case 0:

                // Returned as a boxed Byte because the method's return type is Object.
                return (byte) 1;
            case 2:

                // Schema description handed to the runtime, anchored on the default instance.
                return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                });
            case 3:

                return new BooleanSettings();
            case 4:

                return new BooleanSettingsBuilder(DEFAULT_INSTANCE);
            case 5:

                return DEFAULT_INSTANCE;
            case 6: {

                // Double-checked locking reads the volatile field once and takes the class lock
                // only if it is null. It then re-reads the field under the lock, so concurrent
                // first calls store at most one parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (BooleanSettings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
    }

    public final boolean isAdEnabled() {
        return this.adEnabled_;
    }

    public final boolean isAnalyticsEnabled() {
        return this.analyticsEnabled_;
    }

    public final boolean isCrashReportingEnabled() {
        return this.crashReportingEnabled_;
    }

    public final boolean isPersonalizedAds() {
        return this.personalizedAds_;
    }

    public final boolean isLocationEnabled() {
        return this.locationEnabled_;
    }

    public final boolean isSmsEnabled() {
        return this.smsEnabled_;
    }

    public final boolean isEmailEnabled() {
        return this.emailEnabled_;
    }
}
