/*
 * Lets the user edit one thermostat timer set: its name, its enabled switch, seven weekday arc
 * views, and which of the sector's thermostats are members. onCreate builds Room-backed LiveData
 * on a ScheduleViewModel for the set, the sector's devices, the set's members, enabled members
 * across the sector, and each weekday's timers and day group. Several observers remove themselves
 * after their first value. Row taps record changes in editedMembers and pendingMembers, and saving
 * passes those with the per-day timers to ThermostatTimerSaveTask. Results come back as EventBus
 * events on the main thread, and each handler checks currentJob before acting.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.SetSpeedCommand;
import app.core.SetVolumeCommand;
import app.core.TimerLock;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.ThermostatTimerDayGroupDaoImpl;
import app.db.dao.ThermostatTimerDayGroupLiveData2;
import app.db.dao.ThermostatTimerDayGroupLiveData;
import app.db.dao.ThermostatTimerLiveData;
import app.db.dao.ThermostatTimerLoader;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatTimerMemberLiveData;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.dao.ThermostatTimerSetLiveData;
import app.db.dao.ThermostatTimerLiveData2;
import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.Job;
import app.control.job.sync.ThermostatTimerJob;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.timer.thermostat.NameTextWatcher;
import app.timer.thermostat.ThermostatArcUpdateCallback;
import app.timer.thermostat.ThermostatCheckBoxResetListener;
import app.timer.thermostat.ThermostatMemberDeleteListener;
import app.timer.thermostat.ThermostatMembersLoadCallback;
import app.timer.thermostat.ThermostatSlotLoadCallback;
import app.timer.thermostat.ThermostatTimerSaveTask;
import app.util.UiHelper;
import app.automation.viewmodel.ListSourceObserver;
import app.automation.viewmodel.ScheduleViewModel;
import app.automation.viewmodel.ValueSourceObserver;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("LongLogTag")
public class ThermostatTimerDetailActivity extends NoMenuActivity {


    @BindView(R.id.activate_switch)
    public SwitchCompat activateSwitch;
    @BindView(R.id.name_et)
    public EditText nameEt;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Seven arc views, one per weekday index 0 to 6, matching the day keys used by the view model
     * maps.
     */
    @BindViews({
        R.id.setting_thermostat_view_0, R.id.setting_thermostat_view_1, R.id.setting_thermostat_view_2,
        R.id.setting_thermostat_view_3, R.id.setting_thermostat_view_4, R.id.setting_thermostat_view_5,
        R.id.setting_thermostat_view_6
    }) public List<ThermostatTimerArcView> thermostatTimerArcViews;

    public LoadingDialog progressDialog;
    public ThermostatAdapter adapter;

    public static final Boolean FALSE_FLAG = false;

    /**
     * Both ids come from intent extras and fall back to 0 when the extra is absent.
     */
    public long sectorId;
    public long timerSetId;
    /**
     * Either the set loaded from the summary query, or a new set created when no row exists;
     * onDeviceSelected reads its serverId, so it must be set before any row is tapped.
     */
    public ThermostatTimerSet2 editingTimer;

    public ScheduleViewModel viewModel;

    /**
     * Keyed by weekday 0 to 6. saveTimer calls get(i) for each of the seven days and iterates the
     * result, so a missing day gives null and throws NullPointerException.
     */
    public Map<Integer, List<ThermostatTimer>> dayMembers = new HashMap<>();
    /**
     * Keyed by weekday. An absent day returns null from get, and that null is passed into the save
     * list as it is.
     */
    public SparseArray<ThermostatTimerDayGroup> dayGroups = new SparseArray<>();
    public List<Device> devices = new ArrayList<>();
    /**
     * Enabled members of every timer set in the sector, keyed by deviceId. These are used only to
     * warn when a device already belongs to another set.
     */
    public Map<Long, ThermostatTimerMember> savedMembers = new HashMap<>();
    /**
     * This set's members keyed by deviceId, holding unsaved edits as well. The adapter reads
     * checkbox and failure state from here.
     */
    public Map<Long, ThermostatTimerMember> editedMembers = new HashMap<>();
    /**
     * Members changed on screen but not yet confirmed by their device. A device success event
     * removes the matching entry.
     */
    public Map<Long, ThermostatTimerMember> pendingMembers = new HashMap<>();
    /**
     * Any of these flags, together with settingActive and settingFailed, makes the back button ask
     * for confirmation first.
     */
    public boolean hasEdits = false;

    public boolean settingActive = false;

    public boolean hasChanges = false;
    /**
     * Set by saveTimer and cleared when the job succeeds or fails. While it is true, the device
     * and summary observers skip their refresh work.
     */
    public boolean isJobRunning = false;
    public int responseCount = 0;
    public int counter2 = 0;

    /**
     * When this is non-null, a save covers only this member. The failure icon sets it, and the
     * save menu item clears it.
     */
    public ThermostatTimerMember selectedMember = null;

    public ThermostatTimerJob currentJob = null;

    public boolean settingFailed = false;

    public Map<Long, ThermostatTimerMember> membersToSave = new HashMap<>();
    /**
     * Stays -1 until an arc is clicked; after that it holds the parsed tag of the clicked arc.
     */
    public int selectedSlot =-1;

    /**
     * Adds edited members that are enabled and not marked deleted, and only when the device has no
     * pending entry yet. For example, if device 5 is already pending, its edited copy does not
     * replace it.
     */
    public final void collectPendingMembers() {
        for (ThermostatTimerMember member: editedMembers.values()) {
            if (!pendingMembers.containsKey(member.deviceId) && !member.markDeleted && member.enabled)
                pendingMembers.put(member.deviceId, member);
        }
    }

    /**
     * Merges the stored members into editedMembers by deviceId, overwriting edits for those
     * devices. Entries for devices not in the stored list are kept.
     */
    public final void reloadMembers() {
        final LiveData<List<ThermostatTimerMember>> liveData = DataModelManager.INSTANCE.getThermostatTimerMemberDao().getLiveDataByTimerSetId(timerSetId);
        liveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // The observer is removed on its first value, so only one snapshot is merged and
                // later database changes do not overwrite edits.
                liveData.removeObserver(this);
                for (ThermostatTimerMember member: (List<ThermostatTimerMember>) value) {
                    editedMembers.put(member.deviceId, member);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills membersToSave, flattens the seven days of timers and day groups, and starts the save
     * task.
     */
    public final void saveTimer() {
        isJobRunning = true;
        settingFailed = false;

        membersToSave.clear();

        if (selectedMember != null)
            // only save the selected member
            membersToSave.put(selectedMember.deviceId, selectedMember);
        else {
            // all members with pending request and settingFailed flag need to be saved
            membersToSave.putAll(pendingMembers);

            // Failed members are added after the pending ones, and the containsKey check means a
            // pending entry for the same device wins.
            for (ThermostatTimerMember member: editedMembers.values()) {
                if (member.settingFailed && !membersToSave.containsKey(member.deviceId))
                    membersToSave.put(member.deviceId, member);
            }
        }

        List<ThermostatTimerMember> memberList = new ArrayList<>(membersToSave.values());
        ThermostatTimerSet2 timer = editingTimer;
        List<ThermostatTimer> members = new ArrayList<>();
        List<ThermostatTimerDayGroup> dayGroups = new ArrayList<>();
        // Timers are appended in day order 0 to 6, and dayGroups ends up with exactly seven
        // entries in that same order.
        for (int i = 0; i < 7; i++) {
            for (ThermostatTimer member : dayMembers.get(i)) {
                members.add(member);
            }
            dayGroups.add(this.dayGroups.get(i));
        }
        new ThermostatTimerSaveTask(this, timer, memberList, members, dayGroups).execute();

    }


    /**
     * Redraws the member rows after the timer set itself changed.
     */
    public void refreshViews() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The failure message is shown when settingFailed is true; otherwise any unsaved flag
        // shows the discard message.
        if (settingActive || hasChanges || hasEdits || settingFailed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(settingFailed ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message);
            builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass directly, so confirming does not run this override and
                    // show the dialog again.
                    ThermostatTimerDetailActivity.super.onBackPressed();
                }
            });
            // Cancel does nothing, so the dialog just closes and the screen stays open.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick
    public void onClickTimer(View arc){
        // The arc's tag must be an integer string; any other tag makes parseInt throw
        // NumberFormatException.
        selectedSlot = Integer.parseInt(arc.getTag().toString());
        ThermostatTimerSettingDialogFragment.newInstance(selectedSlot)
                        .show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermostat_timer_detail);
        ButterKnife.bind(this);
        sectorId = getIntent().getLongExtra("sector_id", 0);
        timerSetId = getIntent().getLongExtra("timer_set_id", 0);
        adapter = new ThermostatAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The view model is scoped to this activity, and its ids and sources are set again on
        // every onCreate.
        viewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);
        viewModel.sectorId = sectorId;
        viewModel.timerSetId = timerSetId;

        // timer set being edited
        ThermostatTimerSetDaoImpl timerSetDao = (ThermostatTimerSetDaoImpl) ThermostatTimerSet2.getSetDao();
        // LIMIT 1 together with the markDeleted filter makes the summary either this set or null;
        // a null value leads to the new-set path in the summary observer.
        RoomSQLiteQuery timerSetQuery = RoomSQLiteQuery.acquire("SELECT * FROM ThermostatTimerSet where id = ? and markDeleted = 0 LIMIT 1", 1);
        timerSetQuery.bindLong(1, viewModel.timerSetId);
        viewModel.summary = new ThermostatTimerLiveData2(timerSetDao, timerSetDao.database.getQueryExecutor(), timerSetQuery).getLiveData();

        // thermostat devices of the sector
        int[] types = new int[2];
        types[0] = Device.DeviceType.Thermostat.getValue();
        types[1] = Device.DeviceType.ThermostatGen3.getValue();
        viewModel.devices = ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).loadDevicesBySectorAndTypes(viewModel.sectorId, types);
        viewModel.members = DataModelManager.INSTANCE.getThermostatTimerMemberDao().getLiveDataByTimerSetId(viewModel.timerSetId);

        // enabled members of any thermostat timer in the sector
        ThermostatTimerMemberDaoImpl memberDao = (ThermostatTimerMemberDaoImpl) DataModelManager.INSTANCE.getThermostatTimerMemberDao();
        // The joins return the enabled, non-deleted members of every timer set in this sector,
        // this set included.
        RoomSQLiteQuery memberQuery = RoomSQLiteQuery.acquire("SELECT ThermostatTimerMember.* From ThermostatTimerMember inner join ThermostatTimerSet on ThermostatTimerSet.id = ThermostatTimerMember.timerSetId inner join Sector on ThermostatTimerSet.sectorId = Sector.id where Sector.id = ? and ThermostatTimerMember.markDeleted = 0 and ThermostatTimerMember.enabled = 1",
                1);
        Long sectorIdArg = sectorId;
        if (sectorIdArg == null) {
            memberQuery.bindNull(1);
        } else {
            memberQuery.bindLong(1, sectorIdArg);
        }
        viewModel.timers = new ThermostatTimerMemberLiveData(memberDao, memberDao.database.getQueryExecutor(), memberQuery).getLiveData();

        ThermostatTimerDayGroupDaoImpl dayGroupDao = (ThermostatTimerDayGroupDaoImpl) ThermostatTimerDayGroup.getDayGroupDao();
        RoomSQLiteQuery dayGroupsQuery = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimerDayGroup where timerSetId = ? and markDeleted = 0 order by weekday asc",
                1);
        dayGroupsQuery.bindLong(1, viewModel.timerSetId);
        new ThermostatTimerDayGroupLiveData2(dayGroupDao, dayGroupDao.__db.getQueryExecutor(), dayGroupsQuery);

        for (int day = 0; day < 7; day++) {
            ThermostatTimerDao2 timerDao = (ThermostatTimerDao2) ThermostatTimer.getTimerDao();
            // each weekday is stored as a single bit
            long weekday = 1 << day;
            // Each day's query matches one weekday bit; for example day 3 binds 1 << 3 = 8. Rows
            // come back ordered by slot.
            RoomSQLiteQuery timersQuery = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimer where timerSetId = ? and weekday = ? order by slot",
                    2);
            timersQuery.bindLong(1, viewModel.timerSetId);
            timersQuery.bindLong(2, weekday);
            LiveData timersSource = new ThermostatTimerLoader(timerDao, timerDao.database.getQueryExecutor(), timersQuery).getLiveData();
            // The Room source is wrapped in a MediatorLiveData stored per day, so the summary
            // observer can later replace a day's entry.
            MediatorLiveData<List<ThermostatTimer>> timersLiveData = new MediatorLiveData<>();
            timersLiveData.addSource(timersSource, new ListSourceObserver(viewModel, timersLiveData, timersSource));
            viewModel.settingsListByChannel.put(day, timersLiveData);

            ThermostatTimerDayGroupDaoImpl groupDao = (ThermostatTimerDayGroupDaoImpl) ThermostatTimerDayGroup.getDayGroupDao();
            RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimerDayGroup where timerSetId = ? and weekday = ? and markDeleted = 0",
                    2);
            groupQuery.bindLong(1, viewModel.timerSetId);
            groupQuery.bindLong(2, weekday);
            LiveData groupSource = new ThermostatTimerDayGroupLiveData(groupDao, groupDao.__db.getQueryExecutor(), groupQuery).getLiveData();
            MediatorLiveData<ThermostatTimerDayGroup> groupLiveData = new MediatorLiveData<>();
            groupLiveData.addSource(groupSource, new ValueSourceObserver(viewModel, groupLiveData, groupSource));
            viewModel.settingByChannel.put(day, groupLiveData);
        }

        // Runs on the first device list only: it copies the list, starts observing members, then
        // removes itself.
        viewModel.devices.observe(this, new ThermostatLoader() {
            @Override
            public void onChanged(Object value) {
                List<Device> list = (List<Device>) value;
                devices.clear();
                devices.addAll(list);
                // Member observation starts here, so the members callback always runs with the
                // devices list already filled.
                viewModel.members.observe(ThermostatTimerDetailActivity.this, new ThermostatMembersLoadCallback(this));
                if (!isJobRunning) {
                    adapter.notifyDataSetChanged();
                }
                viewModel.devices.removeObserver(this);
            }
        });

        // The set data is applied only when no job is running. If a job is running, the observer
        // stays attached and handles a later value instead.
        viewModel.summary.observe(this, new ThermostatArcLoader() {
            @Override
            public void onChanged(Object value) {
                ThermostatTimerSet2 timer = (ThermostatTimerSet2) value;
                if (!isJobRunning) {
                    if (timer == null) {
                        // A new set is built only once; if editingTimer already exists from an
                        // earlier pass, it is reused.
                        if (editingTimer == null) {
                            editingTimer = new ThermostatTimerSet2();
                            editingTimer.uuid = UUID.randomUUID().toString();
                            editingTimer.sectorId = sectorId;
                            editingTimer.enabled = true;
                            for (int day = 0; day < 7; day++) {
                                // Reuses a day group already loaded for that day, or creates one
                                // with the weekday bit. Each group gets a fresh groupId and this
                                // timerSetId.
                                ThermostatTimerDayGroup dayGroup = viewModel.settingByChannel.get(day).getValue();
                                if (dayGroup == null) {
                                    dayGroup = new ThermostatTimerDayGroup();
                                    dayGroup.weekday = 1 << day;
                                }
                                dayGroup.groupId = UUID.randomUUID().toString();
                                dayGroup.timerSetId = viewModel.timerSetId;
                                // Puts a new LiveData holding the group in place of the
                                // query-backed entry, so the day observer attached below sees this
                                // group.
                                MutableLiveData<ThermostatTimerDayGroup> dayGroupLiveData = new MediatorLiveData<>();
                                dayGroupLiveData.setValue(dayGroup);
                                ((Map) viewModel.settingByChannel).put(day, dayGroupLiveData);
                            }
                        }
                    } else {
                        editingTimer = timer;
                        nameEt.setText(timer.name);
                    }
                    activateSwitch.setChecked(editingTimer.enabled);
                    // Added only on the pass that also removes this observer, so the watcher is
                    // attached once.
                    nameEt.addTextChangedListener(new NameTextWatcher(this));

                    // observe the timers and the day group of each weekday
                    for (int day=0; day < 7; day++) {
                        // Per-day observers are attached only after editingTimer exists, because
                        // their callbacks receive this observer and the day index.
                        viewModel.settingsListByChannel.get(day).observe(ThermostatTimerDetailActivity.this, new ThermostatArcUpdateCallback(this,day));
                        viewModel.settingByChannel.get(day).observe(ThermostatTimerDetailActivity.this, new ThermostatSlotLoadCallback(this,day));
                    }

                    viewModel.summary.removeObserver(this);
                }
            }
        });

        // Fills savedMembers once from the sector-wide query, then detaches so later changes do
        // not affect the warning check.
        viewModel.timers.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                List<ThermostatTimerMember> members = (List<ThermostatTimerMember>) value;
                savedMembers.clear();
                for (ThermostatTimerMember member: members) {
                    savedMembers.put(member.deviceId, member);
                }
                viewModel.timers.removeObserver(this);
            }
        });

        progressDialog = new LoadingDialog(this);
        setTitle(R.string.thermostat_timer_detail);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        nameEt.clearFocus();
    }

    @Override
    public void onDestroy() {
        // Cancels any job still held in currentJob before the activity unregisters from EventBus.
        Job job = currentJob;
        if (job != null)
            job.cancel();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.thermostat_timer_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A menu save always covers all pending and failed members, never a single selected
            // one.
            selectedMember = null;

            // matches("") is true only for an empty string, so a name of just spaces passes this
            // check.
            if (nameEt.getText() == null || nameEt.getText().toString().matches("")) {
                progressDialog.showMessage(getString(R.string.error_message_name_empty), null);
                return false;
            }
            // When there are no pending requests, any pending member, or any failed member not
            // already pending, shows the antenna error and stops the save.
            if (!UserDeviceManager.getInstance().hasPendingRequests()) {
                boolean showError = false;
                for (ThermostatTimerMember member: editedMembers.values()) {
                    if (member.settingFailed && !pendingMembers.containsKey(member.deviceId)) {
                        showError = true;
                        break;
                    }
                }

                if (!showError && pendingMembers.size() > 0) showError = true;

                if (showError) {
                    AntennaIconErrorDialogFragment.newInstance()
                            .show(getSupportFragmentManager(), "dialog");
                    return false;
                }
            }
            saveTimer();
        }
        // The superclass result is still returned after saveTimer has started the job.
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatTimerSucceed(SetVolumeCommand command) {
        if (currentJob == null)
            return;

        // remove from pending list
        pendingMembers.remove(command.device.serverId);
        responseCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatTimerFailed(SetSpeedCommand command) {
        if (currentJob == null)
            return;

        // increase response count, but keep the pending member in the list
        responseCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand command) {
        if (currentJob != command.job)
            return;

        // Shows the stage being worked on; for example completedTasks 2 with totalStages 5
        // displays 3/5.
        ThermostatTimerJob job = (ThermostatTimerJob) command.job;
        progressDialog.setProgressText(String.format("%d/%d", job.completedTasks + 1, job.totalStages));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand command) {
        if (currentJob != command.job)
            return;

        if (progressDialog != null)
            progressDialog.hideLoading();

        // A single-member retry keeps the screen open and clears only that member; a full save
        // closes the activity.
        if (selectedMember != null) {
            pendingMembers.remove(selectedMember.deviceId);
            selectedMember = null;
        } else
            finish();

        isJobRunning = false;
        settingFailed = false;

        AppState.gatewayNetworkManager.requestUpload();

        adapter.notifyDataSetChanged();

        // Reloads stored members so the rows reflect what was actually saved.
        reloadMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask task) {
        if (currentJob != task.job)
            return;

        if (progressDialog != null)
            progressDialog.hideLoading();

        // Setting this flag makes the back button show the not-saved message, and it makes the
        // next full save include failed members.
        settingFailed = true;

        String msg = String.format("%s \n\n%s", UiHelper.joinDeviceNames(this, task.records,5), getString(R.string.setting_failed_error_msg));
        AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), msg)
                .show(getSupportFragmentManager(), "dialog");

        isJobRunning = false;

        AppState.gatewayNetworkManager.requestUpload();

        adapter.notifyDataSetChanged();

        reloadMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock lock) {
        saveTimer();
    }

    /**
     * Shows one row per device in the devices list, with its state taken from editedMembers.
     */
    public class ThermostatAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_circadian_details_item, parent, false);
            return new ThermostatViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThermostatViewHolder deviceHolder = (ThermostatViewHolder) holder;

            Device device = devices.get(position);

            deviceHolder.deviceName.setText(device.name);
            // The name is drawn in the enabled color only when device.isStoredLive() is true.
            deviceHolder.deviceName.setTextColor(getResources().getColor(device.isStoredLive() ? R.color.able_checkbox : R.color.disable_checkbox));

            if (editedMembers.containsKey(device.serverId)) {
                // edited value is stored in editedMembers map
                ThermostatTimerMember member = editedMembers.get(device.serverId);
                deviceHolder.checkBox.setChecked(member.enabled);
                deviceHolder.failedIcon.setVisibility(member.settingFailed ? View.VISIBLE : View.GONE);
            } else {
                // Resets the checkbox and icon so a reused row does not keep the state of the
                // device it showed before.
                deviceHolder.checkBox.setChecked(false);
                deviceHolder.failedIcon.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    public class ThermostatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tw_device_layout) public ConstraintLayout twDeviceLayout;
        @BindView(R.id.checkbox) public AppCompatCheckBox checkBox;
        @BindView(R.id.tw_device_name) public TextView deviceName;
        @BindView(R.id.failed_icon) public ImageView failedIcon;

        public ThermostatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The checkbox toggles itself before its click listener runs, so only a tap on the layout
         * needs the manual toggle.
         */
        @OnClick({R.id.tw_device_layout, R.id.checkbox})
        public void onDeviceSelected(View view) {
            if (view.getId() != R.id.checkbox)
                checkBox.setChecked(!checkBox.isChecked());

            Device device = devices.get(getAdapterPosition());
            boolean isChecked = checkBox.isChecked();

            boolean needWarning = false;

            // warn when the device is an enabled member of another thermostat timer
            ThermostatTimerMember saved = savedMembers.get(device.serverId);
            if(saved != null && saved.enabled) {
                // A saved set id of 0, or one equal to this set's serverId, counts as this set.
                // For example, saved set 12 while editing set 7 warns only when checking the box.
                if (!(saved.timerSetId == 0L || saved.timerSetId == editingTimer.serverId) && isChecked) {
                    needWarning = true;
                }
            }

            if(needWarning) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ThermostatTimerDetailActivity.this);
                builder.setCancelable(false);
                builder.setTitle(R.string.warning);
                builder.setMessage(R.string.thermostat_device_notice);
                builder.setPositiveButton(R.string.confirm_button, new ThermostatMemberDeleteListener(this, device));
                builder.setNegativeButton(R.string.cancel, new ThermostatCheckBoxResetListener(this));
                // Showing Alert Message
                builder.show();
            }
            else {
                updateMember(device);
            }
        }

        /**
         * Marks the screen as edited and records the checkbox state for the device in both maps.
         */
        public final void updateMember(Device device) {
            hasEdits = true;

            ThermostatTimerMember member = editedMembers.get(device.serverId);
            if (member == null) {
                member = new ThermostatTimerMember();
                member.timerSetId = timerSetId;
                member.deviceId = device.serverId;
            }

            member.enabled = checkBox.isChecked();
            // Unchecking a member that was never saved (serverId 0) drops it entirely. A saved
            // member is kept with enabled false, so the save can turn it off.
            if (member.serverId == 0 && !member.enabled) {
                // new member unselected, meaning deleting
                editedMembers.remove(device.serverId);
                pendingMembers.remove(device.serverId);
            } else {
                editedMembers.put(device.serverId, member);
                pendingMembers.put(device.serverId, member);
            }
        }

        @OnClick(R.id.failed_icon)
        public void onFailedIconClicked() {
            Device device = devices.get(getAdapterPosition());

            device.isPending();

            // While a setting is being applied, the icon only shows a notice and starts no retry.
            if (settingActive) {
                progressDialog.showMessage(getString(R.string.apply_new_setting), null);
                return;
            }

            // show error dialog
            selectedMember = editedMembers.get(device.serverId);

            ArrayList<Device> errorDeviceList = new ArrayList<>();
            errorDeviceList.add(device);

            String msg = String.format("%s \n\n%s",
                    UiHelper.joinDeviceNames(ThermostatTimerDetailActivity.this, errorDeviceList, 5),
                    getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), msg)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Receives the timer set's summary; the arcs and slots arrive through
     * ThermostatArcUpdateCallback and ThermostatSlotLoadCallback.
     */
    public abstract class ThermostatArcLoader implements Observer {
        /**
         * Lets code that holds only the observer reach the activity; the anonymous subclasses in
         * onCreate pass the observer itself to the callbacks they build.
         */
        public final ThermostatTimerDetailActivity activity = ThermostatTimerDetailActivity.this;
    }

    /**
     * Receives the sector's thermostats; the timer set's members arrive through
     * ThermostatMembersLoadCallback.
     */
    public abstract class ThermostatLoader implements Observer {
        public final ThermostatTimerDetailActivity activity = ThermostatTimerDetailActivity.this;
    }
}
