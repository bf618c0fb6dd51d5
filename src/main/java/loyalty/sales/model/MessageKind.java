/*
 * Two message kinds, E_RECEIPT and CONTACT_US, with no extra data.
 */
package loyalty.sales.model;

public enum MessageKind { E_RECEIPT, CONTACT_US }
