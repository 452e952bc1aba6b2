/*
 * Adds three Action lookups to RangeDao: one by long id, one by string, and one taking no
 * argument.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.Action;

public interface DeviceDao3 extends RangeDao<Action> {
    List<Action> findByAutomationId(long ownerId);

    Action findByUuid(String uuid);

    Action findLatestByServerUpdatedAt();
}
