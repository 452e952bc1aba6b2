/*
 * Carries a TriggerDevice action with its trigger and device named by uuid. The constructor fills
 * deviceUuid only when deviceId is non-null and a device matches, and fills triggerUuid from the
 * active trigger with triggerId. onBeforeSave resolves the active trigger by uuid first and marks
 * the row deleted without it. Once the trigger is found, the device uuid is resolved into
 * deviceId, and a missing device is tolerated when gatewayUuid is set.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Device;
import app.db.entity.TimestampedEntity;
import app.db.entity.Trigger;
import app.db.entity.TriggerDevice;

public class TriggerActionDto extends TriggerDevice {

    @Expose
    @SerializedName("device_uuid")
    public String deviceUuid;

    @Expose
    @SerializedName("trigger_uuid")
    public String triggerUuid;


    public TriggerActionDto() {
    }

    public TriggerActionDto(TriggerDevice triggerDevice) {
        super();
        this.deviceId = triggerDevice.deviceId;
        this.triggerId = triggerDevice.triggerId;
        this.temperature = triggerDevice.temperature;
        this.thermostatSensorMode = triggerDevice.thermostatSensorMode;
        this.duration = triggerDevice.duration;

        this.gatewayUuid = triggerDevice.gatewayUuid;
        this.markDeleted = triggerDevice.markDeleted;
        this.createdAt = triggerDevice.createdAt;
        this.syncState = triggerDevice.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = triggerDevice.serverUpdatedAt;
        // deviceId is an object type here and may be null; in that case the lookup is skipped and
        // deviceUuid stays null.
        if (triggerDevice.deviceId != null) {
            Device device = Device.getDatabase().getDeviceById(triggerDevice.deviceId);
            if (device != null) {
                this.deviceUuid = device.uuid;
            }
        }
        // Only an active trigger yields triggerUuid; otherwise it stays null.
        Trigger trigger = Trigger.triggerDao().getActiveById(triggerDevice.triggerId);
        if (trigger != null) {
            this.triggerUuid = trigger.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity trigger = Trigger.triggerDao().getActiveByUuid(triggerUuid);
        if (trigger != null) {
            triggerId = trigger.serverId;
            TimestampedEntity device = Device.getDatabase().findByUuid(deviceUuid);
            if (device != null) {
                deviceId = device.serverId;
            } else if (gatewayUuid == null) {
                // an action without a device is only kept when it targets a gateway
                markDeleted = true;
            }
        } else {
            markDeleted = true;
        }
    }

}
