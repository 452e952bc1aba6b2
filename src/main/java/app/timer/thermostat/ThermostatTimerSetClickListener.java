/*
 * Dialog button handler that switches off a thermostat timer set chosen in the list. It disables
 * the set, then observes a live query for its members that are not deleted and are enabled or
 * failed, and MembersLoadCallback acts on the first delivery. If members come back and the list
 * screen's modified flag is clear, those with a known device are flagged failed and disabled, all
 * delivered members are synced in the background, and a job is started that sends no timers to
 * each of those devices; otherwise the set is soft-deleted and an upload requested.
 */
package app.timer.thermostat;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AppState;
import app.db.dao.ThermostatTimerLiveData;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;
import l.a.a.h2.e.thermostat.DeviceThermostatTimers;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity;
import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity.ThermostatTimerSetAdapter.ViewHolder;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerSetClickListener implements DialogInterface.OnClickListener {
    public final ViewHolder holder;

    public ThermostatTimerSetClickListener(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int pos = holder.getLayoutPosition();
        final ThermostatTimerSet2 timerSet = holder.adapter.activity.timerSets.get(pos);
        holder.adapter.activity.timerSet = timerSet;
        timerSet.enabled = false;

        final List<DeviceThermostatTimers> selected = new ArrayList<>();
        // pending is cleared here and set by MembersLoadCallback on the first delivery, so later
        // deliveries of the same live query are ignored.
        holder.adapter.activity.pending = false;
        // live query of the enabled or failed members of the chosen timer set
        ThermostatTimerMemberDao dao = ThermostatTimerMember.getMemberDao();
        Long timerSetId = holder.adapter.activity.timerSet.serverId;
        ThermostatTimerMemberDaoImpl daoImpl = (ThermostatTimerMemberDaoImpl) dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ThermostatTimerMember where ThermostatTimerMember.timerSetId = ? and ThermostatTimerMember.markDeleted = 0 and (ThermostatTimerMember.enabled = 1 or ThermostatTimerMember.settingFailed = 1)",
                1);
        // A set without serverId binds NULL; in SQL, timerSetId = NULL matches no row, so an empty
        // list is delivered and the set goes to the soft-delete branch.
        if (timerSetId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, timerSetId);
        }
        // The observer is tied to the activity's lifecycle and is not removed here; the pending
        // flag is what stops repeat handling.
        new ThermostatTimerLiveData(daoImpl, daoImpl.database.getQueryExecutor(), query).getLiveData()
                .observe(holder.adapter.activity, new MembersLoadCallback(this, timerSet, selected));
        dialog.dismiss();
    }

    /**
     * Handles the members query for one switch-off. selected collects one entry with null timers
     * per affected device and is read later by ThermostatTimerRebuildRunnable.
     */
    public static class MembersLoadCallback implements Observer {
        public final ThermostatTimerSetClickListener outer;
        public final ThermostatTimerSet2 timerSet;
        public final List<DeviceThermostatTimers> selected;

        public MembersLoadCallback(ThermostatTimerSetClickListener outer,
                                   ThermostatTimerSet2 timerSet, List<DeviceThermostatTimers> selected) {
            this.outer = outer;
            this.timerSet = timerSet;
            this.selected = selected;
        }

        @Override
        public void onChanged(Object o) {
            final List<ThermostatTimerMember> data = (List<ThermostatTimerMember>) o;
            if(!outer.holder.adapter.activity.pending) {
                outer.holder.adapter.activity.pending = true;
                // modified is a static flag on the list activity; when it is set, or when no
                // members come back, the set is soft-deleted instead of messaging devices.
                if (data != null && !ThermostatTimerListActivity.modified && data.size() > 0) {

                    for (final ThermostatTimerMember member : data) {
                        // Members whose device is missing from devicesById are left unchanged and
                        // get no device job, though they are still marked for sync below.
                        if ((member.enabled || member.settingFailed) && outer.holder.adapter.activity
                                .devicesById.get(member.deviceId) != null) {
                            // These flags change before ThermostatSlotSyncRunnable is queued, so
                            // they are already in place when it marks the members for sync.
                            member.settingFailed = true;
                            member.enabled = false;
                            selected.add(new DeviceThermostatTimers(
                                    outer.holder.adapter.activity.devicesById.get(member.deviceId),
                                    null
                            ));
                        }
                    }
                    AppState.runInBackground(new ThermostatSlotSyncRunnable(this, data));
                    // The job is cancelled here and again in ThermostatTimerRebuildRunnable before
                    // the new one replaces it.
                    if (outer.holder.adapter.activity.currentJob != null) {
                        outer.holder.adapter.activity.currentJob.cancel();
                    }
                    // pendingByTimerSet is rebuilt each time, keyed by device serverId; a later
                    // entry for the same device replaces an earlier one.
                    outer.holder.adapter.activity.pendingByTimerSet = new HashMap<>();
                    for(DeviceThermostatTimers member : selected) {
                        outer.holder.adapter.activity.pendingByTimerSet.put(member.device.serverId, member);
                    }
                    AppState.runInBackground(new ThermostatTimerRebuildRunnable(this));
                    // Counters restart for the new job; progress shows 1 of the selected device
                    // count, e.g. "1/2" for two devices.
                    outer.holder.adapter.activity.totalJobs = selected.size();
                    outer.holder.adapter.activity.completedJobs = 0;
                    outer.holder.adapter.activity.messageHelper.setProgressText(String.format("%d/%d",
                            1, outer.holder.adapter.activity.totalJobs
                    ));

                } else {
                    AppState.runInBackground(new ThermostatLoadDoneRunnable(this));
                }
            }
        }
    }
}
