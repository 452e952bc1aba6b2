/*
 * Groups a device, its timer member, an optional list of timer slots and an int mode into one
 * entry.
 */
package app.control;

import java.util.List;

import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerMember;

public class ScheduleEntry {

    public Device range;
    public List<ThermostatTimer> slots;
    public int mode;

    /**
     * Set by both constructors and never reassigned, unlike the other fields.
     */
    public final ThermostatTimerMember period;


    public ScheduleEntry(Device range, ThermostatTimerMember period, List<ThermostatTimer> slots, int mode) {
        this.range = range;
        this.slots = slots;
        this.mode = mode;
        this.period = period;
    }

    /**
     * slots stays null with this constructor, so callers must check it before iterating.
     */
    public ScheduleEntry(Device range, ThermostatTimerMember period, int mode) {
        this.range = range;
        this.mode = mode;
        this.period = period;
    }

}
