/*
 * Stand-in for the HMS-Convertor (XMS) ExtensionApiAvailability (not served): map services are the
 * map stand-in in stubs/java, which is always there, so the check answers 0 (available).
 */
package org.xms.g.common;

import android.content.Context;

public final class ExtensionApiAvailability {
    private static final ExtensionApiAvailability INSTANCE = new ExtensionApiAvailability();

    public static ExtensionApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
