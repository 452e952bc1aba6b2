/*
 * Dialog button handler that switches off the timer in the tapped list row. It disables the timer,
 * records it as the activity's pendingTimer and clears failedSettings, then flags every enabled or
 * previously failed setting of that row as failed and disabled. If any setting is affected, those
 * settings are persisted in the background and a device group task is started for them with a
 * progress counter; otherwise the timer is soft-deleted in the background.
 */
package app.timer.callbacks;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;

import no.elletor.led.ui.timer.TimerListActivity;

public class TimerSwitchClickListener implements DialogInterface.OnClickListener {
    public final TimerListActivity.TimerAdapter.ViewHolder holder;

    public TimerSwitchClickListener(TimerListActivity.TimerAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The row comes from the holder's current layout position, so timersBySlot and settingsBySlot must
        // be indexed the same way the adapter shows them.
        final ThermostatTimer2 timer = holder.adapter.activity.timersBySlot.get(holder.getLayoutPosition());
        // TimerListRefresher later soft-deletes pendingTimer, so it must point at this row's
        // timer.
        holder.adapter.activity.pendingTimer = timer;
        timer.enabled = false;
        holder.adapter.activity.failedSettings.clear();

        final List<TimerSetting> settings = holder.adapter.activity.settingsBySlot.get(holder.getLayoutPosition());
        final List<TimerSetting> selected = new ArrayList<>();
        for(final TimerSetting setting : settings) {
            // Each chosen setting is marked failed before any device has answered, so a setting
            // that failed earlier is picked up again on the next switch-off along with the enabled
            // ones.
            if(setting.enabled || setting.settingFailed) {
                setting.settingFailed = true;
                setting.enabled = false;
                selected.add(setting);
            }
        }
        if(selected.size() > 0) {
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    timer.setSyncAction(SyncableEntity.SyncAction.Sync);
                    for(final TimerSetting setting : selected) {
                        setting.persist();
                    }
                }
            });

            // Any earlier sync job is cancelled before the field is replaced, so it is not left
            // running without a reference.
            if(holder.adapter.activity.syncJob != null) {
                holder.adapter.activity.syncJob.cancel();
            }

            holder.adapter.activity.syncJob = UserDeviceManager.getInstance().createDeviceGroupTask(selected);
            holder.adapter.activity.expectedTotal = selected.size();
            // Progress starts at 1 of the number of selected settings, e.g. "1/3" for three.
            holder.adapter.activity.loadingDialog.setProgressText(String.format("%d/%d",
                    1, holder.adapter.activity.expectedTotal
            ));
        } else {
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    timer.softDeleteCascade();
                }
            });
        }
        dialog.dismiss();
    }
}
