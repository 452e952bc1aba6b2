/*
 * DeviceStatus holds a bit mask of pending tasks per device, keyed by deviceId and found through
 * getPendingTaskByDeviceId. The static helpers set or clear bits on the stored row and save it
 * with a Sync action so the change is uploaded.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.DeviceStatusDao;
import app.db.dao.EntityDao;

public class DeviceStatus extends SyncableEntity {

  public static DeviceStatusDao deviceStatusDao() {
    return DataModelManager.INSTANCE.getDevicePendingTaskDao();
  }

  @Override
  public BaseDao getDao() {
    return deviceStatusDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  public long deviceId;

  @Expose
  @SerializedName("pending_tasks")
  public int pendingTasks = 0;

  @Override
  public void copyTimestampsFrom(TimestampedEntity other) {
    this.pendingTasks = ((DeviceStatus)other).pendingTasks;
    super.copyTimestampsFrom(other);
  }

  @Override
  public SyncableEntity queryExisting() {
    return ((DevicePendingTaskDaoImpl) deviceStatusDao()).getPendingTaskByDeviceId(deviceId);
  }

  public static void clearPendingTasks(Device device, int tasks) {
    DeviceStatus status = ((DevicePendingTaskDaoImpl) DataModelManager.INSTANCE.getDevicePendingTaskDao()).getPendingTaskByDeviceId(device.serverId);
    if (status != null) {
      // Clears only the given bits: pending 0b0110 with tasks 0b0010 gives 0b0100. A device with
      // no status row is left without one.
      status.pendingTasks = status.pendingTasks & ~tasks;
      status.setSyncAction(SyncAction.Sync);
    }
  }

  public static void addPendingTasks(Device device, int newTasks) {
    DeviceStatus status = ((DevicePendingTaskDaoImpl) DataModelManager.INSTANCE.getDevicePendingTaskDao()).getPendingTaskByDeviceId(device.serverId);
    // With no row yet, a new one starts from newTasks. Otherwise bits are ORed in, so 0b0100 |
    // 0b0001 gives 0b0101.
    if (status == null) {
      status = new DeviceStatus();
      status.deviceId = device.serverId;
      status.pendingTasks = newTasks;
    } else {
      status.pendingTasks = status.pendingTasks | newTasks;
    }
    status.setSyncAction(SyncAction.Sync);
  }
}
