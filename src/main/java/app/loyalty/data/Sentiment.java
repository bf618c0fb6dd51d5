/*
 * Three tone values a transaction can carry: positive, negative, neutral.
 */
package app.loyalty.data;

public enum Sentiment {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
