/*
 * Extends RangeDao for CircadianModeSetting with a lookup of settings by circadianId.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.CircadianModeSetting;

public interface EntityDao4 extends RangeDao<CircadianModeSetting> {
    List<CircadianModeSetting> getByCircadianId(long circadianId);
}
