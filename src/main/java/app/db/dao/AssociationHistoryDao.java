/*
 * Adds a sector-and-slot lookup of SectorSchedule to RangeDao's operations.
 */
package app.db.dao;

import app.db.entity.SectorSchedule;

public interface AssociationHistoryDao extends RangeDao<SectorSchedule> {
    SectorSchedule getBySectorAndSlot(long sectorId, int slot);
}
