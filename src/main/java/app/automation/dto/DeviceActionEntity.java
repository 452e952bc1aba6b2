/*
 * Converts a device action between stored ids and a synced form that names the device and the
 * action by uuid. The copy constructor fills both uuids from the stored ids. onBeforeSave maps
 * them back to server ids before the row is saved and flags the row deleted when either uuid is
 * unknown.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.ActionDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.ActionDevice;
import app.db.entity.Action;
import app.db.entity.Device;
import app.db.entity.TimestampedEntity;

public class DeviceActionEntity extends ActionDevice {

    @SerializedName("device_uuid")
    @Expose
    public String deviceUuid;

    @SerializedName("action_uuid")
    @Expose
    public String actionUuid;

    public DeviceActionEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        // The device is resolved first, and if it is missing the method returns at once, so
        // actionId is not touched.
        TimestampedEntity actionDevice = ((DeviceDaoImpl) Device.getDatabase()).findByUuid(deviceUuid);
        if (actionDevice != null) {
            deviceId = actionDevice.serverId;
        } else {
            markDeleted = true;
            return;
        }

        // The same variable is reused for the action row. A miss here keeps the deviceId already
        // set but still flags the row deleted.
        actionDevice = ((ActionDaoImpl) Action.getRepository()).findByUuid(actionUuid);
        if (actionDevice != null) {
            actionId = actionDevice.serverId;
        } else {
            markDeleted = true;
        }
    }

    public DeviceActionEntity(ActionDevice actionDevice) {
        actionId = actionDevice.actionId;
        deviceId = actionDevice.deviceId;
        power = actionDevice.power;
        level = actionDevice.level;
        cctLevel = actionDevice.cctLevel;
        temperature = actionDevice.temperature;
        thermostatSensorMode = actionDevice.thermostatSensorMode;

        markDeleted = actionDevice.markDeleted;
        createdAt = actionDevice.createdAt;
        syncState = actionDevice.syncState;
        updatedAt = new Date();
        serverUpdatedAt = actionDevice.serverUpdatedAt;

        // The lookup that includes deleted devices lets a removed device still supply its uuid.
        app.db.entity.Device device = ((DeviceDaoImpl) Device.getDatabase()).getDeviceByIdIncludingDeleted(actionDevice.deviceId);
        if (device != null) {
            deviceUuid = device.uuid;
        }

        Action action = ((ActionDaoImpl) Action.getRepository()).findById(actionDevice.actionId);
        if (action != null) {
            actionUuid = action.uuid;
        }
    }
}
