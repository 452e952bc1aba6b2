/*
 * SyncableEntity adds soft deletion and an upload state to timestamped entities. Local edits go
 * through setSyncAction, which stamps the row, marks it ToSync and saves it. A sync pass moves
 * ToSync rows to Syncing and serializes them, and after upload markSynced moves Syncing rows to
 * NotModified. Incoming server copies go through resolveSyncTarget, which merges them into the
 * stored row without queuing them for upload again.
 */
package app.db.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import app.core.AppState;
import app.control.AppPreferences;
import app.db.dao.BaseDao;
import app.db.dao.RangeDao;

public abstract class SyncableEntity<T extends BaseDao> extends TimestampedEntity<T> {

  @Expose
  @SerializedName("is_deleted")
  public boolean markDeleted = false;

  public enum SyncState {
    NotModified,
    ToSync,
    Syncing;
  }

  public SyncState syncState = SyncState.ToSync;

  // Enum for use to override the default sync action
  public enum SyncAction {
    Sync,
    DoNotSync,
    Unchanged
  }

  /**
   * When a gateway result callback is set, rows already NotModified are sent too, so the payload
   * covers every row instead of just the changes.
   */
  public static JsonElement buildSyncPayload(Gson gson, RangeDao dao) {
    List list;
    if (AppState.gatewayNetworkManager.resultCallback != null) {
      list = dao.findBySyncState(SyncState.NotModified);
      list.addAll(collectPending(dao));
    } else {
      list = collectPending(dao);
    }
    return toJsonList(gson, list);
  }

  public static List<SyncableEntity> collectPending(RangeDao dao) {
    // Rows switch from ToSync to Syncing before being read, so markSynced later settles only the
    // rows that were in this batch.
    dao.updateSyncState(SyncState.ToSync, SyncState.Syncing);
    return dao.findBySyncState(SyncState.Syncing);
  }

  public static JsonElement toJsonList(Gson gson, List<? extends SyncableEntity> list) {
    return ((list != null) ? gson.toJsonTree(list) : null);
  }

  public static JsonElement toJsonEntity(Gson gson, SyncableEntity entity) {
    return gson.toJsonTree(entity);
  }

  public static void markSynced(RangeDao dao) {
    dao.updateSyncState(SyncState.Syncing, SyncState.NotModified);
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  @Override
  public TimestampedEntity resolve() {
    return resolveSyncTarget();
  }

  @Override
  public void persist() {
    setSyncAction(SyncAction.Sync);
  }

  // -- MARK: Helpers

  public boolean isActive() {
    return !markDeleted;
  }

  public boolean isDeleted() {
    return markDeleted;
  }

  public abstract SyncableEntity queryExisting();

  public SyncableEntity resolveSyncTarget() {
    SyncableEntity existing = queryExisting();
    // An incoming deleted copy is not stored itself; the stored row, if any, is saved as is, and
    // null is returned.
    if (!isActive()) {
      if (existing != null)
        existing.save();
      return null;
    }
    if (existing == null) {
      setSyncAction(SyncAction.DoNotSync);
      return this;
    }
    // Timestamps are compared at second precision
    if (existing.isActive() && existing.updatedAt.getTime() / 1000L <= updatedAt.getTime() / 1000L) {
      existing.copyTimestampsFrom(this);
      existing.setSyncAction(SyncAction.DoNotSync);
    }
    return existing;
  }

  public void setSyncAction(SyncAction action) {
    switch (action) {
      case Sync:
        updatedAt = new Date();
        syncState = SyncState.ToSync;
        AppPreferences.instance.setNeedsUpload(true);
        break;
      case DoNotSync:
        syncState = SyncState.NotModified;
        break;
      case Unchanged:
        break;
    }
    super.persist();
  }
}
