package wait.what.treble.booster;

/**
 * A {@code LabeledValue} pairs an {@code int} value with a label.
 */
public class LabeledValue {

    public int value;
    public String label;

    public LabeledValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
