/*
 * Carries a Trigger through sync with its parent timer set named by uuid instead of by local row
 * id. The copy constructor fills automationUuid from the timer set found by triggerId.
 * onBeforeSave does the reverse: it looks the uuid up and writes that set's serverId into
 * triggerId, or sets markDeleted when the uuid matches nothing.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;
import app.db.entity.Trigger;

public class AutomationDto extends Trigger {

    @Expose
    @SerializedName("automation_uuid")
    public String automationUuid;

    public AutomationDto() {
    }

    public AutomationDto(Trigger o) {
        super();
        this.uuid = o.uuid;
        this.triggerId = o.triggerId;
        this.type = o.type;
        this.weekday = o.weekday;
        this.startMin = o.startMin;
        this.startAfter = o.startAfter;
        this.startSunrise = o.startSunrise;
        this.startTime = o.startTime;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        // updatedAt is stamped with the current time, while the other timestamps are copied.
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        // A triggerId with no matching timer set leaves automationUuid null.
        ThermostatTimerSet automation = ThermostatTimerSet.getTimerSetDao().findById(o.triggerId);
        if (automation != null) {
            this.automationUuid = automation.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity a = ThermostatTimerSet.getTimerSetDao().findByUuid(automationUuid);
        if (a != null) {
            this.triggerId = a.serverId;
        } else {
            markDeleted = true;
        }
    }
}
