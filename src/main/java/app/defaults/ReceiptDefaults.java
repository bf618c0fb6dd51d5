/*
 * Fixed receipt defaults: a day-month-year pattern for display and export, E_RECEIPT as the only
 * default message kind, and no grouping.
 */
package app.defaults;

import loyalty.sales.model.GroupingMode;
import loyalty.sales.model.MessageKind;

public final class ReceiptDefaults {
    public static final String dateFormat = "dd-MM-yyyy";
    public static final MessageKind[] defaultTypes = new MessageKind[]{MessageKind.E_RECEIPT};
    public static final GroupingMode defaultGrouping;
    public static final String exportDateFormat = "dd-MM-yyyy";

    static {
        defaultGrouping = GroupingMode.WITHOUT_GROUPING;
    }
}
