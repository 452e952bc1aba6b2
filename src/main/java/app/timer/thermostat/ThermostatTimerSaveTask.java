/*
 * Saves an edited thermostat timer set in two phases. In the background it marks the set, its
 * members, arc slots and day groups for syncing, binds them to the set's serverId and disables the
 * same devices' memberships in other sets. Back on the UI thread it requests an upload and, unless
 * FALSE_FLAG is set or no members are to be saved, merges days that share a group into weekday
 * masks, builds one slot list and starts a job that sends each member device either that list or
 * null, with a progress counter.
 */
package app.timer.thermostat;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;
import l.a.a.h2.e.thermostat.DeviceThermostatTimers;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

public class ThermostatTimerSaveTask extends AsyncTask<Void, Integer, Void> {
    public final ThermostatTimerDetailActivity activity;
    public final ThermostatTimerSet2 timerSet;
    public final List<ThermostatTimerMember> members;
    public final List<ThermostatTimer> arcSlots;
    public final List<ThermostatTimerDayGroup> settings;

    public ThermostatTimerSaveTask(ThermostatTimerDetailActivity activity, ThermostatTimerSet2 timerSet, List<ThermostatTimerMember> members,
                                   List<ThermostatTimer> arcSlots, List<ThermostatTimerDayGroup> settings) {
        this.activity = activity;
        this.timerSet = timerSet;
        this.members = members;
        this.arcSlots = arcSlots;
        this.settings = settings;
    }

    @Override
    public Void doInBackground(Void... voids) {

        timerSet.setSyncAction(SyncableEntity.SyncAction.Sync);
        activity.timerSetId = timerSet.serverId;

        for(final ThermostatTimerMember member : members) {
            ThermostatTimerMemberDao dao = DataModelManager.INSTANCE.getThermostatTimerMemberDao();
            for(final ThermostatTimerMember t : ((ThermostatTimerMemberDaoImpl) dao).getByDeviceId(member.deviceId)) {
                // Any membership of the device in another timer set is disabled, its failure flag
                // cleared and marked for sync.
                if(t.timerSetId != timerSet.serverId) {
                    t.enabled = false;
                    t.settingFailed = false;
                    t.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
            }
            member.timerSetId = timerSet.serverId;
            // Each saved member is flagged as failed before any device has replied, the same way
            // the switch-off handlers flag the members they select.
            member.settingFailed = true;
            member.setSyncAction(SyncableEntity.SyncAction.Sync);
        }

        // Slots and day groups are rebound to the set's serverId so they belong to it when synced.
        for (final ThermostatTimer t : arcSlots) {
            t.timerSetId = timerSet.serverId;
            t.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
        for (final ThermostatTimerDayGroup g : settings) {
            g.timerSetId = timerSet.serverId;
            g.setSyncAction(SyncableEntity.SyncAction.Sync);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        AppState.gatewayNetworkManager.requestUpload();
        // With FALSE_FLAG set the screen only closes its progress dialog and finishes, without
        // starting any device job.
        if (ThermostatTimerDetailActivity.FALSE_FLAG) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismissLoading();
            }
            activity.finish();

        } else {
            List<DeviceThermostatTimers> deviceTimers = new ArrayList<>();
            // With no members to save nothing is sent to devices and the screen finishes at once.
            if (activity.membersToSave.size() > 0) {
                List<ThermostatTimer> slots = new ArrayList<>();
                // days sharing a day group are merged into one weekday bit mask
                HashMap<Object, Integer> weekdayMasks = new HashMap<>();
                // Bit i stands for day i, and dayGroups.get(i) must be non-null for each day 0 to
                // 6. If days 0 to 2 share group A and days 3 to 6 share group B, A ends with mask
                // 7 and B with mask 120.
                for (int i = 0; i < 7; i++) {
                    if (!weekdayMasks.keySet().contains(activity.dayGroups.get(i).groupId)) {
                        weekdayMasks.put(activity.dayGroups.get(i).groupId, 1 << i);
                    } else {
                        int mask = weekdayMasks.get(activity.dayGroups.get(i).groupId);
                        // << binds tighter than ^, and as each day is visited once its bit is
                        // still clear, so the XOR adds the bit.
                        weekdayMasks.put(activity.dayGroups.get(i).groupId, mask ^ 1 << i);
                    }
                }
                for (int i = 0; i < 7; i++) {
                    // A group's slots are copied once, from its lowest-numbered day; removing the
                    // key at the end makes the group's later days find no key and add nothing.
                    if (weekdayMasks.keySet().contains(activity.dayGroups.get(i).groupId)) {
                        List<ThermostatTimer> daySlots = new ArrayList<>();
                        // dayMembers.get(i) must be non-null for that first day of each group.
                        for (ThermostatTimer slot : activity.dayMembers.get(i)) {
                            if (slot.markDeleted) {
                                continue;
                            }
                            // Copies carry only slot, times and timerSetId plus the group's mask,
                            // so the stored entities keep their own weekday.
                            ThermostatTimer copy = new ThermostatTimer();
                            copy.slot = slot.slot;
                            copy.startTime = slot.startTime;
                            copy.endTime = slot.endTime;
                            copy.timerSetId = slot.timerSetId;
                            // In the example above every copy taken from day 0 gets weekday 7.
                            copy.weekday = weekdayMasks.get(activity.dayGroups.get(i).groupId);
                            daySlots.add(copy);
                            String.format("timer slot %d startTime %d endTime %d weekday %d", slot.slot,
                                    copy.startTime, copy.endTime, copy.weekday);
                        }
                        slots.addAll(daySlots);
                        weekdayMasks.remove(activity.dayGroups.get(i).groupId);
                    }
                }
                // Only devices present in membersToSave get an entry; an enabled member of an
                // enabled timer gets the full slot list, any other gets null instead.
                for (Device device : activity.devices) {
                    if (activity.membersToSave.containsKey(device.serverId)) {
                        if (activity.membersToSave.get(device.serverId).enabled && activity.editingTimer.enabled) {
                            deviceTimers.add(new DeviceThermostatTimers(device, slots));
                            continue;
                        }
                        deviceTimers.add(new DeviceThermostatTimers(device, null));
                    }
                }
                AppState.runInBackground(new ThermostatTimerSaveRunnable(activity, deviceTimers));
                // responseCount restarts at 0 and counter2 holds the number of devices, so
                // progress shows e.g. "1/4" for four devices.
                activity.responseCount = 0;
                activity.counter2 = deviceTimers.size();
                activity.progressDialog.setProgressText(String.format("%d/%d", activity.responseCount + 1,
                        activity.counter2));
            } else {
                activity.finish();
            }

        }
    }
}
