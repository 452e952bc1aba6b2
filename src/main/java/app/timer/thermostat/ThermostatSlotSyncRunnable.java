/*
 * Background step of a timer set switch-off that marks the list activity's timer set and every
 * given member with the Sync action; the members arrive with the enabled and failed flags
 * MembersLoadCallback has already changed.
 */
package app.timer.thermostat;

import java.util.List;

import app.timer.thermostat.ThermostatTimerSetClickListener.MembersLoadCallback;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerMember;

public class ThermostatSlotSyncRunnable implements Runnable {
    public final MembersLoadCallback callback;
    public final List<ThermostatTimerMember> members;

    public ThermostatSlotSyncRunnable(MembersLoadCallback callback, List<ThermostatTimerMember> members) {
        this.callback = callback;
        this.members = members;
    }

    @Override
    public void run() {
        callback.outer.holder.adapter.activity.timerSet.setSyncAction(SyncableEntity.SyncAction.Sync);
        for(final ThermostatTimerMember member : members) {
            member.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
    }
}
