/*
 * Holds a small message of a name, two flags and a count, with a presence bit per field kept in
 * bitField. dynamicMethod serves generic requests from the ProtoMessage base: new instances and
 * builders, message info, the shared default instance and a lazily built parser. The static
 * initializer must build and register DEFAULT_INSTANCE before getDefaultInstance or a Builder can
 * use it. setName is static and changes the instance it is given.
 */
package app.analytics;

import java.util.Objects;

public final class AppMetadata extends
        ProtoMessage<AppMetadata, AppMetadata.Builder> implements
        MessageOrBuilder {
    // Presence bits: 1 = name, 2 = enabled, 4 = verbose, 8 = count
    private int bitField;
    private String name = "";
    private boolean enabled;
    private boolean verbose;
    private int count;

    public static final class Builder extends
            ProtoMessage.Builder<AppMetadata, AppMetadata.Builder> implements
            MessageOrBuilder {
        public Builder() {
            // Every builder starts from the shared default instance, and its getters read through
            // the inherited instance field.
            super(AppMetadata.getDefaultInstance());
        }

        public final String getName() {
            return instance.getName();
        }

        public final int getCount() {
            return instance.getCount();
        }
    }

    public static void setName(AppMetadata appMetadata, String value) {
        Objects.requireNonNull(appMetadata);
        Objects.requireNonNull(value);
        // Setting bit 1 together with the value keeps the presence bits in step with the stored
        // field; a null argument throws before any change.
        appMetadata.bitField |= 1;
        appMetadata.name = value;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Request numbers are 1-based, so subtracting 1 indexes the ordinals table, whose entry
        // picks the case; any entry not listed throws UnsupportedOperationException.
        switch (MethodSwitchMap.ordinals[method - 1]) {
            case 1:
                return new AppMetadata();
            case 2:
                return new Builder();
            case 3:
                Object[] objects = {"", "", "", "", ""};
                return new RawMessageInfo(
                        DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser<AppMetadata> parser = PARSER;
                // Double-checked locking: PARSER is volatile and is re-read under the class lock,
                // so concurrent callers create and publish only one parser.
                if (parser == null) {
                    synchronized (AppMetadata.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultParser<AppMetadata>();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    private static final AppMetadata DEFAULT_INSTANCE;
    private static volatile Parser<AppMetadata> PARSER;

    public static AppMetadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return name;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final boolean getVerbose() {
        return verbose;
    }

    public final int getCount() {
        return count;
    }

    public final boolean hasEnabled() {
        // True only after bit 2 is set; the getter alone cannot tell an unset false from a set
        // one.
        return (bitField & 2) != 0;
    }

    public final boolean hasVerbose() {
        return (bitField & 4) != 0;
    }

    public final boolean hasCount() {
        return (bitField & 8) != 0;
    }

    static {
        // Runs once at class load, so DEFAULT_INSTANCE is non-null before any getter or builder
        // reads it.
        DEFAULT_INSTANCE = new AppMetadata();
        ProtoMessage.registerDefaultInstance(
                AppMetadata.class, DEFAULT_INSTANCE);
    }
}
