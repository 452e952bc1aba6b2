/*
 * Extends RangeDao for ConditionDevice with getLatest() and a list lookup by condition id.
 */
package app.db.dao;

import app.db.entity.ConditionDevice;
import java.util.List;

public interface TriggerDeviceStore extends RangeDao<ConditionDevice> {
    ConditionDevice getLatest();

    List<ConditionDevice> getByConditionId(long conditionId);
}
