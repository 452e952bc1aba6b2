/*
 * Carries a ConditionUser with the condition named by uuid and the member named by e-mail address
 * instead of numeric ids. The constructor fills conditionUuid and email from the rows found by
 * conditionId and memberId. onBeforeSave resolves them back in order: the condition by uuid, then
 * the ThermostatTimerSet found by that condition's own conditionId, then the account with the
 * given e-mail under that set's localId. A miss at any step sets markDeleted.
 */
package app.automation.dto;

import app.db.dao.ConditionDaoImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Account;
import app.db.entity.Condition;
import app.db.entity.ConditionUser;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class ConditionEmailDto extends ConditionUser {
    @Expose
    @SerializedName("condition_uuid")
    public String conditionUuid;

    @Expose
    @SerializedName("email")
    public String email;


    public ConditionEmailDto() {
    }

    public ConditionEmailDto(ConditionUser o) {
        super();
        this.memberId = o.memberId;
        this.conditionId = o.conditionId;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        Condition condition = ((ConditionDaoImpl) Condition.conditionDao()).findById(o.conditionId);
        if (condition != null) {
            this.conditionUuid = condition.uuid;
        }

        Account account = Account.accountDao().findById(o.memberId);
        if (account != null) {
            this.email = account.email;
        }

    }

    @Override
    public void onBeforeSave() {
        Condition condition = Condition.conditionDao().findByUuid(conditionUuid);
        if (condition != null) {
            // conditionId is overwritten before the later lookups, so it keeps the new serverId
            // even when the row ends up marked deleted.
            this.conditionId = condition.serverId;

            ThermostatTimerSet sector = ThermostatTimerSet.getTimerSetDao().findById(condition.conditionId);
            if (sector == null) {
                markDeleted = true;
                return;
            }

            // the member is looked up by e-mail within the automation's sector
            TimestampedEntity account = Account.accountDao().findBySectorAndEmail(sector.localId, email);
            if (account != null) {
                this.memberId = account.serverId;
            } else {
                markDeleted = true;
            }
        } else {
            markDeleted = true;
        }
    }
}
