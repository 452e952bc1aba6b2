/*
 * Base class of the synced entities, holding the database id and timestamps. resolve merges an
 * incoming copy into the stored one when its updatedAt second is later or equal, and persist
 * inserts or updates by serverId.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.BaseDao;

public abstract class TimestampedEntity<T extends BaseDao> {
    /**
     * Every new object gets the current time as createdAt; the cursor mapping code overwrites it.
     */
    public TimestampedEntity(){
        createdAt=new java.util.Date();

    }
    public void save()
    {
        getDao().delete(this);
    }

    public long getServerId() {
        return serverId;
    }

    public long serverId;
    public Date createdAt;
    @Expose
    @SerializedName("app_updated_at")
    public Date updatedAt;
    @SerializedName("server_updated_at")
    @Expose(serialize = false,deserialize = true)
    public Date serverUpdatedAt;


    public abstract T getDao();

    public TimestampedEntity resolve() {
        TimestampedEntity entity = findExisting();
        if (entity == null) {
            persist();
            return this;
        } else {
            // Whole seconds are compared, so 5900 ms stored against 5100 ms incoming gives 5 <= 5
            // and the incoming values win; both updatedAt values must be non-null.
            if (entity.updatedAt.getTime() / 1000 <= this.updatedAt.getTime() / 1000) {
                entity.copyTimestampsFrom(this);
                entity.persist();
            }
            return entity;
        }
    }
    // Hook for subclasses; does nothing by default.
    public void onBeforeSave() {
    }

    public abstract TimestampedEntity findExisting();

    public void persist() {
        T dao = getDao();
        // serverId 0 means the entity is not yet stored; insert returns the new id, which is kept
        // here.
        if (serverId != 0) {
            dao.update(this);
        } else {
            serverId = dao.insert(this);
        }
    }

    public void copyTimestampsFrom(TimestampedEntity viewFrom)
    {
        this.updatedAt=viewFrom.updatedAt;
        this.serverUpdatedAt=viewFrom.serverUpdatedAt;
    }
}
