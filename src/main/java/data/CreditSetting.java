package data;

/**
 * The top-up credit setting; the top-up screen reads the default one and uses none of it.
 */
public final class CreditSetting {
}
