/*
 * Lists a household's astro clock schedules and, when the has_tw_dimmers extra is true, its
 * circadian profiles in one sectioned RecyclerView, and carries out the reset of a circadian
 * profile. LiveData from NorreLinViewModel replaces astroClocks and circadianSettings, which the
 * adapter reads directly, and each profile's device settings are watched through
 * ScheduleEntryObserver. A reset runs sendPendingSettings, then a SetCircadianJob posted to the
 * UserDeviceManager callback thread, then event-bus results matched against currentUploadJob, then
 * reload, which deletes the profile locally and uploads it through the gateway. circadianProfile
 * must be set before that chain starts, and bus events reach this screen only between onResume and
 * onPause.
 */
package no.elletor.led.ui.norrelin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.SetCircadianJob;
import app.db.dao.AuxiliaryDao;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.CircadianSettingLiveData2;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.EntityDao4;
import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.DeviceStatus;
import app.db.entity.Household;
import app.db.entity.SectorSchedule;
import app.db.entity.SyncableEntity;
import app.net.response.CircadianUploadedEvent;
import app.net.response.ExceptionEvent;
import app.control2.RunPendingAction;
import app.control2.UserDeviceManager;
import app.home.VersionCheckActivity;
import app.norrelin.runnable.CircadianAddListener;
import app.norrelin.runnable.RandomSlotClickListener;
import app.norrelin.runnable.ScheduleEntryObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.NorreLinViewModel;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import widget.sectioned.SectionedRecyclerViewAdapter;
import widget.sectioned.SectionHeaderViewHolder;

public class NorreLinListActivity extends VersionCheckActivity {

    /**
     * Supplies the astroClocks, circadians and sector LiveData observed in onCreate.
     */
    public NorreLinViewModel viewModel;

    @BindView(R.id.itemList)
    public RecyclerView itemList;
    public NorreLinAdapter adapter;
    /**
     * Next free number for a default astro clock name. It is recomputed from 1 on every
     * astroClocks update.
     */
    public int norreLinIndex = 1;
    /**
     * Next free number for a default circadian name, found the same way as norreLinIndex.
     */
    public int circadianIndex = 1;
    /**
     * Replaced wholesale by each LiveData update. The adapter indexes into it by position, so its
     * order is the row order.
     */
    public List<SectorSchedule> astroClocks = new ArrayList<>();
    public List<CircadianProfile> circadianSettings = new ArrayList<>();

    /**
     * Swipe layouts of bound astro rows, collected during binding so that opening one row can
     * close the others. The list is created in onCreate before any row is bound.
     */
    public List<SwipeLayout> astroSwipeLayouts;
    public List<SwipeLayout> circadianSwipeLayouts;

    public boolean hasTwDimmers = false;
    public long sectorId;

    /**
     * Position of the last opened astro row, or -1 when none has been opened. The circadian swipe
     * listener reads it to decide whether to close astro rows.
     */
    public int selectedAstroPosition = -1;
    /**
     * Position of the last opened circadian row, or -1 when none has been opened. The astro swipe
     * listener also uses it as an index into circadianSwipeLayouts.
     */
    public int selectedCircadianPosition = -1;
    /**
     * Device settings keyed by circadian profile serverId. sendPendingSettings reads the list for
     * circadianProfile from this map.
     */
    public Map<Long, List<DeviceSetting>> circadianSettingsById = new HashMap<>();
    /**
     * Settings sent by the current job, keyed by deviceId, so each device appears at most once. A
     * later setting for the same device replaces the earlier one.
     */
    public Map<Long, DeviceSetting> pendingSettingsById = new HashMap<>();
    public int uploadProgress = 0;
    public int uploadTotal = 0;
    /**
     * Devices reported by a failed job. Whether this list is empty decides in reload whether the
     * profile is deleted locally.
     */
    public List<Device> failedItems = new ArrayList<>();
    /**
     * Only events carrying this exact job instance are acted on. Starting a new send cancels the
     * job held here.
     */
    public SetCircadianJob currentUploadJob;
    /**
     * Profile being reset. sendPendingSettings, reload and onUploadFailed all dereference it, so
     * it must be set before any of them runs.
     */
    public CircadianProfile circadianProfile;
    public LoadingDialog progressNotifier;

