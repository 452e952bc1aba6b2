/*
 * Declares Household reads: by uuid or id, all active ones, the first active one, and the latest
 * server-updated one.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.Household;

public interface SectorDao2 extends RangeDao<Household> {
    Household findByUuid(String uuid);

    List<Household> getAllActive();

    Household getById(long id);

    Household getByUuid(String uuid);

    Household getLatestServerUpdated();

    Household getFirstActive();
}
