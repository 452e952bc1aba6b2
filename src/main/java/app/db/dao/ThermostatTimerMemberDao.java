package app.db.dao;

import app.db.entity.ThermostatTimerMember;

/**
 * Adds nothing beyond BaseDao, which supplies every operation for ThermostatTimerMember.
 */
public interface ThermostatTimerMemberDao extends RangeDao<ThermostatTimerMember> {

}
