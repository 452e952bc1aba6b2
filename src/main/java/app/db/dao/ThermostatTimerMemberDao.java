/*
 * Declares ThermostatTimerMember lookups on top of RangeDao: by device id, the latest member, and
 * a LiveData list by timer set id.
 */
package app.db.dao;

import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.ThermostatTimerMember;

public interface ThermostatTimerMemberDao extends RangeDao<ThermostatTimerMember> {
    List<ThermostatTimerMember> getByDeviceId(Long value);

    ThermostatTimerMember getLatest();

    LiveData<List<ThermostatTimerMember>> getLiveDataByTimerSetId(Long value);
}
