/*
 * Sends Kotlin's platform addSuppressed hook to Throwable.addSuppressed when the Android SDK level
 * is 19 or higher or unknown, and to the inherited implementation otherwise.
 */
package app.compat;

public class ThrowableSuppressor extends kotlin.internal.PlatformImplementations {

    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        // null also covers running outside Android, where the Build class cannot be loaded.
        if (SdkVersion.sdkInt == null || SdkVersion.sdkInt >= 19) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    /** Android SDK level read by reflection, or null when unavailable or not positive. */
    public static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            Integer version;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                version = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable e) {
                version = null;
            }
            // Zero or negative readings become null, so they also take the direct path.
            sdkInt = version != null && version > 0 ? version : null;
        }
    }
}
