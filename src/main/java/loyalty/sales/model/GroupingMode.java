/*
 * Three grouping modes: WITHOUT_GROUPING, BY_DATE and BY_MONTH, with no extra data.
 */
package loyalty.sales.model;

public enum GroupingMode { WITHOUT_GROUPING, BY_DATE, BY_MONTH }
