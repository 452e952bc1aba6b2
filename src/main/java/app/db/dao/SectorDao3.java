package app.db.dao;

import app.db.entity.DeviceAssociation;

/**
 * Adds nothing beyond the BaseDao operations for DeviceAssociation.
 */
public interface SectorDao3 extends RangeDao<DeviceAssociation> {
}
