package app.control;

/**
 * A label with two separate integers, order and index.
 */
public class NamedValue {

    public String label;
    public int order;
    public int index;

    public NamedValue(String label, int order, int index) {
        this.label = label;
        this.order = order;
        this.index = index;
    }
}
