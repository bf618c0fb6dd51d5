/*
 * Formats amounts with US symbols so the decimal point stays a dot on any device locale, and hides
 * the keyboard for an activity.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats point and money amounts for display (no trailing zeros), and hides the soft keyboard.
 */
public final class AmountFormatter {

    public static String format(double amount) {
        // Allows at most two decimals and drops trailing zeros, so 12.50 gives "12.5" and 3.0
        // gives "3".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static String formatWithComma(double amount) {
        // Does the same with thousands grouping, so 1234567.8 gives "1,234,567.8".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    public static String formatAmount(Double amount) {
        return amount == null ? "" : format(amount);
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity or no focused view means there is nothing to hide.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
