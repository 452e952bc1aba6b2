/*
 * Three heating modes with int codes 1 to 3; get maps a code back, so get(2) is Eco.
 */
package app.control;

public enum HeatingMode {

    Comfort(1),
    Eco(2),
    Min(3);

    public final int value;

    private HeatingMode(int value) {
        this.value = value;
    }

    // falls back to Comfort for unknown values
    public static HeatingMode get(int value) {
        for (HeatingMode mode : values()) {
            if (value == mode.value) {
                return mode;
            }
        }
        return Comfort;
    }
}
