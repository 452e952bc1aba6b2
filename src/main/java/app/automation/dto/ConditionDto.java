/*
 * Carries a ConditionDevice with its condition and device named by uuid, so the link holds between
 * stores whose numeric ids differ. The constructor reads conditionId and deviceId through their
 * DAOs to fill conditionUuid and deviceUuid, and leaves either one null when no row matches.
 * onBeforeSave reverses this: it replaces both ids with the serverId of the rows found by uuid,
 * and sets markDeleted if either is missing.
 */
package app.automation.dto;

import app.db.dao.ConditionDaoImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.Device;
import app.db.entity.TimestampedEntity;

public class ConditionDto extends ConditionDevice {

    @Expose
    @SerializedName("device_uuid")
    public String deviceUuid;

    @Expose
    @SerializedName("condition_uuid")
    public String conditionUuid;


    public ConditionDto() {
    }

    public ConditionDto(ConditionDevice conditionDevice) {
        super();
        this.deviceId = conditionDevice.deviceId;
        this.conditionId = conditionDevice.conditionId;
        this.temperature = conditionDevice.temperature;
        this.thermostatSensorMode = conditionDevice.thermostatSensorMode;

        this.markDeleted = conditionDevice.markDeleted;
        this.createdAt = conditionDevice.createdAt;
        this.syncState = conditionDevice.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = conditionDevice.serverUpdatedAt;

        Condition condition = ((ConditionDaoImpl) Condition.conditionDao()).findById(conditionDevice.conditionId);

        if (condition != null) {
            this.conditionUuid = condition.uuid;
        }

        Device d = Device.getDatabase().getDeviceById(conditionDevice.deviceId);
        if (d != null) {
            this.deviceUuid = d.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity condition = Condition.conditionDao().findByUuid(conditionUuid);
        if (condition != null) {
            this.conditionId = condition.serverId;

            // The device is looked up only after the condition resolves; with no condition the row
            // is marked deleted and deviceId keeps its old value.
            TimestampedEntity device = Device.getDatabase().findByUuid(deviceUuid);
            if (device != null) {
                deviceId = device.serverId;
            } else {
                markDeleted = true;
            }
        } else {
            markDeleted = true;
        }
    }

}
