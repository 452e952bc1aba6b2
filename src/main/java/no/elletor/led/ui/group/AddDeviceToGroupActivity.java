/*
 * Lets the user choose the groups one device belongs to, then pushes the membership changes and
 * any pending device settings to that device. Group and membership lists arrive as live data, and
 * rebuildSelection merges them into the checked set and a map of failed memberships; checkbox
 * clicks then record a diff in groupsToAdd and groupsToRemove. On a Gen1 device, saving runs
 * background add and remove tasks and closes at once. Otherwise a chain runs: for a new device
 * processJob waits on the setup job, applySettings sends one pending setting per call and is
 * re-entered from each success event, and saveMembership writes GroupDevice rows and sends one
 * members command. Per-group result events drain pendingQueue through onMemberResult, and the
 * working flag makes the menu and back key inert until then.
 */
package no.elletor.led.ui.group;

import app.group.RowPhoto;
import app.db.entity.SyncableEntity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.control2.UpdateGroupMembersCommand;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.group.listeners.AddDevicesToGroupTask;
import app.group.listeners.DeviceToggleTask;
import app.util.UiHelper;
import app.group.listeners.AddGroupMembersTask;
import app.automation.viewmodel.DeviceGroupViewModel;
import app.automation.viewmodel.GroupDevicesViewModel;
import app.group.listeners.RemoveGroupMembersTask;
import app.automation.viewmodel.ViewModelFactory;
import app.core.AppState;
import app.core.ButtonDevice;
import app.core.ClearCommand;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.GatewayDevice;
import app.core.SceneDeviceRef;
import app.core.ScheduleDeviceRef;
import app.core.RoutineDeviceRef;
import app.core.TimerDeviceRef;
import app.core.ResetCommand;
import app.core.CommandRunTask;
import app.core.SceneDevice;
import app.core.SchedulerDevice;
import app.core.SetColorCommand;
import app.core.SetLevelCommand;
import app.core.SetPowerCommand;
import app.core.TimerLock;
import app.core.ToggleCommand;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupDeviceLoader;
import app.db.dao.GroupPhotoDao;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.GroupPhoto;
import app.db.entity.Household;
import app.db.entity.ThermostatSettings;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.ViewModelProviders;
import app.mesh.util.MeshStringUtils;

public class AddDeviceToGroupActivity extends NoMenuActivity {
    @BindView(R.id.recycler_view)
    public RecyclerView groupsRecyclerView;
    /**
     * Comes from the "device_id" extra and is -1 when that extra is missing. It drives both the
     * membership query and the pending-task lookup in applySettings.
     */
    public long deviceId;
    /**
     * Set from "is_new_device". It selects the skippable menu, creates jobViewModel and refuses to
     * leave the screen while no group is chosen.
     */
    public boolean addingNewDevice;
    public Device device;
    /**
     * This flag and the next two each mark a setting that still has to reach the device. Each is
     * cleared by its own success event, and clearPendingSetting does nothing until all three are
     * false.
     */
    public boolean thresholdChanged;
    public boolean settingsChanged;
    public boolean maxFloorTempChanged;
    public GroupDevicesViewModel groupViewModel;
    /**
     * Created only when adding a new device. While it is null, processJob goes straight to
     * saveMembership.
     */
    public DeviceGroupViewModel jobViewModel;
    /**
     * Row order in the adapter follows this list, so getAdapterPosition indexes straight into it.
     */
    public List<Group> groups;
    /**
     * Holds the checked groups. rebuildSelection only adds to it, and checkbox clicks add or
     * remove single entries.
     */
    public List<Group> selectedGroups;
    public GroupAdapter adapter;
    /**
     * Keyed by group serverId and filled with memberships whose settingFailed is set. It decides
     * which rows show the failed icon, and any entries left are resent by the next full save.
     */
    public Map<Long, GroupDevice> failedMemberships = new HashMap<>();
    /**
     * Holds the non-master GroupDevice rows of this device, one per groupId, as returned by the
     * query in onCreate.
     */
    public List<GroupDevice> memberships;
    // groups whose membership change was not confirmed by the device
    public List<Group> completedItems = new ArrayList<>();
    /**
     * Set by the first checkbox click and not cleared anywhere here. It makes back and skip ask
     * for confirmation, and it blocks the single-group retry from the failed icon.
     */
    public boolean userChangedGroups;
    /**
     * When this is non-null, saveMembership resends only this group's failed membership instead of
     * the whole diff. The save menu item clears it.
     */
    public Group selectedGroup;
    /**
     * True while a save, job or settings chain is running. onOptionsItemSelected and onBackPressed
     * return early while it is set; showSettingFailedDialog and onMemberResult reset it.
     */
    public boolean working;
    /**
     * Marks a change or setting that did not reach the device. It switches the discard dialog to
     * its "not saved" message and makes back ask for confirmation.
     */
    public boolean settingsNotSaved;
    /**
     * Job success and failure events are acted on only while this is true. processJob sets it for
     * job state ordinals 0 and 1, and onRetry sets it too.
     */
    public boolean waitingForJob;
    /**
     * Makes saveMembership finish without touching memberships. The settings chain before it still
     * runs.
     */
    public boolean skipRequested;
    public LoadingDialog loadingDialog;
    /**
     * These two lists hold the diff between the saved memberships and the checkboxes. A full save
     * may add the groups of earlier failed memberships to them; onMemberResult empties both.
     */
    public List<Group> groupsToAdd;
    public List<Group> groupsToRemove;
    /**
     * Holds the groups whose add or remove result has not arrived yet. totalSteps is its size when
     * sending starts and is used only for the progress text.
     */
    public List<Group> pendingQueue;
    public int totalSteps;
    /**
     * Delivered by live data. The add_group menu item and applySettings read it, so both need it
     * to have arrived first.
     */
    public Household household;

