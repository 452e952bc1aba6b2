/*
 * Converts an action recipient between its stored row, keyed by action and member ids, and a
 * synced form keyed by action uuid and member email. onBeforeSave resolves the action first, then
 * the action's owning timer set, then the member with the given email in that timer set's sector.
 * The first lookup that fails flags the row deleted and stops the method.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.ActionDaoImpl;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.SectorMemberDaoImpl;
import app.db.entity.Account;
import app.db.entity.Action;
import app.db.entity.ActionUser;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class ActionEmailEntity extends ActionUser {

    @SerializedName("action_uuid")
    @Expose
    public String actionUuid;

    @SerializedName("email")
    @Expose
    public String email;

    public ActionEmailEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        Action action = ((ActionDaoImpl) Action.getRepository()).findByUuid(actionUuid);
        if (action == null) {
            markDeleted = true;
            return;
        }
        actionId = action.serverId;
        ThermostatTimerSet timerSet = ((AutomationDaoImpl) ThermostatTimerSet.getTimerSetDao()).findById(action.ownerId);
        if (timerSet == null) {
            markDeleted = true;
            return;
        }
        // The member lookup is scoped by the timer set's localId together with the email.
        TimestampedEntity member = ((SectorMemberDaoImpl) Account.accountDao()).findBySectorAndEmail(timerSet.localId, email);
        if (member != null) {
            memberId = member.serverId;
        } else {
            markDeleted = true;
        }
    }

    public ActionEmailEntity(ActionUser actionUser) {
        memberId = actionUser.memberId;
        actionId = actionUser.actionId;

        markDeleted = actionUser.markDeleted;
        createdAt = actionUser.createdAt;
        syncState = actionUser.syncState;
        // updatedAt is set to the copy time.
        updatedAt = new Date();
        serverUpdatedAt = actionUser.serverUpdatedAt;

        // Either lookup may miss, and the matching uuid or email then stays null.
        Action action = ((ActionDaoImpl) Action.getRepository()).findById(actionUser.actionId);
        if (action != null) {
            actionUuid = action.uuid;
        }

        Account account = ((SectorMemberDaoImpl) Account.accountDao()).findById(actionUser.memberId);
        if (account != null) {
            email = account.email;
        }
    }
}
