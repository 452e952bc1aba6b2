/*
 * Normal or lower range, with int codes 1 and 0.
 */
package app.control;

public enum  RangeMode {

    NormalRange(1),
    LowerRange(0);

    public final int value;

    private RangeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isLowerRange() { return this == LowerRange; }

    /**
     * Only 0 maps to LowerRange; any other int, such as 2, yields NormalRange.
     */
    public static RangeMode fromInt(int i) {
        switch (i) {
            case 0:
                return LowerRange;
            case 1:
            default:
                return NormalRange;
        }
    }
}
