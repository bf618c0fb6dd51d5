/*
 * The five contact kinds that ContactOptions lists alongside its labels.
 */
package login.verification;

public enum ContactType {
    EMAIL,
    MOBILE,
    CODE,
    NRIC,
    ALTERNATE_LOOKUP
}