    public enum PhotoSource {
        URL,
        URI,
        OTHER;
    }

    public AddDeviceToGroupActivity() {
        new Handler();
        this.selectedGroup = null;
        this.working = false;
        this.settingsNotSaved = false;
        this.waitingForJob = false;
        this.skipRequested = false;
    }

    /**
     * Runs the dispatcher's back handling. The confirmation checks in this class's onBackPressed
     * are bypassed, so the discard dialog can leave the screen.
     */
    public static void navigateBack(final AddDeviceToGroupActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The extras are read before super.onCreate. A missing extra gives -1 for the id and false
        // for every flag.
        final Intent intent = this.getIntent();
        this.deviceId = intent.getLongExtra("device_id", -1L);
        this.addingNewDevice = intent.getBooleanExtra("is_new_device", false);
        this.thresholdChanged = intent.getBooleanExtra("is_threshold_changed", false);
        this.settingsChanged = intent.getBooleanExtra("is_settings_changed", false);
        this.maxFloorTempChanged = intent.getBooleanExtra("is_max_floor_temp_changed", false);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_device_to_group);
        ButterKnife.bind(this);
        this.loadingDialog = new LoadingDialog(this);
        this.groupsToRemove = new ArrayList<Group>();
        this.groupsToAdd = new ArrayList<Group>();
        this.selectedGroups = new ArrayList<Group>();
        this.pendingQueue = new ArrayList<Group>();
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // A new device gets no up arrow, so leaving goes through the back and skip checks.
            actionBar.setDisplayHomeAsUpEnabled(!this.addingNewDevice);
        }
        DataModelManager.INSTANCE.getSelectedSectorMemberLiveData().observe(this, household -> AddDeviceToGroupActivity.this.household = household);
        this.adapter = new GroupAdapter();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.groupsRecyclerView.setLayoutManager(layoutManager);
        this.groupsRecyclerView.setAdapter(this.adapter);
        this.groupViewModel = ViewModelProviders.of(this).get(GroupDevicesViewModel.class);
        if (this.addingNewDevice) {
            this.jobViewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(DeviceGroupViewModel.class);
        }
        // This observer and the memberships observer below each rebuild the selection only once
        // the other list has arrived, so whichever arrives second builds it. Redraws are held back
        // while the loading dialog is shown, which keeps rows steady during a save.
        this.groupViewModel.groups.observe(this, list -> {
            if (list != null) {
                AddDeviceToGroupActivity.this.groups = list;
                if (loadingDialog != null && !loadingDialog.isLoadingShown()) {
                    AddDeviceToGroupActivity.this.adapter.notifyDataSetChanged();
                }
                if (memberships != null) {
                    AddDeviceToGroupActivity.this.rebuildSelection();
                }
            }
        });
        ((DeviceDaoImpl) DataModelManager.INSTANCE.deviceDao()).observeById(this.deviceId).observe(this, device -> AddDeviceToGroupActivity.this.device = device);
        final GroupDeviceDaoImpl groupDeviceDao = (GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao();
        final Long deviceIdValue = this.deviceId;
        // Returns one row per groupId for this device and excludes master rows. The groups
        // observer matches these rows to groups by serverId.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from GroupDevice where GroupDevice.deviceId = ? and GroupDevice.isMaster = 0 group by groupId having MAX(updatedAt)", 1);
        if (deviceIdValue == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, deviceIdValue);
        }
        // Mirrors the groups observer above. Each new membership list rebuilds the failed map, and
        // the checked set is extended, not replaced.
        new GroupDeviceLoader(groupDeviceDao, groupDeviceDao.database.getQueryExecutor(), query).getLiveData().observe(this, memberships -> {
            AddDeviceToGroupActivity.this.memberships = (List<GroupDevice>) memberships;
            if (loadingDialog != null && !loadingDialog.isLoadingShown()) {
                AddDeviceToGroupActivity.this.adapter.notifyDataSetChanged();
            }
            if (AddDeviceToGroupActivity.this.groups != null) {
                AddDeviceToGroupActivity.this.rebuildSelection();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = this.getMenuInflater();
        // A new device gets the menu variant that has a skip item. add_group is hidden for Gen1
        // devices only if the device row was loaded when the menu was built.
        if (this.addingNewDevice) {
            menuInflater.inflate(R.menu.add_device_to_group_skippable_menu, menu);
        }
        else {
            menuInflater.inflate(R.menu.add_device_to_group_menu, menu);
        }
        final MenuItem item = menu.findItem(R.id.add_group);
        if (item != null && this.device != null && this.device.deviceType.isGen1()) {
            item.setVisible(false);
            item.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // While work is running, no item is handled and false is returned.
        if (this.working) {
            return false;
        }
        final int itemId = menuItem.getItemId();
        if (itemId != R.id.add_group) {
            if (itemId != R.id.save) {
                if (itemId == R.id.skip) {
                    // Skip asks for confirmation first when there are unsaved choices or settings.
                    // In both cases processJob still runs any pending settings chain, and
                    // saveMembership then finishes without writing memberships.
                    if (this.userChangedGroups || this.settingsNotSaved) {
                        this.confirmDiscard(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int n) {
                                AddDeviceToGroupActivity.this.skipRequested = true;
                                AddDeviceToGroupActivity.this.processJob();
                            }
                        });
                    }
                    else {
                        this.skipRequested = true;
                        this.processJob();
                    }
                }
            }
            else {
                // Save clears skip mode and single-group retry, so saveMembership writes the full
                // diff.
                this.skipRequested = false;
                this.selectedGroup = null;
                this.saveChanges();
            }
        }
        else if (this.groups.size() < 20) {
            final Intent intent = new Intent(this, GroupDetailsActivity.class);
            intent.putExtra("sct_id", this.household.serverId);
            intent.putExtra("new_device_id", this.deviceId);
            // CLEAR_TOP with SINGLE_TOP reuses an existing GroupDetailsActivity instance above
            // this one instead of stacking a second.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        }
        else {
            new AlertDialog.Builder(this).setTitle(R.string.maximum_group_title).setMessage(R.string.maximum_group_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int n) {
                }
            }).show();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        if (this.working) {
            return;
        }
        // Checks run in order: ignore while working; a new device with no unsaved settings only
        // shows the "no group" message and stays; unsaved edits ask first; otherwise default back.
        if (this.addingNewDevice && !this.settingsNotSaved) {
            this.loadingDialog.showMessage(this.getString(R.string.no_group_added), null);
        }
        else if (this.userChangedGroups || this.settingsNotSaved) {
            this.confirmDiscard(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    AddDeviceToGroupActivity.navigateBack(AddDeviceToGroupActivity.this);
                }
            });
        }
        else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every close through finish, whether after a save, skip, empty save or failure cancel,
        // also asks the gateway to upload.
        super.finish();
        AppState.gatewayNetworkManager.requestUpload();
    }

    /**
     * Walks every membership against every group. A group counts as selected when its membership
     * is not deleted, while settingFailed is checked even for deleted rows and for groups not in
     * the list. For example, a row for group 7 with markDeleted and settingFailed leaves group 7
     * unchecked but still shows its failed icon.
     */
    public final void rebuildSelection() {
        this.failedMemberships = new HashMap<Long, GroupDevice>();
        for (final GroupDevice membership : this.memberships) {
            for (final Group group : this.groups) {
                if (group.serverId == membership.groupId) {
                    if (membership.markDeleted) {
                        continue;
                    }
                    if (!this.selectedGroups.contains(group)) {
                        this.selectedGroups.add(group);
                    }
                    boolean settingFailed = membership.settingFailed;
                }
            }
            if (membership.settingFailed) {
                this.failedMemberships.put(membership.groupId, membership);
            }
        }
    }

    public final void onMemberResult(final Group group, final boolean success) {
        // Results for groups not in the queue are ignored, so duplicate or unrelated events change
        // nothing. A failure is recorded once in completedItems.
        if (this.pendingQueue.remove(group)) {
            if (!success && !this.completedItems.contains(group)) {
                this.completedItems.add(group);
            }
            // When the last result arrives, the diff is reset and the selection is rebuilt from
            // scratch (cleared before rebuildSelection, which only adds) before the outcome is
            // judged.
            if (this.pendingQueue.size() == 0) {
                this.groupsToAdd.clear();
                this.groupsToRemove.clear();
                this.selectedGroups.clear();
                this.rebuildSelection();
                AppState.gatewayNetworkManager.requestUpload();
                this.loadingDialog.hideLoading();
                this.working = false;
                // If every group succeeded, a single-group retry drops that group's failed entry
                // and keeps the screen open, while a full save closes it.
                if (this.completedItems.isEmpty()) {
                    this.settingsNotSaved = false;
                    final Group selected = this.selectedGroup;
                    if (selected != null) {
                        this.failedMemberships.remove(Long.valueOf(selected.serverId));
                        this.selectedGroup = null;
                    }
                    else {
                        this.finish();
                    }
                }
                else {
                    // If some group failed, settingsNotSaved makes back ask for confirmation, and
                    // the failure dialog offers a retry.
                    this.settingsNotSaved = true;
                    this.showSettingFailedDialog();
                }
                this.adapter.notifyDataSetChanged();
                this.completedItems.clear();
            }
            else {
                // The text shows the step now being worked on. For example, with totalSteps 3 and
                // 2 still queued it shows 3-2+1, giving "2/3".
                this.loadingDialog.setProgressText(String.format("%d/%d", this.totalSteps - this.pendingQueue.size() + 1, this.totalSteps));
            }
        }
    }

    public final void saveChanges() {
        // Returns early while a previous send is still waiting for results.
        if (this.pendingQueue.size() > 0) {
            return;
        }
        if (this.addingNewDevice && this.selectedGroups.size() == 0) {
            this.loadingDialog.showMessage(this.getString(R.string.no_group_added), null);
            return;
        }
        // Nothing to add, remove or resend, so the screen just closes.
        if (this.groupsToAdd.size() == 0 && this.groupsToRemove.size() == 0 && this.failedMemberships.size() == 0) {
            this.finish();
            return;
        }
        // Gen1 devices do not go through the connection check or the result events: the add and
        // remove tasks are queued and the screen closes at once.
        if (this.device.deviceType.isGen1()) {
            AppState.runInBackground(new AddGroupMembersTask(this.groupViewModel, this.groupsToAdd, this.device));
            AppState.runInBackground(new RemoveGroupMembersTask(this.groupViewModel, this.groupsToRemove, this.device));
            this.finish();
            return;
        }
        // If the device is not connected, only the antenna dialog is shown and no state is
        // changed, so the user can save again.
        if (!UserDeviceManager.getInstance().isDeviceConnected()) {
            AntennaIconErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
            return;
        }
        this.working = true;
        this.settingsNotSaved = false;
        this.loadingDialog.showLoading();
        if (this.addingNewDevice) {
            // A new device first runs AddDevicesToGroupTask, then waits on the job through
            // processJob; an existing device goes straight to the membership save.
            AppState.runInBackground(new AddDevicesToGroupTask(this));
            this.processJob();
        }
        else {
            this.saveMembership();
        }
    }

    /**
     * Without a job (no jobViewModel or no deviceSelector), this goes straight to saveMembership.
     * Otherwise the job state's ordinal decides the next step: 4 continues with applySettings; 2
     * or 3 shows the failure dialog; 0 or 1 waits for onJobSuccess or onJobFailed.
     */
    public final void processJob() {
        if (this.jobViewModel != null && this.jobViewModel.deviceSelector != null) {
            this.working = true;
            switch (this.jobViewModel.deviceSelector.state.ordinal()) {
                case 4: {
                    this.waitingForJob = false;
                    if (this.loadingDialog != null) {
                        this.loadingDialog.showLoading();
                    }
                    this.applySettings();
                    break;
                }
                case 2:
                case 3: {
                    this.waitingForJob = false;
                    if (this.loadingDialog != null) {
                        this.loadingDialog.showLoading();
                    }
                    this.showSettingFailedDialog();
                    break;
                }
                case 0:
                case 1: {
                    this.waitingForJob = true;
                    if (this.loadingDialog != null) {
                        this.loadingDialog.showLoading();
                    }
                    break;
                }
            }
            return;
        }
        this.saveMembership();
    }

    /**
     * The pending bit is cleared only once all three change flags are false. For example, if
     * threshold and settings both changed, the threshold success leaves settingsChanged set and
     * nothing is cleared; the later settings success clears the bit.
     */
    public final void clearPendingSetting() {
        if (this.thresholdChanged || this.settingsChanged || this.maxFloorTempChanged) {
            return;
        }
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                DeviceStatus.clearPendingTasks(AddDeviceToGroupActivity.this.device, 8192);
            }
        });
    }

    /**
     * Rows are built on a background thread because the order query uses the database directly.
     * The command and the queue setup then move to the UI thread.
     */
    public final void saveMembership() {
        if (this.skipRequested) {
            this.finish();
            return;
        }
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<GroupDevice> pending = new ArrayList<>();
                final Group selected = selectedGroup;
                if (selected == null) {
                    // Each stored row for a removed group is marked deleted and flagged
                    // settingFailed, then queued for sync.
                    for (final Group group : groupsToRemove) {
                        for (final GroupDevice membership : ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getByGroupAndDevice(group.serverId, device.serverId)) {
                            membership.markDeleted = true;
                            membership.settingFailed = true;
                            membership.setSyncAction(SyncableEntity.SyncAction.Sync);
                            pending.add(membership);
                        }
                    }
                    for (final Group group : groupsToAdd) {
                        final GroupDevice membership = GroupDevice.findOrCreate(group.serverId, device.serverId);
                        // The order starts at 0, so the first member of a group with no undeleted
                        // rows gets 0.
                        int order = 0;
                        membership.markDeleted = false;
                        membership.settingFailed = true;
                        // next position after the last member of the group
                        final GroupDeviceDaoImpl groupDeviceDao = (GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao();
                        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `order` From GroupDevice where markDeleted = 0 and groupId = ? ORDER BY `order` DESC LIMIT 1", 1);
                        query.bindLong(1, group.serverId);
                        Integer lastOrder = null;
                        final Cursor cursor = groupDeviceDao.database.query(query);
                        try {
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                lastOrder = cursor.getInt(0);
                            }
                        } finally {
                            cursor.close();
                            query.release();
                        }
                        // If the group's highest order is 4, the new member gets 5.
                        if (lastOrder != null) {
                            order = lastOrder.intValue() + 1;
                        }
                        membership.order = order;
                        membership.setSyncAction(SyncableEntity.SyncAction.Sync);
                        pending.add(membership);
                    }
                    // A full save also resends earlier failed memberships. Their group joins
                    // groupsToRemove or groupsToAdd according to markDeleted, so pendingQueue
                    // waits for those results too. A group not in the loaded list, or already in
                    // the diff, is skipped.
                    for (final Map.Entry<Long, GroupDevice> entry : failedMemberships.entrySet()) {
                        final long longValue = entry.getKey();
                        final GroupDevice groupDevice = entry.getValue();
                        final Iterator<Group> iterator = groups.iterator();
                        Group match;
                        while (true) {
                            final boolean hasNext = iterator.hasNext();
                            match = null;
                            if (!hasNext) {
                                break;
                            }
                            final Group candidate = iterator.next();
                            if (candidate.serverId != longValue) {
                                continue;
                            }
                            match = candidate;
                            break;
                        }
                        if (match == null || groupsToAdd.contains(match) || groupsToRemove.contains(match)) {
                            continue;
                        }
                        if (groupDevice.markDeleted) {
                            groupsToRemove.add(match);
                        }
                        else {
                            groupsToAdd.add(match);
                        }
                        pending.add(groupDevice);
                    }
                }
                else {
                    // Single-group retry sends only that group's failed row. If it has none, the
                    // list stays empty and the screen closes.
                    final GroupDevice failedMembership = failedMemberships.get(selected.serverId);
                    if (failedMembership != null) {
                        pending.add(failedMembership);
                    }
                }
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With nothing to send, the screen closes without posting a command.
                        if (pending.size() == 0) {
                            AddDeviceToGroupActivity.this.finish();
                            return;
                        }
                        final UserDeviceManager manager = UserDeviceManager.getInstance();
                        final ArrayList<GroupDevice> addList = new ArrayList<>();
                        final ArrayList<GroupDevice> removeList = new ArrayList<>();
                        // markDeleted alone decides whether a row is sent as a removal or an
                        // addition.
                        for (final GroupDevice groupDevice : pending) {
                            if (groupDevice.markDeleted) {
                                removeList.add(groupDevice);
                            }
                            else {
                                addList.add(groupDevice);
                            }
                        }
                        manager.callbackThread.getHandler().post(new UpdateGroupMembersCommand(manager, device, addList, removeList));
                        // The queue is refilled after the command is posted, with removals before
                        // additions. Its size at this point becomes totalSteps for the "1/N"
                        // progress text.
                        AddDeviceToGroupActivity.this.pendingQueue.clear();
                        if (selectedGroup != null) {
                            AddDeviceToGroupActivity.this.pendingQueue.add(selectedGroup);
                        }
                        else {
                            AddDeviceToGroupActivity.this.pendingQueue.addAll(AddDeviceToGroupActivity.this.groupsToRemove);
                            AddDeviceToGroupActivity.this.pendingQueue.addAll(AddDeviceToGroupActivity.this.groupsToAdd);
                        }
                        AddDeviceToGroupActivity.this.totalSteps = AddDeviceToGroupActivity.this.pendingQueue.size();
                        AddDeviceToGroupActivity.this.loadingDialog.setProgressText(String.format("%d/%d", 1, AddDeviceToGroupActivity.this.pendingQueue.size()));
                    }
                });
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only yes or no closes it. No does nothing, and yes runs
     * the given listener.
     */
    public final void confirmDiscard(final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.settingsNotSaved ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the @Subscribe handlers below; onPause unregisters them. Rows are redrawn so
        // data changed while paused shows up.
        EventBus.getDefault().register(this);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewModelFactory.getInstance().viewModel = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingFailed(final ClearCommand clearCommand) {
        if (this.device != null && this.device.equals(clearCommand.device)) {
            this.showSettingFailedDialog();
        }
    }

    /**
     * Each success event clears its own flag first. That lets clearPendingSetting see the updated
     * flags and makes applySettings move on to the next step of the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingSucceed(final SetColorCommand setColorCommand) {
        if (this.settingsChanged && this.device.equals(setColorCommand.device)) {
            this.settingsChanged = false;
            this.clearPendingSetting();
            this.applySettings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultThresholdFailed(final SchedulerDevice schedulerDevice) {
        if (this.device != null && this.device.equals(schedulerDevice.device)) {
            this.showSettingFailedDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultThresholdSucceed(final SetPowerCommand setPowerCommand) {
        if (this.thresholdChanged && this.device.equals(setPowerCommand.device)) {
            this.thresholdChanged = false;
            this.clearPendingSetting();
            this.applySettings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatMaxFloorTemperatureFailedEvent(final ResetCommand resetCommand) {
        if (this.device != null && this.device.equals(resetCommand.device)) {
            this.showSettingFailedDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatMaxFloorTemperatureSucceedEvent(final SetLevelCommand setLevelCommand) {
        if (this.maxFloorTempChanged && this.device.equals(setLevelCommand.device)) {
            this.maxFloorTempChanged = false;
            this.clearPendingSetting();
            this.applySettings();
        }
    }

    /**
     * Runs on a background thread and sends at most one step per call, in this order: device type
     * (0x800), countdown timer (0x1000), threshold, thermostat settings, max floor temperature,
     * then saveMembership. Each step's success event calls this method again. If no pending-task
     * row exists, the method goes straight to the membership save and the change flags are not
     * read.
     */
    public final void applySettings() {
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                final DevicePendingTaskDaoImpl userDao = (DevicePendingTaskDaoImpl) DataModelManager.INSTANCE.getDevicePendingTaskDao();
                final DeviceStatus deviceStatus = userDao.getPendingTaskByDeviceId(AddDeviceToGroupActivity.this.deviceId);
                if (deviceStatus != null) {
                    // 0x800: device type still to be sent, 0x1000: device settings still to be sent
                    final boolean deviceTypePending = (deviceStatus.pendingTasks & 0x800) > 0;
                    final boolean settingsPending = (deviceStatus.pendingTasks & 0x1000) > 0;
                    if (deviceTypePending) {
                        final MeshDevice network = MeshCache.getInstance().getOrCreateDevice(AddDeviceToGroupActivity.this.device, AddDeviceToGroupActivity.this.household.householdId);
                        final Device current = AddDeviceToGroupActivity.this.device;
                        network.sendDeviceTypeUpdate(current, current.deviceType);
                    }
                    else if (settingsPending) {
                        UserDeviceManager.getInstance().setCountdownTimer(AddDeviceToGroupActivity.this.device, true);
                    }
                    else if (thresholdChanged) {
                        final ThermostatSettings settings = ((ThermostatSettingDaoImpl) DataModelManager.INSTANCE.getThermostatSettingDao()).getByDeviceId(device.serverId);
                        UserDeviceManager.getInstance().setDefaultThreshold(AddDeviceToGroupActivity.this.device, settings.homeThreshold, settings.awayThreshold, settings.nightThreshold);
                    }
                    else if (settingsChanged) {
                        final ThermostatSettings settings = ((ThermostatSettingDaoImpl) DataModelManager.INSTANCE.getThermostatSettingDao()).getByDeviceId(device.serverId);
                        UserDeviceManager.getInstance().applyThermostatSettings(AddDeviceToGroupActivity.this.device, settings);
                    }
                    else if (maxFloorTempChanged) {
                        final ThermostatSettings settings = ((ThermostatSettingDaoImpl) DataModelManager.INSTANCE.getThermostatSettingDao()).getByDeviceId(device.serverId);
                        UserDeviceManager.getInstance().setMaxFloorTemperature(AddDeviceToGroupActivity.this.device, settings.maxFloorTemperature, settings.temperatureOffset, settings.floorTemperatureOffset);
                    }
                    else {
                        AddDeviceToGroupActivity.this.saveMembership();
                    }
                }
                else {
                    AddDeviceToGroupActivity.this.saveMembership();
                }
            }
        });
    }

    /**
     * The message lists the device name above the failure text. A new device's cancel action
     * closes the screen. Resetting working re-enables the menu and back key; the loading dialog is
     * not hidden here.
     */
    public final void showSettingFailedDialog() {
        final ArrayList<Device> list = new ArrayList<>();
        list.add(this.device);
        final String message = String.format("%s \n\n%s", UiHelper.joinDeviceNames(this, list, 5), this.getString(R.string.setting_failed_error_msg));
        final AntennaIconErrorDialogFragment instance = AntennaIconErrorDialogFragment.newInstance(this.getString(R.string.setting_failed_error_title), message);
        if (this.addingNewDevice) {
            instance.cancelAction = new Runnable() {
                @Override
                public void run() {
                    AddDeviceToGroupActivity.this.finish();
                }
            };
        }
        instance.show(getSupportFragmentManager(), "dialog");
        this.working = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(final PlainCommand plainCommand) {
        if (this.jobViewModel != null && this.jobViewModel.deviceSelector != null) {
            if (plainCommand.job.jobId == this.jobViewModel.deviceSelector.jobId) {
                return;
            }
        }
    }

    /**
     * A job event is acted on only while waiting and only when its job id matches this device's
     * job. Success resets jobFailed and continues the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(final MapParamCommand mapParamCommand) {
        if (this.waitingForJob && this.jobViewModel.deviceSelector != null && mapParamCommand.job.jobId == this.jobViewModel.deviceSelector.jobId) {
            this.jobViewModel.jobFailed = false;
            this.waitingForJob = false;
            this.applySettings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final OptionalMapCommand optionalMapCommand) {
        if (this.waitingForJob && this.jobViewModel.deviceSelector != null && optionalMapCommand.job.jobId == this.jobViewModel.deviceSelector.jobId) {
            this.jobViewModel.jobFailed = true;
            // Marking settings as unsaved makes back ask for confirmation, and the failure dialog
            // offers a retry.
            this.settingsNotSaved = true;
            this.waitingForJob = false;
            if (this.loadingDialog.isLoadingShown()) {
                this.loadingDialog.hideLoading();
            }
            this.showSettingFailedDialog();
        }
    }

    /**
     * This handler and the three below pass their group to onMemberResult. Add and remove failures
     * count as failure; added and removed count as success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberAddFailed(final SceneDeviceRef event) {
        final Group group = event.mesh;
        if (group != null) {
            String name = group.name;
        }
        this.onMemberResult(event.mesh, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberAdded(final ScheduleDeviceRef event) {
        final Group group = event.mesh;
        if (group != null) {
            String name = group.name;
        }
        this.onMemberResult(event.mesh, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberRemoveFailed(final RoutineDeviceRef event) {
        final Group group = event.mesh;
        if (group != null) {
            String name = group.name;
        }
        this.onMemberResult(event.mesh, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberRemoved(final TimerDeviceRef event) {
        final Group group = event.mesh;
        if (group != null) {
            String name = group.name;
        }
        this.onMemberResult(event.mesh, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimeFailed(final ToggleCommand toggleCommand) {
        if (this.device != null && this.device.equals(toggleCommand.device)) {
            this.showSettingFailedDialog();
        }
    }

    /**
     * Countdown and device-type success events re-enter applySettings for the next pending step,
     * and their failure events show the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimerSuccess(final SceneDevice sceneDevice) {
        if (this.device != null && this.device.equals(sceneDevice.device)) {
            this.applySettings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDeviceTypeFailed(final GatewayDevice gatewayDevice) {
        if (this.device != null && this.device.equals(gatewayDevice.device)) {
            this.showSettingFailedDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDeviceTypeSuccess(final ButtonDevice buttonDevice) {
        if (this.device != null && this.device.equals(buttonDevice.device)) {
            this.applySettings();
        }
    }

    /**
     * For a new device, the setup job is run again and waitingForJob is set so the job events
     * resume the chain. Otherwise saveChanges runs again, and its diff includes any failed
     * memberships.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(final TimerLock timerLock) {
        if (this.addingNewDevice) {
            if (this.loadingDialog != null) {
                this.loadingDialog.showLoading();
            }
            this.working = true;
            this.waitingForJob = true;
            final DeviceGroupViewModel jobViewModel = this.jobViewModel;
            final DeviceManager manager = UserDeviceManager.getInstance();
            manager.scanHandler.post(new CommandRunTask(manager, jobViewModel.deviceSelector));
        }
        else {
            this.saveChanges();
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder
    {
        public final AddDeviceToGroupActivity activity = AddDeviceToGroupActivity.this;
        @BindView(R.id.failed_icon) public ImageView failedIcon;
        @BindView(R.id.group_checkbox) public CheckBox groupCheckBox;
        @BindView(R.id.group_icon) public ImageView groupIcon;
        @BindView(R.id.group_name) public TextView groupName;
        @BindView(R.id.swipe_layout) public SwipeLayout swipeLayout;
        /**
         * Released at the start of each bind and observed again only for groups that use a photo.
         */
        public final RowPhoto photo = new RowPhoto();

        public GroupViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.swipeLayout.setSwipeEnabled(false);
        }

        public void confirmRemove(final DialogInterface dialogInterface, final int n) {
            // Runs when the user confirms removal in the dialog from removeGroup; DeviceToggleTask
            // receives this holder.
            new DeviceToggleTask(this).execute(new Void[0]);
        }

        public void dismissError(final DialogInterface dialogInterface, final int n) {
        }

        /**
         * A URL is loaded as given and a URI is parsed first. OTHER, which comes with a null path,
         * shows the placeholder.
         */
        public void loadGroupIcon(final Pair<String, PhotoSource> pair) {
            switch (pair.second) {
                default: {
                    Glide.with(AddDeviceToGroupActivity.this).load(R.drawable.group_photo_placeholder).into(this.groupIcon);
                    break;
                }
                case URI: {
                    final Uri parse = Uri.parse(pair.first);
                    final RequestBuilder<Drawable> request = Glide.with(AddDeviceToGroupActivity.this).asDrawable();
                    request.load(parse);
                    request.into(this.groupIcon);
                    break;
                }
                case URL: {
                    Glide.with(AddDeviceToGroupActivity.this).load(pair.first).into(this.groupIcon);
                    break;
                }
            }
        }

        public void onFailedIconClicked() {
            AddDeviceToGroupActivity.this.device.deviceType.isGen1();
            // Once groups were edited, the single-group retry is refused in favour of a message,
            // because selectedGroup would send only that one group and leave the diff unsent.
            if (AddDeviceToGroupActivity.this.userChangedGroups) {
                AddDeviceToGroupActivity.this.loadingDialog.showMessage(AddDeviceToGroupActivity.this.getString(R.string.apply_new_setting), null);
            }
            else {
                // Remembering the row's group is what makes a retry from the dialog (onRetry, then
                // saveChanges) resend only this group's membership.
                AddDeviceToGroupActivity.this.selectedGroup = AddDeviceToGroupActivity.this.groups.get(this.getAdapterPosition());
                final ArrayList<Device> list = new ArrayList<>();
                list.add(AddDeviceToGroupActivity.this.device);
                AntennaIconErrorDialogFragment.newInstance(AddDeviceToGroupActivity.this.getString(R.string.setting_failed_error_title), String.format("%s \n\n%s", UiHelper.joinDeviceNames(AddDeviceToGroupActivity.this, list, 5), AddDeviceToGroupActivity.this.getString(R.string.setting_failed_error_msg))).show(AddDeviceToGroupActivity.this.getSupportFragmentManager(), "dialog");
            }
        }

        public void onGroupCheckBoxClicked(final CheckBox checkBox) {
            AddDeviceToGroupActivity.this.userChangedGroups = true;
            final Group group = AddDeviceToGroupActivity.this.groups.get(this.getAdapterPosition());
            // Checking a group that is waiting to be removed cancels the removal instead of adding
            // it, and unchecking a pending addition drops that addition. For example, unchecking a
            // saved group queues it for removal, and checking it again leaves the diff empty.
            if (checkBox.isChecked()) {
                if (!AddDeviceToGroupActivity.this.selectedGroups.contains(group)) {
                    AddDeviceToGroupActivity.this.selectedGroups.add(group);
                }
                if (AddDeviceToGroupActivity.this.groupsToRemove.contains(group)) {
                    AddDeviceToGroupActivity.this.groupsToRemove.remove(group);
                }
                else {
                    AddDeviceToGroupActivity.this.groupsToAdd.add(group);
                }
            }
            else {
                AddDeviceToGroupActivity.this.selectedGroups.remove(group);
                if (AddDeviceToGroupActivity.this.groupsToAdd.contains(group)) {
                    AddDeviceToGroupActivity.this.groupsToAdd.remove(group);
                }
                else {
                    AddDeviceToGroupActivity.this.groupsToRemove.add(group);
                }
            }
        }

        public void removeGroup(final View view) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // Removal is refused when one group or none is left; otherwise the user confirms
            // first.
            if (AddDeviceToGroupActivity.this.groups.size() <= 1) {
                builder.setTitle(AddDeviceToGroupActivity.this.getString(R.string.error)).setMessage(AddDeviceToGroupActivity.this.getString(R.string.cannot_remove_last_group_message)).setPositiveButton(AddDeviceToGroupActivity.this.getString(R.string.ok), this::dismissError);
            }
            else {
                builder.setTitle(AddDeviceToGroupActivity.this.getString(R.string.alert)).setMessage(AddDeviceToGroupActivity.this.getString(R.string.remove_group_message)).setPositiveButton(AddDeviceToGroupActivity.this.getString(R.string.yes), this::confirmRemove).setNegativeButton(AddDeviceToGroupActivity.this.getString(R.string.cancel), null);
            }
            builder.show();
        }
    }

    public class GroupAdapter extends RecyclerView.Adapter
    {
        /**
         * photoUrl wins over photoUri. When both are null, the pair carries a null path with
         * OTHER.
         */
        public final Pair<String, PhotoSource> resolvePhoto(final GroupPhoto groupPhoto) {
            final String photoUrl = groupPhoto.photoUrl;
            if (photoUrl != null) {
                return new Pair<>(photoUrl, PhotoSource.URL);
            }
            final String photoUri = groupPhoto.photoUri;
            if (photoUri != null) {
                return new Pair<>(photoUri, PhotoSource.URI);
            }
            return new Pair<>(null, PhotoSource.OTHER);
        }

        @Override
        public int getItemCount() {
            // Shows no rows until the groups observer has delivered a list.
            if (AddDeviceToGroupActivity.this.groups == null) {
                return 0;
            }
            return AddDeviceToGroupActivity.this.groups.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            final View view = MeshStringUtils.inflateView(viewGroup, R.layout.recycler_view_add_device_to_group_item, viewGroup, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            if (AddDeviceToGroupActivity.this.groups != null) {
                final Group group = AddDeviceToGroupActivity.this.groups.get(n);
                holder.groupName.setText(group.name);
                // The previous photo observer is released first, because a recycled holder may
                // have shown another group.
                holder.photo.release();
                if (group.usePhoto) {
                    holder.photo.observe(AddDeviceToGroupActivity.this, ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(group.serverId), groupPhoto -> {
                        if (groupPhoto != null) {
                            holder.loadGroupIcon(resolvePhoto(groupPhoto));
                        }
                    });
                }
                else {
                    holder.groupIcon.setImageDrawable(UiHelper.getGroupIcon(AddDeviceToGroupActivity.this.getApplicationContext(), group.iconId));
                }
                // Checked state is matched by serverId, not object identity, so rows stay checked
                // after the groups list reloads with new Group objects.
                if (AddDeviceToGroupActivity.this.selectedGroups != null) {
                    holder.groupCheckBox.setChecked(false);
                    for (final Group selected : AddDeviceToGroupActivity.this.selectedGroups) {
                        if (group.serverId == selected.serverId) {
                            holder.groupCheckBox.setChecked(true);
                            break;
                        }
                    }
                }
                else {
                    holder.groupCheckBox.setChecked(false);
                }
                // The failed icon shows when failedMemberships holds this group's serverId,
                // including memberships marked deleted.
                holder.failedIcon.setVisibility(AddDeviceToGroupActivity.this.failedMemberships.containsKey(group.serverId) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
