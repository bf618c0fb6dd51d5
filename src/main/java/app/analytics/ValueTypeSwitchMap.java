/*
 * Gives each TypedValue.ValueType constant a fixed case number from 1 to 5, looked up by the
 * constant's ordinal. Each assignment sits in its own try, so a constant missing at run time
 * raises NoSuchFieldError that skips only that entry.
 */
package app.analytics;

public final class ValueTypeSwitchMap {
    /**
     * Sized by the number of constants, so any ordinal not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$app$analytics$TypedValue$ValueType = new int[TypedValue.ValueType.values().length];

    static {
        try {
            $SwitchMap$app$analytics$TypedValue$ValueType[TypedValue.ValueType.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$app$analytics$TypedValue$ValueType[TypedValue.ValueType.NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$app$analytics$TypedValue$ValueType[TypedValue.ValueType.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$app$analytics$TypedValue$ValueType[TypedValue.ValueType.STATEMENT.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            $SwitchMap$app$analytics$TypedValue$ValueType[TypedValue.ValueType.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
