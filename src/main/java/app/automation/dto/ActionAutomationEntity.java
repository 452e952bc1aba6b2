/*
 * Maps an automation action between its stored row and a synced form that names its owning timer
 * set by uuid. The copy constructor turns a stored Action into that form. onBeforeSave turns the
 * uuid back into ownerId before the row is stored.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.AutomationDaoImpl;
import app.db.entity.Action;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class ActionAutomationEntity extends Action {

    @SerializedName("automation_uuid")
    @Expose
    public String automationUuid;

    public ActionAutomationEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        // An unknown automation uuid leaves ownerId as it was and flags the row deleted instead of
        // failing the save.
        TimestampedEntity timerSet = ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findByUuid(automationUuid);
        if (timerSet != null) {
            ownerId = timerSet.serverId;
        } else {
            markDeleted = true;
        }
    }

    public ActionAutomationEntity(Action action) {
        uuid = action.uuid;
        ownerId = action.ownerId;
        type = action.type;
        duration = action.duration;
        frequency = action.frequency;

        markDeleted = action.markDeleted;
        createdAt = action.createdAt;
        syncState = action.syncState;
        // updatedAt is the copy time, not the source's value.
        updatedAt = new Date();
        serverUpdatedAt = action.serverUpdatedAt;

        // If no timer set matches ownerId, automationUuid stays null.
        ThermostatTimerSet timerSet = ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findById(action.ownerId);
        if (timerSet != null) {
            automationUuid = timerSet.uuid;
        }
    }
}
