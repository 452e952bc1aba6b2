package app.control;

/**
 * A named light preset: index is the level (percent), order the warm white index.
 */
public class NamedValue {

    public String label;
    public int order;
    public int index;

    public NamedValue(String label, int index, int order) {
        this.label = label;
        this.index = index;
        this.order = order;
    }
}
