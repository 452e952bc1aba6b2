/*
 * Adds lookups of ActionScene rows by action id and the latest row.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ActionScene;

public interface DeviceRowSource extends RangeDao<ActionScene> {
    List<ActionScene> getByActionId(long actionId);

    ActionScene getLatest();
}
