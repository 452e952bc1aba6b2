/*
 * Holds a sector timer row together with its list of timer settings.
 */
package l.a.a.h2.e.thermostat;

import java.util.List;

import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;

public class SectorThermostatTimers {

    public List<TimerSetting> timers;
    public ThermostatTimer2 sector;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two instances are equal when their sectors share a serverId and their lists have the
        // same size; list contents are not compared.
        SectorThermostatTimers other = (SectorThermostatTimers) o;
        if (sector.serverId != other.sector.serverId) {
            return false;
        }

        return timers.size() == other.timers.size();
    }
}
