package app.control;

import app.db.entity.Device;

/**
 * Level bounds and power state of a device; bounds are at least 1.
 */
public class RangeSettings {

    public int lowerBound;
    public PowerState2 setting;
    public int upperBound;

    public RangeSettings(Device device) {
        // Values below 1 are raised to 1. For example, a stored level of 0 gives 1 and 5 stays 5.
        lowerBound = Math.max(device.getStoredLevel(),1);
        setting = device.getPowerState();
        upperBound = Math.max(device.getStoredWarmWhite(),1);
    }
}
