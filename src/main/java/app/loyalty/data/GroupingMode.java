/*
 * Three grouping choices: none, by date, or by month.
 */
package app.loyalty.data;

public enum GroupingMode {
    WITHOUT_GROUPING,
    BY_DATE,
    BY_MONTH
}