    /**
     * While true, circadian updates do not refresh the adapter; reload sets it back to false.
     */
    public boolean notifyPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro_clock_list);
        // Binding has to come before itemList is used below, because binding is what fills that
        // field.
        ButterKnife.bind(this);
        astroSwipeLayouts = new ArrayList<>();
        circadianSwipeLayouts = new ArrayList<>();

        progressNotifier = new LoadingDialog(this);

        // Without the extra, hasTwDimmers stays false and the adapter shows only the astro clock
        // section.
        hasTwDimmers = getIntent().getBooleanExtra("has_tw_dimmers", false);
        adapter = new NorreLinAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemList.setLayoutManager(layoutManager);
        itemList.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this).get(NorreLinViewModel.class);
        viewModel.astroClocks.observe(this, new Observer<List<SectorSchedule>>() {
            @Override
            public void onChanged(List<SectorSchedule> towerCandlesSectorSchedules) {
                // A null list is ignored, and the previous data stays on screen.
                if (towerCandlesSectorSchedules != null) {
                    astroClocks.clear();
                    astroClocks = towerCandlesSectorSchedules;
                    adapter.notifyDataSetChanged();

                    // The search restarts from 1 on every update. For example, with existing names
                    // "astro_clock 1" and "astro_clock 2", the first pass matches 1 and moves to
                    // 2, the second pass matches and moves to 3, and the third pass finds no match
                    // and stops at 3. At most ten passes run, so the index never goes past 11.
                    norreLinIndex = 1;
                    String tempName;

                    // Increase astro clock index until the new name is unique
                    for (int i = 0; i < 10; i++){
                        tempName = getString(R.string.astro_clock) + " " + String.valueOf(norreLinIndex);
                        int indexBefore =  norreLinIndex;

                        for (int j = 0; j < astroClocks.size(); j++){
                            // Every stored name must be non-null, because equals is called on it.
                            if (astroClocks.get(j).name.equals(tempName)){
                                norreLinIndex++;
                                break;
                            }
                        }

                        // An unchanged index means no stored name matched, so the candidate name
                        // is free.
                        if (indexBefore == norreLinIndex){
                            break;
                        }
                    }
                }
            }
        });

        viewModel.circadians.observe(this, new CircadianSettingsObserver() {
            @Override
            public void onChanged(List<CircadianProfile> circadianProfiles) {
                if (circadianProfiles != null) {
                    circadianSettings.clear();
                    circadianSettings = circadianProfiles;

                    // Same bounded search as for astro clocks, run against the circadian profile
                    // names.
                    circadianIndex = 1;
                    String tempName;

                    // Increase circadian index until the new name is unique

                    for (int i = 0; i < 10; i++){
                        tempName = getString(R.string.circadian) + " " + String.valueOf(circadianIndex);
                        int indexBefore =  circadianIndex;

                        for (int j = 0; j < circadianSettings.size(); j++){
                            if (circadianSettings.get(j).name.equals(tempName)){
                                circadianIndex++;
                                break;
                            }
                        }
                        if (indexBefore == circadianIndex){
                            break;
                        }

                    }

                    // For each profile, a separate query watches that profile's settings that are
                    // not deleted and are either enabled or failed. ScheduleEntryObserver receives
                    // those rows together with the profile. New observers are registered each time
                    // this list changes.
                    for (CircadianProfile item : circadianProfiles) {
                        long circadianId = item.serverId;
                        CircadianSettingDaoImpl settingDao = (CircadianSettingDaoImpl) DataModelManager.INSTANCE.getCircadianSettingDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From CircadianSetting where circadianId = ? and markDeleted = 0 and (enabled = 1 or settingFailed = 1)", 1);
                        // The query's single placeholder takes the profile's serverId.
                        query.bindLong(1, circadianId);
                        // Here this is the CircadianSettingsObserver itself, whose public activity
                        // field gives ScheduleEntryObserver the enclosing activity.
                        new CircadianSettingLiveData2(settingDao, settingDao.__db.getQueryExecutor(), query).getLiveData().observe(NorreLinListActivity.this, new ScheduleEntryObserver(this, item));
                    }

                    if (!notifyPaused){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        viewModel.sector.observe(this, new Observer<Household>() {
            @Override
            public void onChanged(Household h) {
                if (h != null) {
                    // sectorId is passed to both detail screens. It stays 0 until a non-null
                    // household arrives.
                    sectorId = h.serverId;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroying the screen cancels any reset job that is still tracked.
        if (currentUploadJob != null) {
            currentUploadJob.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        if (event.job == currentUploadJob) {
            // Progress is shown one-based: for example, stage 0 of 3 displays "1/3".
            progressNotifier.showProgress(String.format("%d/%d", event.stage + 1, event.total));
        }
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(final TimerLock e) {
        // A TimerLock event resends the pending settings for circadianProfile from scratch.
        // Settings flagged failed by an earlier send are included again.
        sendPendingSettings();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final GroupRecordsTask result) {
        // Only the job started by the latest sendPendingSettings counts; failures from any other
        // job are dropped.
        if (result.job != currentUploadJob) {
            return;
        }

        progressNotifier.hideLoading();
        adapter.notifyDataSetChanged();
        // failedItems was cleared when the job started, so after this line it holds the devices
        // this job reported.
        failedItems.addAll(result.records);

        // With no failed devices, no dialog is shown and the profile is neither deleted nor
        // uploaded here.
        if (failedItems.size() > 0) {
            String devicesUnreachable = UiHelper.joinDeviceNames(this, failedItems, 5);
            String message = String.format("%s \n\n%s", devicesUnreachable, getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment fragment = AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message);
            // Dismissing the error dialog leads to a notice that cannot be cancelled. Its OK calls
            // reload(true), which deletes the profile anyway and gives each failed device one
            // pending task.
            fragment.cancelAction = new Runnable() {
                @Override
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NorreLinListActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.setting_not_saved_to_devices_msg));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reload(true);
                        }
                    });
                    builder.show();
                }
            };
            fragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(final CircadianUploadedEvent e) {
        progressNotifier.showSuccess();
        // Clearing the failures lets the next reset start with an empty list.
        failedItems.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailed(final ExceptionEvent e) {
        progressNotifier.hideLoading();
        failedItems.clear();
        // DAO reads run in the background; the dialog and the adapter refresh are posted back to
        // the UI thread.
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The profile is un-deleted, and its device settings are re-marked for syncing, so
                // the failed upload does not drop the reset from the local data.
                circadianProfile.markDeleted = false;
                AuxiliaryDao norreLinSettingDao = DataModelManager.INSTANCE.getCircadianSettingDao();
                List<DeviceSetting> deviceSettings = ((CircadianSettingDaoImpl) norreLinSettingDao).getByCircadianId(circadianProfile.serverId);
                for (DeviceSetting deviceSetting : deviceSettings) {
                    SyncableEntity actualDevice = ((DeviceDaoImpl) DataModelManager.INSTANCE.getDeviceDao()).getDeviceById(deviceSetting.deviceId);
                    // Settings whose device is missing or marked deleted are left as they are.
                    if(actualDevice != null && !actualDevice.markDeleted) {
                        deviceSetting.settingFailed = true;
                        deviceSetting.markDeleted = false;
                        deviceSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                // Profiles in mode 1, which the list shows as customized, also have mode settings;
                // these are un-deleted and marked for syncing in the same way.
                if(circadianProfile.mode == 1) {
                    EntityDao4 sectorMemberGroupDao = DataModelManager.INSTANCE.getCircadianModeSettingDao();
                    List<CircadianModeSetting> groupSettings = ((CircadianModeSettingDaoImpl) sectorMemberGroupDao).getByCircadianId(circadianProfile.serverId);
                    for (CircadianModeSetting groupSetting : groupSettings) {
                        groupSetting.markDeleted = false;
                        groupSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(NorreLinListActivity.this);
                        dialog.setTitle(R.string.error);
                        dialog.setMessage(R.string.error_upload_failed_circadian);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.show();

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Starts the device side of a reset. It switches off the profile's active settings, sends them
     * in one SetCircadianJob, and leaves the rest to the job's events. When no settings are known
     * for the profile, it goes straight to reload(false).
     */
    public final void sendPendingSettings() {

        failedItems.clear();
        pendingSettingsById.clear();

        List<DeviceSetting> deviceSettings = circadianSettingsById.get(circadianProfile.serverId);
        if (deviceSettings != null) {
            for (DeviceSetting deviceSetting : deviceSettings) {
                // An enabled or previously failed setting is switched off and flagged failed.
                // Because retries select on enabled or settingFailed, the setting is picked up
                // again by a later send.
                if (deviceSetting.enabled || deviceSetting.settingFailed) {
                    deviceSetting.enabled = false;
                    deviceSetting.settingFailed = true;
                    pendingSettingsById.put(deviceSetting.deviceId, deviceSetting);
                }
            }

            // A job starts whenever the profile has any settings, even if none of them were
            // selected as pending.
            if (deviceSettings.size() > 0) {
                AppState.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        circadianProfile.setSyncAction(SyncableEntity.SyncAction.Sync);
                        // The snapshot fixes the job's list before control moves back to the UI
                        // thread.
                        final List<DeviceSetting> snapshot = new ArrayList<>(pendingSettingsById.values());

                        for (DeviceSetting deviceSetting : snapshot) {
                            deviceSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }

                        AppState.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only one reset job is tracked at a time; the previous one is
                                // cancelled before its replacement is recorded.
                                if (currentUploadJob != null) {
                                    currentUploadJob.cancel();
                                }

                                UserDeviceManager um = UserDeviceManager.getInstance();
                                SetCircadianJob job = new SetCircadianJob(circadianProfile, snapshot, um.meshLocationId);
                                RunPendingAction task = new RunPendingAction(um, job);
                                // The job runs through RunPendingAction on the UserDeviceManager
                                // callback thread, not on the UI thread.
                                um.callbackThread.getHandler().post(task);
                                // Recording the job here is what lets the progress, failure and
                                // success handlers accept its events.
                                currentUploadJob = job;
                                uploadProgress = 0;
                                uploadTotal = pendingSettingsById.size();
                                // Shows "1/N" at once, where N is the number of distinct devices
                                // sent.
                                progressNotifier.showProgress(String.format("%d/%d", uploadProgress + 1, uploadTotal));
                            }
                        });
                    }
                });
            } else {
                reload(false);
            }
        } else {
            reload(false);
        }
    }

    /**
     * Finishes a reset. It deletes the profile locally when no device failed or when resetSettings
     * is true, then uploads the profile with its current settings through the gateway.
     * resetSettings is true only from the failure notice; in that case each failed device also
     * gets one pending task.
     */
    public void reload(final boolean resetSettings) {
        notifyPaused = false;
        progressNotifier.showLoading();
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                // When some devices failed and resetSettings is false, the profile is kept but is
                // still uploaded below.
                if (failedItems.size() == 0 || resetSettings) {
                    circadianProfile.delete();

                    if (resetSettings) {
                        for (Device device : failedItems) {
                            DeviceStatus.addPendingTasks(device, 1);
                        }
                    }
                }

                // Settings are read after the delete, so the upload carries the local state as it
                // stands at that point.
                EntityDao4 sectorMemberGroupDao = DataModelManager.INSTANCE.getCircadianModeSettingDao();
                List<CircadianModeSetting> circadianModeSettings = ((CircadianModeSettingDaoImpl) sectorMemberGroupDao).getByCircadianId(circadianProfile.serverId);
                AuxiliaryDao norreLinSettingDao = DataModelManager.INSTANCE.getCircadianSettingDao();
                List<DeviceSetting> deviceSettings = ((CircadianSettingDaoImpl) norreLinSettingDao).getByCircadianId(circadianProfile.serverId);
                AppState.gatewayNetworkManager.uploadCircadian(circadianProfile, deviceSettings, circadianModeSettings);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(final MapParamCommand result) {
        if (result.job != currentUploadJob) {
            return;
        }

        // A successful job continues the reset in reload(false).
        reload(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After unregistering, bus events posted while the screen is paused are not delivered to
        // this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Every return to the screen rebinds all rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Row view types must match between getSectionItemViewType() and onCreateItemViewHolder(): 1 means an astro clock, 3 means a circadian.
     * Any other type makes onCreateItemViewHolder() return null.
     */
    public class NorreLinAdapter extends SectionedRecyclerViewAdapter {
        public final NorreLinListActivity activity = NorreLinListActivity.this;
        @Override
        public int getSectionCount() {
            // The circadian section, section 1, exists only when the has_tw_dimmers extra was
            // true.
            if (hasTwDimmers) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCountForSection(int section) {
            // Any section other than 0 reads circadianSettings.
            if (section == 0) {
                return astroClocks.size();
            }
            return circadianSettings.size();
        }

        @Override
        public boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        public int getSectionItemViewType(int section, int position) {
            // View type 1 builds a ViewHolder and view type 3 builds a CircadianViewHolder in
            // onCreateItemViewHolder.
            if (section == 0) {
                return 1;
            }
            return 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.section_recycler_view_header, parent, false);
            return new SectionHeaderViewHolder(view, R.id.section_title);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    View viewChild = getLayoutInflater().inflate(R.layout.recycler_view_astro_clock_item, parent, false);
                    return new ViewHolder(viewChild);

                case 3:
                    View viewMember = getLayoutInflater().inflate(R.layout.recycler_view_circadian_item, parent, false);
                    return new CircadianViewHolder(viewMember);

                default:
                    return null;
            }
        }

        @Override
        public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            SectionHeaderViewHolder itemController = (SectionHeaderViewHolder) holder;
            ImageView addIcon = itemController.itemView.findViewById(R.id.add_icon);
            // A new Random is created on every header bind and handed to that section's add
            // listener.
            Random random = new Random();

            if (section == 0) {
                TextView tvHeaderTitle = itemController.itemView.findViewById(R.id.section_title);
                tvHeaderTitle.setText(getString(R.string.astro_clock));

                // Section 0's add icon goes to RandomSlotClickListener and section 1's add icon
                // goes to CircadianAddListener.
                addIcon.setOnClickListener(new RandomSlotClickListener(this, random));
            } else {
                TextView tvHeaderTitle = itemController.itemView.findViewById(R.id.section_title);
                tvHeaderTitle.setText(getString(R.string.circadian));

                addIcon.setOnClickListener(new CircadianAddListener(this, random));
            }
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, final int position) {
            if (section == 0) /* Bind ViewHolder1 data */ {
                ViewHolder viewHolder = (ViewHolder) holder;
                SectorSchedule detailScheduleItem = astroClocks.get(position);
                // A null entry skips both the text binding and the swipe listener.
                if (detailScheduleItem != null) {
                    if (astroClocks.get(position) != null) {
                        // Each swipe layout is recorded once, because a recycled holder brings
                        // back the same layout.
                        if (!astroSwipeLayouts.contains(viewHolder.swipeLayout)) {
                            astroSwipeLayouts.add(viewHolder.swipeLayout);
                        }
                        viewHolder.norreLinName.setText(astroClocks.get(position).name);

                        if (detailScheduleItem.startMode == SectorSchedule.TimeMode.Sunrise) {
                            // In Sunrise mode, the text comes from formatSunTriggerLabel, using
                            // the offset minutes, the after flag and the sunrise flag. Otherwise
                            // the row shows a fixed time or the not-set text.
                            viewHolder.startTime.setText(UiHelper.formatSunTriggerLabel(NorreLinListActivity.this, detailScheduleItem.startMin, detailScheduleItem.startAfter, detailScheduleItem.startSunrise));
                        } else if (detailScheduleItem.startMode == SectorSchedule.TimeMode.SpecificTime) {
                            viewHolder.startTime.setText(detailScheduleItem.startTime.toString());
                        } else {
                            viewHolder.startTime.setText(NorreLinListActivity.this.getString(R.string.not_set));
                        }

                        // The end time is shown only when the value its mode needs is non-null;
                        // otherwise it reads as not set.
                        if (detailScheduleItem.endMode == SectorSchedule.TimeMode.Sunrise && detailScheduleItem.endMin != null) {
                            viewHolder.endTime.setText(UiHelper.formatSunTrigger(NorreLinListActivity.this, detailScheduleItem.endMin, detailScheduleItem.endAfter, detailScheduleItem.endSunrise));
                        } else if (detailScheduleItem.endMode == SectorSchedule.TimeMode.SpecificTime && detailScheduleItem.endTime != null) {
                            viewHolder.endTime.setText(detailScheduleItem.endTime.toString());
                        } else {
                            viewHolder.endTime.setText(NorreLinListActivity.this.getString(R.string.not_set));
                        }

                        viewHolder.status.setText(detailScheduleItem.enabled ? NorreLinListActivity.this.getString(R.string.active) : NorreLinListActivity.this.getString(R.string.not_active));
                        viewHolder.powerButton.setSelected(detailScheduleItem.enabled);

                        // weekDays
                        for (TextView txt : viewHolder.weekDays) {
                            // Each weekday label's tag holds the bit index tested in the weekday
                            // mask. A tag that is not an integer string throws here.
                            boolean selected = UiHelper.isBitSet(detailScheduleItem.weekday, Integer.parseInt(txt.getTag().toString()));
                            txt.setSelected(selected);
                        }
                    }

                    SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
                        @Override
                        public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

                        }

                        @Override
                        public void onOpen(SwipeLayout layout) {
                            // Opening an astro row first closes the circadian row at
                            // selectedCircadianPosition, then closes every other astro row,
                            // compared by identity.
                            if (selectedCircadianPosition != -1){
                                circadianSwipeLayouts.get(selectedCircadianPosition).close();
                            }

                            // Both branches store the position, so after any open
                            // selectedAstroPosition equals this row's position.
                            if (selectedAstroPosition == -100) {
                                selectedAstroPosition = position;
                            } else if (selectedAstroPosition != position) {
                                selectedAstroPosition = position;
                            }
                            for (int i = 0; i < astroSwipeLayouts.size(); i++) {
                                if (astroSwipeLayouts.get(i) != layout) {
                                    astroSwipeLayouts.get(i).close();
                                }
                            }
                        }

                        @Override
                        public void onStartOpen(SwipeLayout layout) {}

                        @Override
                        public void onStartClose(SwipeLayout layout) {}

                        @Override
                        public void onClose(SwipeLayout layout) {}

                        @Override
                        public void onUpdate(SwipeLayout layout, int upPx, int downPx) {}
                    };
                    // Clearing first keeps a recycled holder from carrying listeners bound to an
                    // older position.
                    viewHolder.swipeLayout.removeAllSwipeListener();
                    viewHolder.swipeLayout.addSwipeListener(listener);
                }
            } else /* Bind ViewHolder3 data */ {
                final CircadianViewHolder viewHolder = (CircadianViewHolder) holder;
                CircadianProfile circadian = circadianSettings.get(position);

                if (circadian == null) {
                    // A null profile gets a one-based placeholder name: position 0 shows the
                    // circadian label followed by 1.
                    viewHolder.circadianLabel.setText(getResources().getString(R.string.circadian) + " " + String.valueOf(position + 1));
                }
                else{
                    viewHolder.circadianLabel.setText(circadian.name);
                    // Mode 0 shows daylight simulation; any other mode shows customized.
                    viewHolder.circadianMode.setText(circadian.mode == 0 ? R.string.day_light_simulation : R.string.customized);
                    viewHolder.status.setText(circadian.enabled ? R.string.active : R.string.not_active);
                    viewHolder.powerButton.setSelected(circadian.enabled);
                    // The layout is appended on every bind of a non-null profile.
                    circadianSwipeLayouts.add(viewHolder.swipeLayout);
                }

                SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
                    @Override
                    public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {

                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Opening a circadian row closes all astro rows once any astro row has
                        // been opened.
                        if (selectedAstroPosition != -1){
                            for (SwipeLayout astroLayout : astroSwipeLayouts) {
                                astroLayout.close();
                            }
                        }
                        if (selectedCircadianPosition == -100) {
                            selectedCircadianPosition = position;
                        } else if (selectedCircadianPosition != position) {
                            selectedCircadianPosition = position;
                        }
                        for (int i = 0; i < circadianSwipeLayouts.size(); i++) {
                            // Rows here are matched by their index in circadianSwipeLayouts
                            // against the stored position, unlike the astro listener, which
                            // compares layouts.
                            if (i != selectedCircadianPosition) {
                                circadianSwipeLayouts.get(i).close();
                            }
                        }
                    }

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int upPx, int downPx) {

                    }
                };
                viewHolder.swipeLayout.addSwipeListener(listener);

            }
        }
    }

    /**
     * Astro clock row. A click opens NorreLinDetailsActivity for that clock's slot.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final NorreLinListActivity activity = NorreLinListActivity.this;
        @BindView(R.id.power_button)
        public Button powerButton;
        @BindView(R.id.start_time)
        public TextView startTime;
        @BindView(R.id.end_time)
        public TextView endTime;
        @BindView(R.id.status_text)
        public TextView status;
        @BindView(R.id.astro_clock_name)
        public TextView norreLinName;
        @BindView(R.id.swipe_layout)
        public SwipeLayout swipeLayout;

        @BindViews({R.id.mon, R.id.tue, R.id.wed, R.id.thur, R.id.fri, R.id.sat, R.id.sun})
        public List<TextView> weekDays;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // When swipe_layout is present, the root view must itself be the SwipeLayout, because
            // the cast below relies on that. Clicks then go to its surface view instead of the
            // whole row.
            if (swipeLayout == null) {
                itemView.setOnClickListener(this);
            } else {
                ((SwipeLayout) itemView).getSurfaceView().setOnClickListener(this);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            }
        }

        // Gives the generated view binding access to the enclosing activity
        NorreLinListActivity getActivity() {
            return NorreLinListActivity.this;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), NorreLinDetailsActivity.class);
            intent.putExtra("sct_id", sectorId);
            // Adapter position 0 is the astro section header, so the clock index is one less: for
            // example, adapter position 3 reads astroClocks.get(2).
            SectorSchedule daySchedule = astroClocks.get(getAdapterPosition() - 1);
            intent.putExtra("slot", daySchedule.slot);
            // If the details screen is already in the task, the screens above it are cleared and
            // it receives this intent instead of a second copy starting.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NorreLinListActivity.this.startActivity(intent);
        }
    }

    /**
     * Circadian row. A click on its inner layout opens CircadianDetailsActivity for the profile's
     * slot.
     */
    public class CircadianViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final NorreLinListActivity activity = NorreLinListActivity.this;
        @BindView(R.id.circadian_layout)
        public ConstraintLayout circadianLayout;
        @BindView(R.id.circadian_label)
        public TextView circadianLabel;
        @BindView(R.id.circadian_mode)
        public TextView circadianMode;
        @BindView(R.id.status_text)
        public TextView status;
        @BindView(R.id.power_button)
        public Button powerButton;
        @BindView(R.id.swipe_layout)
        public SwipeLayout swipeLayout;

        CircadianViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks are taken on the inner ConstraintLayout, not on the row root.
            circadianLayout.setOnClickListener(this);
        }

        // Gives the generated view binding access to the enclosing activity
        NorreLinListActivity getActivity() {
            return NorreLinListActivity.this;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), CircadianDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The offset skips the astro header, every astro row and the circadian header. For
            // example, with 2 astro clocks, adapter position 5 maps to 5 - (1 + 2 + 1) = 1.
            CircadianProfile circadian = circadianSettings.get(getAdapterPosition() - (1 + astroClocks.size() + 1));
            intent.putExtra("slot", circadian.slot);
            intent.putExtra("sector_id", sectorId);

            NorreLinListActivity.this.startActivity(intent);
        }
    }

    /**
     * Receives the circadian profiles; each profile's settings arrive through
     * ScheduleEntryObserver.
     */
    public abstract class CircadianSettingsObserver implements Observer<List<CircadianProfile>> {
        public final NorreLinListActivity activity = NorreLinListActivity.this;
    }
}
