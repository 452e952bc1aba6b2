/*
 * Trigger is a syncable automation trigger keyed by uuid. It has a type, a weekday, and a start
 * given as a clock time or a minute offset with sunrise and after flags. Existing copies are found
 * by uuid through getActiveByUuid, and deleting one cascades soft deletes to its TriggerDevice and
 * TriggerUser children. TriggerType maps enum values to their integer codes, and getLabelResource
 * picks the string resource shown for each type.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import com.sgas.leddimapp.R;
import app.db.dao.EntityDao;
import app.db.dao.ThermostatTimerSetSyncDao;
import app.db.dao.TriggerDaoImpl;
import app.db.dao.TriggerDeviceDaoImpl;
import app.db.dao.TriggerUserDaoImpl;
import org.threeten.bp.LocalTime;

public class Trigger extends SyncableEntity {

  public static ThermostatTimerSetSyncDao triggerDao() {
    return DataModelManager.INSTANCE.getTriggerDao();
  }

  @Override
  public BaseDao getDao() {
    return triggerDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  /**
   * triggerId is not exposed to Gson, so it never travels in sync payloads.
   */
  public long triggerId;

  @Expose
  public String uuid;

  @Expose
  public int weekday;

  @Expose
  public TriggerType type;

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

  @Override
  public void copyTimestampsFrom(TimestampedEntity other) {
    Trigger o = (Trigger)other;
    // Copy fields from other object to this
    this.type = o.type;
    this.weekday = o.weekday;
    this.startTime = o.startTime;
    this.startMin = o.startMin;
    this.startAfter = o.startAfter;
    this.startSunrise = o.startSunrise;
    super.copyTimestampsFrom(other);
  }

  @Override
  public SyncableEntity queryExisting() {
    return ((TriggerDaoImpl) triggerDao()).getActiveByUuid(uuid);
  }

  public void deleteCascade() {
    // The parent is flagged and saved first. Children are found by this trigger's serverId, so the
    // cascade only reaches them once the server id is set. Each child is stamped with its own Sync
    // so it is uploaded as deleted.
    markDeleted = true;
    setSyncAction(SyncAction.Sync);
    // Cascade delete changes to child objects
    for (TriggerDevice triggerDevice : ((TriggerDeviceDaoImpl) TriggerDevice.triggerDao()).findByTriggerId(serverId)) {
      triggerDevice.markDeleted = true;
      triggerDevice.setSyncAction(SyncAction.Sync);
    }
    for (TriggerUser triggerUser : ((TriggerUserDaoImpl) TriggerUser.triggerUserDao()).getByTriggerId(serverId)) {
      triggerUser.markDeleted = true;
      triggerUser.setSyncAction(SyncAction.Sync);
    }
  }

  public static int getLabelResource(TriggerType type) {
    // A null type throws NullPointerException from the switch.
    switch (type){
      case first_person_arrive:
        return R.string.first_person_arrive;
      case anyone_leave:
        return R.string.anyone_leave;
      case last_person_leave:
        return R.string.last_person_leave;
      case temp_drops_to:
        return R.string.temp_drops_to;
      case temp_rises_to:
        return R.string.temp_rises_to;
      case window_mode_enabled:
        return R.string.window_mode_enabled;
      case window_mode_disabled:
        return R.string.window_mode_disabled;
      case motion_detected:
        return R.string.motion_detected;
      case motion_not_detected:
        return R.string.motion_not_detected;
      case turn_on:
        return R.string.turn_on;
      case turn_off:
        return R.string.turn_off;
      // The resource name differs from the enum name here: state_changed uses state_change, and
      // scheduled_time further down uses day_of_time_occur.
      case state_changed:
        return R.string.state_change;
      case device_online:
        return R.string.device_online;
      case device_offline:
        return R.string.device_offline;
      case device_availability_changed:
        return R.string.device_availability_changed;
      case gateway_online:
        return R.string.gateway_online;
      case gateway_offline:
        return R.string.gateway_offline;
      case gateway_availability_changed:
        return R.string.gateway_availability_changed;
      case scheduled_time:
        return R.string.day_of_time_occur;
      // anyone_arrive shares the default branch, so any type without its own case also shows the
      // anyone_arrive label.
      case anyone_arrive:
      default:
        return R.string.anyone_arrive;
    }
  }

  public enum TriggerType {
    anyone_arrive(1),
    first_person_arrive(2),
    anyone_leave(3),
    last_person_leave(4),
    temp_drops_to(101),
    temp_rises_to(102),
    window_mode_enabled(103),
    window_mode_disabled(104),
    motion_detected(105),
    motion_not_detected(106),
    turn_on(107),
    turn_off(108),
    state_changed(109),
    device_online(110),
    device_offline(111),
    device_availability_changed(112),
    gateway_online(113),
    gateway_offline(114),
    gateway_availability_changed(115),
    scheduled_time(201);

    public final int value;

    TriggerType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Linear scan; a code with no match returns anyone_arrive. For example, fromInt(5) gives
     * anyone_arrive, while fromInt(109) gives state_changed.
     */
    public static TriggerType fromInt(int value) {
      for (TriggerType e : TriggerType.values()) {
        if (e.getValue() == value) {
          return e;
        }
      }
      return TriggerType.anyone_arrive;
    }
  }
}
