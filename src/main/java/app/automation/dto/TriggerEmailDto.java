/*
 * Carries a TriggerUser with the trigger named by uuid and the member named by e-mail address. The
 * constructor fills triggerUuid from the active trigger and email from the account. onBeforeSave
 * chains three lookups: the active trigger by uuid, then the ThermostatTimerSet found by that
 * trigger's triggerId, then the account with that e-mail under the set's localId. The first miss
 * sets markDeleted and ends the chain.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Account;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;
import app.db.entity.Trigger;
import app.db.entity.TriggerUser;

public class TriggerEmailDto extends TriggerUser {
    @Expose
    @SerializedName("trigger_uuid")
    public String triggerUuid;

    @Expose
    @SerializedName("email")
    public String email;


    public TriggerEmailDto() {
    }

    public TriggerEmailDto(TriggerUser o) {
        super();
        this.memberId = o.memberId;
        this.triggerId = o.triggerId;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        Trigger trigger = Trigger.triggerDao().getActiveById(o.triggerId);
        if (trigger != null) {
            this.triggerUuid = trigger.uuid;
        }

        Account account = Account.accountDao().findById(o.memberId);
        if (account != null) {
            this.email = account.email;
        }

    }

    @Override
    public void onBeforeSave() {
        Trigger trigger = Trigger.triggerDao().getActiveByUuid(triggerUuid);
        if (trigger != null) {
            // triggerId takes the new serverId before the set and account checks, and keeps it
            // even if a later step marks the row deleted.
            this.triggerId = trigger.serverId;

            // The trigger's own triggerId is used as the timer set's id, the same link
            // AutomationDto resolves.
            ThermostatTimerSet sector = ThermostatTimerSet.getTimerSetDao().findById(trigger.triggerId);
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
