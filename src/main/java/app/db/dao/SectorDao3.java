package app.db.dao;

import app.db.entity.MeshDevice;

/**
 * Adds nothing beyond the BaseDao operations for MeshDevice.
 */
public interface SectorDao3 extends RangeDao<MeshDevice> {
}
