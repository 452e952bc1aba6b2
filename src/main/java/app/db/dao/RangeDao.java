/*
 * Adds to BaseDao a bulk sync-state change and a lookup by sync state.
 */
package app.db.dao;

import app.db.entity.SyncableEntity;

import java.util.List;

public interface RangeDao<T extends SyncableEntity> extends BaseDao<T> {
    void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState);

    List findBySyncState(SyncableEntity.SyncState state);
}
