/*
 * Declares a RangeDao over SectorMemberGroup entities that adds a getLatest lookup.
 */
package app.db.dao;

import app.db.entity.SectorMemberGroup;

public interface DeviceDao extends RangeDao<SectorMemberGroup> {
    SectorMemberGroup getLatest();
}
