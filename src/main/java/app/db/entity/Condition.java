/*
 * Condition is a syncable automation condition, keyed by uuid, whose weekday, type and start/end
 * schedule fields are exposed to Gson for sync. During the inherited resolve, queryExisting finds
 * the stored copy by uuid, and copyTimestampsFrom moves the incoming schedule onto it. Deleting a
 * condition cascades soft deletes to its ConditionDevice and ConditionUser children. ConditionType
 * converts between the enum and the integer codes stored for it.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ConditionDaoImpl;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.SectorDao;
import org.threeten.bp.LocalTime;

public class Condition extends SyncableEntity {

  public static SectorDao conditionDao() {
    return DataModelManager.INSTANCE.getConditionDao();
  }

  @Override
  public BaseDao getDao() {
    return conditionDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  public long conditionId;

  @Expose
  public String uuid;

  @Expose
  public int weekday;

  @Expose
  public ConditionType type;

  @Expose
  @SerializedName("start_time")
  public LocalTime startTime;

  @Expose
  @SerializedName("start_min")
  public Integer startMin;

  @Expose
  @SerializedName("start_after")
  public boolean startAfter;

  @Expose
  @SerializedName("start_sunrise")
  public boolean startSunrise;

  @Expose
  @SerializedName("end_time")
  public LocalTime endTime;

  @Expose
  @SerializedName("end_min")
  public Integer endMin;

  @Expose
  @SerializedName("end_after")
  public boolean endAfter;

  @Expose
  @SerializedName("end_sunrise")
  public boolean endSunrise;

  @Override
  public void copyTimestampsFrom(TimestampedEntity other) {
    Condition o = (Condition)other;
    // Copy fields from other object to this
    this.type = o.type;
    this.weekday = o.weekday;
    this.startTime = o.startTime;
    this.startMin = o.startMin;
    this.startAfter = o.startAfter;
    this.startSunrise = o.startSunrise;
    this.endTime = o.endTime;
    this.endMin = o.endMin;
    this.endAfter = o.endAfter;
    this.endSunrise = o.endSunrise;
    super.copyTimestampsFrom(other);
  }

  @Override
  public SyncableEntity queryExisting() {
    return ((ConditionDaoImpl) conditionDao()).findByUuid(uuid);
  }

  public void deleteCascade() {
    // The parent is flagged and saved first. Children are looked up by this entity's serverId, so
    // the cascade only reaches them once the server id is set. Each child gets its own Sync, which
    // stamps updatedAt and queues it for upload as deleted.
    markDeleted = true;
    setSyncAction(SyncAction.Sync);
    // Cascade delete changes to child objects
    for (ConditionDevice conditionDevice : ((ConditionDeviceDaoImpl) ConditionDevice.conditionDeviceDao()).getByConditionId(serverId)) {
      conditionDevice.markDeleted = true;
      conditionDevice.setSyncAction(SyncAction.Sync);
    }
    for (ConditionUser conditionUser : ((ConditionUserDaoImpl) ConditionUser.conditionUserDao()).findByConditionId(serverId)) {
      conditionUser.markDeleted = true;
      conditionUser.setSyncAction(SyncAction.Sync);
    }
  }

  public enum ConditionType {
    anyone_at_home(1),
    nobody_at_home(2),
    temp_below(101),
    temp_above(102),
    window_mode_enabled(103),
    window_mode_disabled(104),
    turn_on(105),
    turn_off(106),
    scheduled_time(201);

    public final int value;

    ConditionType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Linear scan over the declared codes. Any code not listed falls back to anyone_at_home:
     * fromInt(3) gives anyone_at_home, while fromInt(102) gives temp_above.
     */
    public static ConditionType fromInt(int value) {
      for (ConditionType e : ConditionType.values()) {
        if (e.getValue() == value) {
          return e;
        }
      }
      return ConditionType.anyone_at_home;
    }
  }
}
