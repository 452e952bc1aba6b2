/*
 * Looks up CircadianProfile rows by id or by sector and slot, in addition to the RangeDao
 * operations.
 */
package app.db.dao;

import app.db.entity.CircadianProfile;

public interface CircadianDao extends RangeDao<CircadianProfile> {
    CircadianProfile getById(long id);

    CircadianProfile getBySectorAndSlot(long sectorId, int slot);
}
