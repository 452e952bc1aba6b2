/*
 * Declares Condition lookups by uuid, id and automation id, plus latest server update, over
 * RangeDao.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.Condition;

public interface SectorDao extends RangeDao<Condition> {
    Condition findByUuid(String uuid);

    Condition findById(long id);

    List<Condition> getByAutomationId(long automationId);

    Condition getLatestServerUpdated();
}
