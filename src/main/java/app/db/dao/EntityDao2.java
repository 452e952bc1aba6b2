/*
 * Adds to RangeDao a lookup of one CctPreset by device id and slot.
 */
package app.db.dao;

import app.db.entity.CctPreset;

public interface EntityDao2 extends RangeDao<CctPreset> {
    CctPreset findByDeviceAndSlot(long deviceId, int slot);
}
