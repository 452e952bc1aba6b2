/*
 * Power on or off, with int codes 1 and 0.
 */
package app.control;

public enum  PowerState2 {

    On(1),
    Off(0);

    public final int value;

    private PowerState2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean powerOn() { return this == On; }

    /**
     * Only 0 gives Off; 1 and every other value, such as 5 or -1, fall through to On.
     */
    public static PowerState2 fromInt(int value) {
        switch (value) {
            case 0:
                return Off;
            case 1:
            default:
                return On;
        }
    }
}
