/*
 * A mutable pair of a label and a double value.
 */
package app.loyalty.data;

public final class LabelledValue {
    public String label;
    public double value;

    public LabelledValue(double d, String labelName) {
        this.value = d;
        this.label = labelName;
    }
}
