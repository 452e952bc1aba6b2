/*
 * Declares ThermostatTimerSet2 lookups by id, by uuid and for the latest row, extending RangeDao.
 */
package app.db.dao;

import app.db.entity.ThermostatTimerSet2;

public interface MemberDao extends RangeDao<ThermostatTimerSet2> {
    ThermostatTimerSet2 findById(long id);

    ThermostatTimerSet2 findByUuid(String uuid);

    ThermostatTimerSet2 findLatest();
}
