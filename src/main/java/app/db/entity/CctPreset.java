/*
 * Models a colour-temperature preset kept per device and slot, reached through the DAO that
 * DataModelManager.INSTANCE supplies. queryExisting finds the stored row by deviceId and slot.
 * copyTimestampsFrom moves the incoming preset's fields onto that row before the base class copies
 * the timestamps.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.EntityDao2;

public class CctPreset extends SyncableEntity {
    public static EntityDao2 getCctApplicationPresetDao()
    {
        return DataModelManager.INSTANCE.getCctApplicationPresetDao();
    }
    @Override
    public BaseDao getDao() {
        return getCctApplicationPresetDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity viewFrom) {
        // Every content field is copied, so when a newer incoming preset wins in resolve, the
        // stored row takes all of its values.
        CctPreset preset = (CctPreset) viewFrom;
        long deviceId=preset.deviceId;
        int slot=preset.slot;
        name = preset.name;
        this.slot = slot;
        warmWhite = preset.warmWhite;
        level = preset.level;
        this.deviceId = deviceId;
        super.copyTimestampsFrom(viewFrom);
    }

    @Override
    public SyncableEntity queryExisting() {
        return getCctApplicationPresetDao().findByDeviceAndSlot(deviceId,slot);
    }

    @Expose
    public long deviceId;
    @Expose
    public String name;

    @Expose
    public int slot;
    @Expose
    public int level = 1;
    @Expose
    @SerializedName("warm_white")
    public int warmWhite = 0;

    public void setSlot(int slot) {
        this.slot = slot;
        // A name given before setSlot is kept; otherwise setSlot(3) yields "CCT Preset 3".
        if(name == null){
            name = String.format("CCT Preset %d",slot);
        }
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
}
