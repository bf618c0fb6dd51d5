/*
 * Nine service types, DINE_IN through RETURN plus UNKNOWN; no value carries extra data.
 */
package loyalty.sales.model;

public enum ServiceType {
    DINE_IN,
    TAKEAWAY,
    DELIVERY,
    DRIVE_THRU,
    CATERING,
    FOOD_TRUCK,
    RETAIL,
    RETURN,
    UNKNOWN
}
