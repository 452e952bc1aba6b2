/*
 * Carries a Condition, a schedule with start and end fields, whose parent timer set is named by
 * uuid instead of by conditionId. The copy constructor fills automationUuid from the set found by
 * conditionId and leaves it null when nothing matches. onBeforeSave looks the uuid up and puts
 * that set's serverId back into conditionId, or sets markDeleted when nothing matches.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Condition;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class ScheduleAutomationDto extends Condition {

    @Expose
    @SerializedName("automation_uuid")
    public String automationUuid;

    public ScheduleAutomationDto() {
    }

    public ScheduleAutomationDto(Condition o) {
        super();
        this.uuid = o.uuid;
        this.conditionId = o.conditionId;
        this.type = o.type;
        this.weekday = o.weekday;
        this.startMin = o.startMin;
        this.startAfter = o.startAfter;
        this.startSunrise = o.startSunrise;
        this.endMin = o.endMin;
        this.endAfter = o.endAfter;
        this.endSunrise = o.endSunrise;
        this.startTime = o.startTime;
        this.endTime = o.endTime;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        // Here conditionId is used as the timer set's id, not as the condition's own id.
        ThermostatTimerSet automation = ThermostatTimerSet.getTimerSetDao().findById(o.conditionId);
        if (automation != null) {
            this.automationUuid = automation.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity a = ThermostatTimerSet.getTimerSetDao().findByUuid(automationUuid);
        if (a != null) {
            this.conditionId = a.serverId;
        } else {
            markDeleted = true;
        }
    }
}
