/*
 * Reads three string values from one shared-preferences file, each stored under its own key. Every
 * getter opens the file with mode 0, which is Context.MODE_PRIVATE. Each returns null both when
 * its key is absent and when the stored value is an empty string, so callers only have to check
 * for null.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

public final class MembershipPrefs {
    public static String getPrimaryValue(Context context) {
        String valueString = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.c.n", null);
        return !TextUtils.isEmpty(valueString) ? valueString : null;
    }

    public static String getSecondaryValue(Context context) {
        String valueString = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.e.a", null);
        return !TextUtils.isEmpty(valueString) ? valueString : null;
    }

    public static String getTertiaryValue(Context context) {
        String valueString = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.b.n", null);
        return !TextUtils.isEmpty(valueString) ? valueString : null;
    }
}
