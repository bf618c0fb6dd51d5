package app.reward.model;

import app.field.FieldType;

/**
 * Holds the field types listed below; the array is public and mutable, so callers share one
 * instance.
 */
public final class RewardFieldKeys {

    /**
     * The message, title and username fields.
     */
    public static final FieldType[] fields = new FieldType[] {
            FieldType.MESSAGE,
            FieldType.TITLE,
            FieldType.USERNAME
    };
}
