package app.db.dao;

import app.db.entity.SyncableEntity;

import java.util.List;

/**
 * DAO over SyncableEntity rows that adds bulk operations selected by SyncState values.
 */
public interface RangeDao<T extends SyncableEntity> extends BaseDao<T> {
    void deleteRange(SyncableEntity.SyncState min, SyncableEntity.SyncState max);

    List<? extends T> getRange(SyncableEntity.SyncState min);
}
