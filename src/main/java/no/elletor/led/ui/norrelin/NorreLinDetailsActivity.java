/*
 * Lets the user edit one schedule of a sector and slot given in the intent: its name, start and
 * end trigger, midnight window, weekdays and enabled flag, plus one NorreLinSetting per sector
 * device, and then upload both. onCreate wires Room-backed LiveData for the schedule, devices,
 * groups and group members. The observers fill the activity's shared fields, and rebuildItems
 * turns them into a header item, one expandable item per group and an ungrouped item, shown
 * through ItemAdapter. Edits in the view holders write into norreLin and settingsByDevice, record
 * touched settings in changedSettings and mostly set hasUnsavedChanges. Live view pushes settings
 * to devices as timed, repeated UserDeviceManager commands, and restoreOriginalLevels sends back
 * the levels held in originalLevels. Apply validates, stores a new schedule, uploads in the
 * background and waits for an EventBus success or failure event before finishing.
 */
package no.elletor.led.ui.norrelin;

import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;
import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control2.UserDeviceManager;
import app.control2.UserDeviceManager.SetLevelTask;
import app.control2.UserDeviceManager.SetPowerTask;
import app.home.NoMenuActivity;
import app.norrelin.runnable.CircadianDeviceObserver;
import app.norrelin.runnable.CircadianRefreshTask;
import app.norrelin.runnable.DevicePresetClickListener;
import app.norrelin.runnable.DeviceSetClickListener;
import app.norrelin.runnable.GroupPhotoObserver;
import app.norrelin.runnable.HeaderDialogNoOp;
import app.norrelin.runnable.HeaderPowerTask;
import app.norrelin.runnable.HeaderSwitchListener;
import app.norrelin.runnable.HeaderWarmTask;
import app.norrelin.runnable.LiveViewCommandTask;
import app.norrelin.runnable.ScheduleListObserver;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.ListChangeObserver;
import app.automation.viewmodel.SectorViewModel;
import app.core.AppState;
import app.core.DataModelManager;
import app.control.ConnectionState;
import app.control.NamedValue;
import app.control.PowerState2;
import app.control.RangeMode;
import app.control.RangeSettings;
import app.db.dao.GroupPhotoDao;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.NorreLinLoader;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.NorreLinSettingLiveData;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceLiveData3;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.SectorSchedule;
import app.net.response.FailureEvent2;
import app.net.response.SyncEvent;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.threeten.bp.LocalTime;

import no.elletor.led.ui.widget.LiveViewAlertImage;
import app.util.SeekBarUtils;
import com.warkiz.widget.OnSeekChangeListener;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.widget.CompoundButtonCompat;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

public class NorreLinDetailsActivity extends NoMenuActivity {

    /**
     * Payload passed to notifyItemRangeChanged after enable or level edits;
     * GroupItem.bindViewHolder compares the payloads with it and, on a match, refreshes only the
     * group checkbox state and colours instead of the whole group row.
     */
    public static final List<Object> CHANGE_PAYLOAD = new ArrayList<>(Arrays.asList(-1, -1, -1));
    /**
     * Same list object as CHANGE_PAYLOAD, so equality checks against either one match the same
     * payloads.
     */
    public static final List<Object> UPDATE_PAYLOAD = CHANGE_PAYLOAD;

    /**
     * Number appended to the default name when no schedule is stored for this slot; read from the
     * "name_num" extra, defaulting to 1.
     */
    public int nameNumber;

    /**
     * Gives code outside this class the log tag inherited from the base activity.
     */
    public static String getTag(NorreLinDetailsActivity a) {
        return a.tag;
    }

    /**
     * Adds each enabled setting in settingsByDevice to changedSettings unless it is already
     * listed, so schedule-wide edits such as times and weekdays mark every enabled device as
     * touched. Disabled settings are not added; the Clear buttons fill the list with all settings
     * themselves.
     */
    public static void collectChangedSettings(NorreLinDetailsActivity a) {
        for (NorreLinSetting setting : a.settingsByDevice.values()) {
            if (setting.enabled && !a.changedSettings.contains(setting)) {
                a.changedSettings.add(setting);
            }
        }
    }

    /**
     * rebuildItems puts the header first, so changing position 0 rebinds it through the header
     * branch of GroupItem.bindViewHolder. Before any adapter exists this does nothing.
     */
    public static void refreshHeader(NorreLinDetailsActivity a) {
        if (a.adapter != null) {
            a.adapter.notifyItemChanged(0);
        }
    }

    /**
     * Rebuilds the whole list from devices, groups and groupMembers and installs a new
     * ItemAdapter. Layout: header at 0, one GroupItem per group holding its member devices, then
     * an ungrouped item for devices matched by no group. Each DeviceItem's parentPosition is
     * items.size() when it is made, which is the index its group is about to take: with the header
     * at 0, devices of the first group get 1 and those of the second get 2.
     */
    public static void rebuildItems(NorreLinDetailsActivity a) {
        AppState.runInBackground(new CircadianRefreshTask(a));

        a.items.clear();
        // originalDevices is set only on the first rebuild, so restoreOriginalLevels walks the
        // device list as first seen here, not lists that arrive later.
        if (a.originalDevices == null) {
            a.originalDevices = new ArrayList<>(a.devices);
        }

        // Records devices placed in some group so the ungrouped pass skips them; a device that is
        // a member of two groups still appears under both.
        List<Device> processedDevices = new ArrayList<>();

        //add header
        if (a.items.size() == 0) {
            // The list was just cleared, so this check always passes and the header is added;
            // viewType 99 selects the header layout and HeaderViewHolder.
            a.items.add(a.new GroupItem(null, 99));
        }

        //add groups
        for (Group group : a.groups) {
            // Any viewType other than 99 gives the group row layout and GroupViewHolder.
            GroupItem g = a.new GroupItem(group, 4);
            // Null until this group's member list has been stored; such a group is still added,
            // with no sub-items, so its checkbox is greyed out when bound.
            List<GroupDevice> groupDevices = a.groupMembers.get(group);
            if (groupDevices != null) {
                for (GroupDevice groupDevice : groupDevices) {
                    for (Device d : a.devices) {
                        // A GroupDevice links to a Device when its deviceId equals the device's
                        // serverId; members missing from this sector's device list are skipped.
                        if (d.serverId == groupDevice.deviceId) {
                            no.elletor.led.ui.norrelin.NorreLinDetailsActivity.DeviceItem di =
                                    a.new DeviceItem(d, a.items.size());
                            processedDevices.add(d);
                            g.addSubItem(di);
                        }
                    }
                }
            }
            a.items.add(g);
        }

        //add ungrouped
        GroupItem g = a.new GroupItem(null, 4);
        for (int i = 0; i < a.devices.size(); i ++) {
            Device d = a.devices.get(i);

            // Relies on Device.equals; the grouped pass added the same instances from devices.
            if (!processedDevices.contains(d)) {
                no.elletor.led.ui.norrelin.NorreLinDetailsActivity.DeviceItem di =
                        a.new DeviceItem(d, a.items.size());
                g.addSubItem(di);
            }
        }
        // The ungrouped item is left out when every device belongs to some group.
        if (g.getSubItemsCount() != 0) {
            a.items.add(g);
        }

        //update adapter
        ItemAdapter adapter = a.new ItemAdapter(a.items);
        a.adapter = adapter;
        a.recyclerView.setAdapter(adapter);
    }

    /**
     * Counts enabled settings and returns false as soon as the count passes 20, so 20 enabled
     * devices still allow live view and the 21st blocks it. The header bind uses it to show the
     * alert and disable live view, and group checkbox edits use it to decide whether to send live
     * commands.
     */
    public static boolean isWithinDeviceLimit(NorreLinDetailsActivity a) {
        int count = 0;
        for (Map.Entry<Long, NorreLinSetting> entry: a.settingsByDevice.entrySet()) {
            if (entry.getValue().enabled) {
                count ++;
            }
            if (count > 20) {
                return false;
            }
        }
        return true;
    }

    public static NorreLinSetting createSetting(NorreLinDetailsActivity a, Device d) {
        return createDeviceSetting(a, d);
    }

    /**
     * True while either live view (normal or midnight) shows the settings on the devices.
     */
    public static boolean isLiveViewEnabled(NorreLinDetailsActivity a) {
        return a.normalLiveViewOn || a.midnightLiveViewOn;
    }

    /**
     * Builds the default setting for a device that has none: normal period on at level 100,
     * midnight period off, and for RGBCCT devices warm white 1 in both periods. The caller must
     * put it into settingsByDevice. Its norreLinId is rewritten anyway when Apply uploads.
     */
    public static NorreLinSetting createDeviceSetting(NorreLinDetailsActivity a, Device d) {
        NorreLinSetting deviceSetting;
        deviceSetting = new NorreLinSetting();
        deviceSetting.norreLinId = a.norreLin.serverId;
        deviceSetting.deviceId = d.serverId;
        deviceSetting.power = PowerState2.On;
        deviceSetting.level = 100;
        deviceSetting.midnightPower = PowerState2.Off;
        if (d.isRgbcctDevice()) {
            deviceSetting.warmWhite = 1;
            deviceSetting.midnightWarmWhite = 1;
        }
        return deviceSetting;
    }

    @BindView(R.id.device_list_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.root_layout)
    public ViewGroup rootLayout;

    /**
     * The schedule being edited; null until the sector LiveData delivers, then the stored row or a
     * default built in the sector observer.
     */
    public SectorSchedule norreLin;

    /**
     * Created with the activity on the UI thread; it times the staggered live-view and restore
     * commands and runs them there.
     */
    public Handler handler = new Handler();
    public List<Device> originalDevices;
    /**
     * Replaced whole by each delivery of the device LiveData.
     */
    public List<Device> devices = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    /**
     * Settings the user has touched, kept free of duplicates by contains checks. If it is
     * non-empty, Back asks before discarding, even when hasUnsavedChanges is false.
     */
    public List<NorreLinSetting> changedSettings = new ArrayList<>();

    /**
     * Device state captured per server id each time the device list changes; restoreOriginalLevels
     * sends these values back after live view.
     */
    public Map<Long, RangeSettings> originalLevels = new HashMap<>();
    public ItemAdapter adapter;
    public List<GroupItem> items = new ArrayList<>();
    /**
     * DeviceSetting rows from viewModel.groups keyed by device id; an enabled entry makes the
     * circadian button visible on that device's row.
     */
    public HashMap<Long, DeviceSetting> liveViewStates = new HashMap<>();
    /**
     * One NorreLinSetting per device id. This map is the source for validation, upload and live
     * view.
     */
    public HashMap<Long, NorreLinSetting> settingsByDevice = new HashMap<>();
    /**
     * Member rows per group; rebuildItems reads it, and the device observer compares its size with
     * groups to decide whether to rebuild.
     */
    public HashMap<Group, List<GroupDevice>> groupMembers = new HashMap<>();

    /**
     * Preset labels and values per device, read when binding RGBCCT rows; as a HashMap keyed by
     * Device it depends on Device's equals and hashCode.
     */
    public Map<Device, List<NamedValue>> presetsByDevice = new HashMap<>();

    public SectorViewModel viewModel;

    /**
     * At most one mode is on: onLiveViewSelected clears the other flag whenever it sets one, and
     * restoreOriginalLevels and the device-limit check clear both.
     */
    public boolean normalLiveViewOn = false;
    public boolean midnightLiveViewOn = false;
    /**
     * Set by header, weekday, time-picker and group-checkbox edits, but not by slider releases or
     * the midnight-window Done button, which only add to changedSettings.
     */
    public boolean hasUnsavedChanges = false;
    public LoadingDialog loadingDialog;

    /**
     * Number of devices queued in the current restore or live-view pass. Queued runnables read it
     * when they run, after the loop has finished, so the "n/total" message shows the final total.
     */
    public int pendingRestoreCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro_clock_details);

        // Must run before recyclerView and the other bound views are used below.
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);

        setTitle(getString(R.string.astro_clock));

        Intent i = getIntent();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Sector id and slot select the schedule row in the query below and are copied into a new
        // schedule when none is stored.
        final long sctId = i.getLongExtra("sct_id", -1L);
        final int slot = i.getIntExtra("slot", -1);
        nameNumber = i.getIntExtra("name_num", 1);

        // get sector view model
        SectorViewModel model = ViewModelProviders.of(this).get(SectorViewModel.class);
        viewModel = model;

        // astro clock of this sector and slot
        NorreLinDaoImpl norreLinDao = (NorreLinDaoImpl) model.norreLinDao;
        // Room query objects are acquired with their argument count and bound by 1-based index.
        RoomSQLiteQuery norreLinQuery = RoomSQLiteQuery.acquire("SELECT * From NorreLin where sectorId = ? and slot = ?", 2);
        norreLinQuery.bindLong(1, sctId);
        norreLinQuery.bindLong(2, slot);
        // The sector observer below handles a null delivery by building a default schedule.
        model.sector = new NorreLinLoader(norreLinDao, norreLinDao.database.getQueryExecutor(), norreLinQuery).getLiveData();

        // devices of this sector
        MediatorLiveData<List<Device>> deviceList = new MediatorLiveData<>();
        DeviceDaoImpl deviceDao = (DeviceDaoImpl) model.deviceDao;
        // Only devices of this sector that are not marked deleted and whose type is outside the
        // listed set, ordered by name ignoring case.
        RoomSQLiteQuery deviceQuery = RoomSQLiteQuery.acquire("SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType not in (6, 21, 1021, 19, 11) order by lower(name)",
                1);
        deviceQuery.bindLong(1, sctId);
        // The Room LiveData feeds the mediator through ListChangeObserver; the activity observes
        // the mediator as model.devices.
        deviceList.addSource(new DeviceLiveData3(deviceDao, deviceDao.database.getQueryExecutor(), deviceQuery).getLiveData(), new ListChangeObserver(model, deviceList));
        model.devices = deviceList;
        // model.sectorMembers is observed below as the list of Group rows and model.groups as the
        // list of DeviceSetting rows.
        model.sectorMembers = DataModelManager.INSTANCE.groupDao().observeBySectorId(sctId);
        model.groups = ((CircadianSettingDaoImpl) DeviceSetting.deviceDao()).observeBySector(sctId);

        viewModel.devices.observe(this, new Observer() {
            @Override
            public void onChanged(Object newValue) {
                List<Device> newDevices = (List<Device>) newValue;
                devices = newDevices;
                // Rebuilds only when a member list is held for every group and at least one group
                // exists; otherwise only devices is replaced here.
                if (groupMembers.size() == groups.size() && groups.size() != 0) {
                    rebuildItems(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                }

                // The snapshot is replaced on every device list change, one RangeSettings per
                // device server id.
                originalLevels.clear();
                for (Device device : devices) {
                    originalLevels.put(device.serverId, new RangeSettings(device));
                }
            }
        });

        viewModel.sector.observe(this, new SettingsObserver() {
            @Override
            public void onChanged(Object newValue) {
                SectorSchedule circadianSetting = (SectorSchedule) newValue;
                no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this.norreLin = circadianSetting;

                // No stored schedule for this slot: start from an enabled default for every
                // weekday with sun-based start and end and offsets of -1, which Apply rejects as
                // an unset start until the user picks one.
                if (circadianSetting == null) {
                    norreLin = new SectorSchedule();
                    norreLin.name = getString(R.string.astro_clock) + " " + nameNumber;
                    norreLin.sectorId = sctId;
                    norreLin.slot = slot;
                    norreLin.startMin = -1;
                    norreLin.endMin = -1;
                    norreLin.startMode  = norreLin.endMode = SectorSchedule.TimeMode.Sunrise;
                    norreLin.endSunrise = true;
                    norreLin.enabled = true;
                    norreLin.weekday = 127; //all week days
                }
                // Rebinds the header now that norreLin is set; until then the header bind returns
                // early.
                refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);

                long norreLinId = norreLin.serverId;
                NorreLinSettingDaoImpl settingDao = (NorreLinSettingDaoImpl) DataModelManager.INSTANCE.getNorreLinSettingDao();
                RoomSQLiteQuery settingQuery = RoomSQLiteQuery.acquire("SELECT * From NorreLinSetting where norreLinId = ?", 1);
                settingQuery.bindLong(1, norreLinId);
                // The device settings are loaded only after the schedule arrives, because they are
                // looked up by norreLin.id.
                new NorreLinSettingLiveData(settingDao, settingDao.database.getQueryExecutor(), settingQuery).getLiveData().observe(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, new ScheduleListObserver(this));
            }
        });

        viewModel.groups.observe(this, new Observer() {
            @Override
            public void onChanged(Object newValue) {
                List<DeviceSetting> deviceSettings = (List<DeviceSetting>) newValue;
                // Entries are only added or replaced, so a device absent from a later list keeps
                // its earlier state.
                for (DeviceSetting newState : deviceSettings) {
                    liveViewStates.put(newState.deviceId, newState);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        viewModel.sectorMembers.observe(this, new GroupObserver() {
            @Override
            public void onChanged(Object newValue) {
                List<Group> newGroups = (List<Group>) newValue;
                groups = newGroups;
                // Each delivery registers a new member observer for every group, tied to this
                // activity's lifecycle; CircadianDeviceObserver receives the group's non-master
                // member rows.
                for (Group newGroup : newGroups) {
                    Long groupId = newGroup.serverId;
                    ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).observeNonMasters(groupId)
                            .observe(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, new CircadianDeviceObserver(this, newGroup));
                }
            }
        });

        // Paired with the unregister in onDestroy, so upload results reach onUploadFailed and
        // onUploadSuccess while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.astro_clock_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onUploadFailed(FailureEvent2 failureEvent) {
        loadingDialog.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(R.string.astro_clock_upload_error);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int winner) {
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    @Subscribe
    public void onUploadSuccess(SyncEvent event) {
        AppState.gatewayNetworkManager.requestDownload();
        //revert devices to original and return
        if (normalLiveViewOn || midnightLiveViewOn) {
            restoreOriginalLevels(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            finish();
                        }
                    });
                }
            });
        }
        else {
            loadingDialog.dismiss();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in a fixed order and only the first failure is shown. The name must not be
        // empty; the rest applies only to an enabled schedule: a start mode must be chosen, a
        // sun-based start needs an offset other than null or -1, a specific-time start needs a
        // time, at least one weekday bit must be set, and at least one device setting must be
        // enabled. End values are not checked.
        if (item.getItemId() == R.id.apply) {
            boolean valid = true;
            if (norreLin.name.isEmpty()) {
                loadingDialog.showError(getString(R.string.error_message_name_empty), null);
                valid = false;
            } else
            if (norreLin.enabled) {
                if (norreLin.startMode == SectorSchedule.TimeMode.NotSet) {
                    loadingDialog.showError(getString(R.string.generic_no_start_time_warning), null);
                    valid = false;
                }
                else {
                    if (norreLin.startMode == SectorSchedule.TimeMode.Sunrise
                        && (norreLin.startMin == null || norreLin.startMin == -1)
                    ) {
                        loadingDialog.showError(getString(R.string.generic_no_start_time_warning), null);
                        valid = false;
                    }
                    else {
                        if (norreLin.startMode == SectorSchedule.TimeMode.SpecificTime
                                && norreLin.startTime == null
                        ) {
                            loadingDialog.showError(getString(R.string.generic_no_start_time_warning), null);
                            valid = false;
                        }
                        else {
                            if (norreLin.weekday == 0) {
                                loadingDialog.showError(getString(R.string.generic_no_weekday_warning), null);
                                valid = false;
                            }
                            else {
                                boolean hasDeviceEnabled = false;
                                for (NorreLinSetting changedSetting : settingsByDevice.values()) {
                                    if (changedSetting.enabled) {
                                        hasDeviceEnabled = true;
                                        break;
                                    }
                                }
                                if (!hasDeviceEnabled) {
                                    loadingDialog.showError(getString(R.string.generic_no_device_warning), null);
                                    valid = false;
                                }
                            }
                        }
                    }
                }
            }
            // The schedule and a copy of the settings list go to a background task; the loading
            // dialog stays up until an upload success or failure event arrives.
            if (valid) {
                loadingDialog.show();
                final SectorSchedule clock = norreLin;
                final List<NorreLinSetting> settings = new ArrayList<NorreLinSetting>(settingsByDevice.values());
                AppState.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // A new clock is stored first and its settings point at it: the upload
                        // takes their slot and sector from the stored clock.
                        if (clock.serverId == 0) {
                            clock.persist();
                        }
                        for (NorreLinSetting setting : settings) {
                            // Applied to every setting, so settings created while the schedule id
                            // was still 0 point at the stored row.
                            setting.norreLinId = clock.serverId;
                        }
                        AppState.gatewayNetworkManager.uploadNorreLin(clock, settings);
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Asks only when something was edited. Either way, with live view on, the restore of
        // devices is started before Back goes to the dispatcher.
        if (hasUnsavedChanges || this.changedSettings.size() != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.discard_edit_message);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (midnightLiveViewOn || normalLiveViewOn) {
                        restoreOriginalLevels(null);
                    }
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) { }
            });
            builder.show();
        }
        else {
            if (midnightLiveViewOn || normalLiveViewOn) {
                restoreOriginalLevels(null);
            }
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Turns live view off and queues each enabled device's captured state three times, 100 ms
     * apart, on handler; RGBCCT devices captured as on also get a warm-white command after each
     * try. Devices without a snapshot are logged and skipped, and devices whose setting is missing
     * or disabled get no command.
     */
    public final void restoreOriginalLevels(final Runnable callback) {
        normalLiveViewOn = false;
        midnightLiveViewOn = false;

        loadingDialog.updateMessage(getString(R.string.restoring_device_status));

        // Delays add up across all devices: a plain dimmer followed by an RGBCCT device that was
        // on get commands at 0, 100 and 200 ms, then level and warm pairs at 300/400, 500/600 and
        // 700/800, and the final dismiss at 900 ms.
        long delay = 0;
        final int delayOffset = 100;
        final int numRepeat = 3;
        pendingRestoreCount = 0;

        for (int i = 0; i < originalDevices.size(); i ++) {
            final Device device = originalDevices.get(i);
            final RangeSettings range = originalLevels.get(device.serverId);
            final NorreLinSetting deviceSetting = settingsByDevice.get(device.serverId);
            if (range == null) {
                Log.w(tag, "cannot find original level, cannot restore");
            }
            else {
                if (deviceSetting != null && deviceSetting.enabled) {
                    // The device's position among queued devices, shown as index + 1 in the
                    // progress text.
                    final int index = pendingRestoreCount;
                    for (int j = 0; j < numRepeat; j++) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.updateMessage(String.format(
                                        "%s %d/%d",
                                        getString(R.string.restoring_device_status),
                                        index + 1,
                                        pendingRestoreCount
                                ));

                                // A dimmable device that was on is set to its captured lowerBound,
                                // or 50 when that is 0; any other case, including a device that
                                // was off, gets its captured power state.
                                if (device.isNonRelayDevice() && range.setting.powerOn()) {
                                    UserDeviceManager.getInstance().setLevelChecked(device, range.lowerBound == 0 ? 50 : range.lowerBound);
                                } else {
                                    UserDeviceManager.getInstance().setPower(device, range.setting);
                                }
                            }
                        }, delay);
                        delay += delayOffset;
                        if (device.isRgbcctDevice() && range.setting.powerOn()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Warm white is sent as the captured upperBound, raised to at
                                    // least 1.
                                    UserDeviceManager.getInstance().setWarmWhite(device, Math.max(range.upperBound, 1));
                                }
                            }, delay);
                            delay += delayOffset;
                        }
                    }
                    // Counted once per device, not once per repeat.
                    pendingRestoreCount++;
                }
            }
        }

        // Posted at the total delay, so it runs after every queued command; the callback is posted
        // again rather than called, so it runs after this dismiss.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                if (callback != null) {
                    handler.post(callback);
                }
            }
        }, delay);
    }

    /**
     * FlexibleAdapter over the top-level GroupItems; each expandable item supplies its own
     * DeviceItem rows.
     */
    public class ItemAdapter extends FlexibleAdapter<GroupItem> {
        public ItemAdapter(List<GroupItem> items) {
            super(items);
        }
    }

    /**
     * Top-level row: the schedule header when viewType is 99, otherwise a group, or the ungrouped
     * set when group is null, whose sub-items are DeviceItems. Items start collapsed.
     */
    public class GroupItem extends AbstractExpandableItem {
        public final NorreLinDetailsActivity activity = NorreLinDetailsActivity.this;
        public final Group group;
        public final int viewType;

        public GroupItem(Group group, int viewType) {
            this.group = group;
            this.viewType = viewType;
            this.mExpanded = false;
        }

        @Override
        public int getLayoutRes() {
            return viewType == 99 ? R.layout.recycler_astro_clock_detail_header : R.layout.recycler_view_timer_group_item;
        }

        @Override
        public boolean equals(Object other) {
            // Equal when viewType matches and both groups are equal or both null, so the header
            // and the ungrouped item differ only by viewType.
            if (other != null && other instanceof GroupItem) {
                no.elletor.led.ui.norrelin.NorreLinDetailsActivity.GroupItem groupItem = (no.elletor.led.ui.norrelin.NorreLinDetailsActivity.GroupItem) other;
                if (groupItem.viewType == viewType
                        && (groupItem.group == null ? this.group == null : groupItem.group.equals(this.group))) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return viewType == 99
                ? new no.elletor.led.ui.norrelin.NorreLinDetailsActivity.HeaderViewHolder(view, adapter)
                : new no.elletor.led.ui.norrelin.NorreLinDetailsActivity.GroupViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            // The tag lets holder listeners get from the row view back to this item and its
            // sub-items.
            holder.itemView.setTag(this);

            // Position 0 is the header, since rebuildItems adds it first.
            if (position == 0) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Until the schedule arrives the header stays as inflated; refreshHeader binds it then.
                if (norreLin == null) {
                    return;
                }

                // With live view off, the off option takes the active colour and both live-view
                // icons are covered by their disable overlays.
                if (!normalLiveViewOn && !midnightLiveViewOn) {
                    headerViewHolder.offLiveView.setTextColor(getResources().getColor(R.color.able_checkbox));
                    headerViewHolder.normalDisable.setVisibility(View.VISIBLE);
                    headerViewHolder.midnightCutDisable.setVisibility(View.VISIBLE);
                }

                // start and end time labels
                if (norreLin != null) {
                    headerViewHolder.updateTimeLabels();
                }
                headerViewHolder.norreLinNameTextView.setText(norreLin.name);

                //week day
                for (TextView textView : headerViewHolder.weekDayTextViews) {
                    // Each weekday view's tag holds its bit index in norreLin.weekday.
                    textView.setSelected(UiHelper.isBitSet(norreLin.weekday, Integer.parseInt(textView.getTag().toString())));
                }
                headerViewHolder.midnightCutStartTimeTextView.setText(norreLin.midnightStart);
                // The end of the midnight window can only be edited once a start exists; with no
                // start it is disabled and blank.
                if (norreLin.midnightStart == null) {
                    headerViewHolder.midnightCutEndTimeTextView.setEnabled(false);
                    headerViewHolder.midnightCutEndTimeTextView.setText(null);
                }
                else {
                    headerViewHolder.midnightCutEndTimeTextView.setEnabled(true);
                    headerViewHolder.midnightCutEndTimeTextView.setText(norreLin.midnightEnd);
                }

                //enable this astro clock
                headerViewHolder.activateSwitch.setChecked(norreLin.enabled);
                // A new listener replaces the previous one on each bind.
                headerViewHolder.activateSwitch.setOnCheckedChangeListener(new HeaderSwitchListener(this, headerViewHolder));

                // Past 20 enabled devices, both live-view flags are cleared, the icons are
                // disabled and the alert image shows; within the limit the icons are enabled
                // again.
                if (isWithinDeviceLimit(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this)) {
                    headerViewHolder.liveViewAlertImage.setVisibility(View.GONE);
                    headerViewHolder.normalLiveView.setEnabled(true);
                    headerViewHolder.midNightCutLiveView.setEnabled(true);
                }
                else {
                    headerViewHolder.liveViewAlertImage.setVisibility(View.VISIBLE);
                    normalLiveViewOn = false;
                    midnightLiveViewOn = false;
                    headerViewHolder.normalLiveView.setEnabled(false);
                    headerViewHolder.midNightCutLiveView.setEnabled(false);
                    headerViewHolder.offLiveView.setTextColor(getResources().getColor(R.color.able_checkbox));
                    headerViewHolder.normalDisable.setVisibility(View.VISIBLE);
                    headerViewHolder.midnightCutDisable.setVisibility(View.VISIBLE);
                }
            } else {
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                // INVISIBLE keeps the arrow's space in rows of groups without devices, so names
                // stay aligned.
                groupViewHolder.expandIndicator.setVisibility(getSubItemsCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                groupViewHolder.expandIndicator.setImageResource(this.mExpanded ? R.drawable.collapse : R.drawable.expand);

                Boolean newState;
                // A change payload recomputes only the checkbox state and colours; the name and
                // icon stay as last bound.
                if (payloads.equals(CHANGE_PAYLOAD)) {
                    //device enable/disable status has changed
                    if (mSubItems != null) {
                        // Only whether each count is zero matters: enabled stops at 1, disabled
                        // stops at 1 for disabled settings, though each device without a setting
                        // adds one more. Both nonzero gives null (indeterminate), only enabled
                        // gives TRUE, otherwise FALSE. With three devices, two enabled and one
                        // without a setting, the result is null; with all three enabled it is
                        // TRUE.
                        int numberDeviceEnabled = 0;
                        int numDisabledDevices = 0;
                        for (DeviceItem item: (List<DeviceItem>) mSubItems) {
                            NorreLinSetting setting = settingsByDevice.get(item.device.serverId);
                            if (setting != null && setting.enabled && numberDeviceEnabled == 0) {
                                numberDeviceEnabled ++;
                            }
                            if (setting == null || (!setting.enabled && numDisabledDevices == 0)) {
                                numDisabledDevices++;
                            }
                        }
                        newState = (numberDeviceEnabled != 0 && numDisabledDevices != 0)
                                ? null
                                : (numberDeviceEnabled != 0 ? Boolean.TRUE : Boolean.FALSE);
                    }
                    else {
                        newState = Boolean.FALSE;
                    }
                    // previousState lets the checkbox listener ignore a change that equals the
                    // bound state.
                    groupViewHolder.previousState = newState;
                    groupViewHolder.checkBox.setState(newState);
                    // A group with no member list yet is greyed out and cannot be toggled.
                    groupViewHolder.checkBox.setEnabled(mSubItems != null);
                    groupViewHolder.name.setTextColor(mSubItems != null ? getResources().getColor(R.color.able_checkbox) : getResources().getColor(R.color.disable_checkbox));
                    CompoundButtonCompat.setButtonTintList(groupViewHolder.checkBox, getResources().getColorStateList(mSubItems != null ? R.color.able_checkbox : R.color.disable_checkbox));
                } else {
                    //group name
                    if (this.group == null) {
                        groupViewHolder.name.setText(R.string.ungrouped);
                    } else {
                        groupViewHolder.name.setText(this.group.name);
                    }
                    // Same tri-state rule as in the change-payload branch.
                    int numberDeviceEnabled = 0;
                    int numDisabledDevices = 0;

                    if (this.mSubItems != null) {
                        for (DeviceItem item: (List<DeviceItem>) mSubItems) {
                            NorreLinSetting setting = settingsByDevice.get(item.device.serverId);
                            if (setting != null && setting.enabled && numberDeviceEnabled == 0) {
                                numberDeviceEnabled ++;
                            }
                            if (setting == null || (!setting.enabled && numDisabledDevices == 0)) {
                                numDisabledDevices++;
                            }
                        }
                        newState = (numberDeviceEnabled != 0 && numDisabledDevices != 0)
                                ? null
                                : (numberDeviceEnabled != 0 ? Boolean.TRUE : Boolean.FALSE);
                    }
                    else {
                        newState = Boolean.FALSE;
                    }
                    groupViewHolder.previousState = newState;
                    groupViewHolder.checkBox.setState(newState);
                    groupViewHolder.checkBox.setEnabled(this.mSubItems != null);
                    groupViewHolder.name.setTextColor(this.mSubItems != null ? getResources().getColor(R.color.able_checkbox) : getResources().getColor(R.color.disable_checkbox));
                    CompoundButtonCompat.setButtonTintList(groupViewHolder.checkBox, getResources().getColorStateList(this.mSubItems != null ? R.color.able_checkbox : R.color.disable_checkbox));

                    //group icon
                    if (this.group == null) {
                        groupViewHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getApplicationContext(), 0));
                    } else if (this.group.usePhoto) {
                        ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(this.group.serverId)
                                .observe(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, new GroupPhotoObserver(this, groupViewHolder));
                    } else {
                        groupViewHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getApplicationContext(), this.group.iconId));
                    }
                }
            }
        }
    }

    /**
     * Group row holder; its tri-state checkbox enables or disables every device of the group in
     * one press and, with live view on, sends the result to the devices.
     */
    public class GroupViewHolder extends ExpandableViewHolder {

        @BindView(R.id.group_name)
        public TextView name;
        @BindView(R.id.circadian_group_checkbox)
        public IndeterminateCheckBox checkBox;
        @BindView(R.id.expand_indicator)
        public ImageView expandIndicator;
        @BindView(R.id.group_icon)
        public ImageView icon;

        public Boolean previousState;

        public GroupViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
            super(itemView, flexibleAdapter);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox cb, Boolean isChecked) {
                    // State changes while the box is not pressed, such as those from
                    // bindViewHolder, are ignored, as is a change equal to previousState.
                    if (checkBox.isPressed()) {
                        if (previousState != isChecked) {
                            // The tag set in bindViewHolder is this row's GroupItem; its sub-items
                            // are the group's DeviceItems.
                            List<DeviceItem> deviceItems = ((GroupItem) GroupViewHolder.this.itemView.getTag()).mSubItems;
                            if (deviceItems != null) {
                                for (DeviceItem deviceItem : deviceItems) {
                                    NorreLinSetting deviceSetting = settingsByDevice.get(deviceItem.device.serverId);
                                    // Devices with no setting get a default one so the group
                                    // toggle can enable them.
                                    if (deviceSetting == null) {
                                        deviceSetting = createDeviceSetting(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, deviceItem.device);
                                        settingsByDevice.put(deviceItem.device.serverId, deviceSetting);
                                    }
                                    if (!changedSettings.contains(deviceSetting)) {
                                        changedSettings.add(deviceSetting);
                                    }
                                    // Every device takes the box's checked value, so one press
                                    // gives the whole group the same value even when the box was
                                    // indeterminate.
                                    deviceSetting.enabled = checkBox.isChecked();
                                }
                                // Commands go out only while a live-view mode is on and the
                                // enabled count is within the limit; otherwise only the settings
                                // change.
                                if (isWithinDeviceLimit(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this) && (normalLiveViewOn || midnightLiveViewOn)) {
                                    for (DeviceItem deviceItem: deviceItems) {
                                        final Device device = deviceItem.device;
                                        NorreLinSetting deviceSetting = settingsByDevice.get(device.serverId);
                                        if (device.isRgbcctDevice() && deviceSetting != null) {
                                            // In normal live view, RGBCCT devices whose setting
                                            // follows circadian are left alone.
                                            if (deviceSetting.circadianEnabled && normalLiveViewOn) {
                                                continue;
                                            }
                                        }
                                        // Only devices passing isStoredLive, having a setting and
                                        // enabled receive commands; disabling a device here sends
                                        // nothing to it.
                                        if (device.isStoredLive() && deviceSetting != null) {
                                            if (deviceSetting.enabled) {
                                                //turn on
                                                PowerState2 powerState = normalLiveViewOn ? deviceSetting.power : deviceSetting.midnightPower;
                                                // Smart plugs receive only the period's power state;
                                                // other devices get the period's level when it is
                                                // on, or a power-off when it is off.
                                                if (device.deviceType == Device.DeviceType.SmartPlug) {
                                                    UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                                                    SetPowerTask powerTask = new SetPowerTask(deviceManager, device, normalLiveViewOn ? deviceSetting.power : deviceSetting.midnightPower);
                                                    deviceManager.callbackThread.getHandler().post(powerTask);
                                                } else {
                                                    if (powerState == PowerState2.On) {
                                                        UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                                                        SetLevelTask levelTask = new SetLevelTask(deviceManager, device, normalLiveViewOn ? deviceSetting.level : deviceSetting.midnightLevel);
                                                        deviceManager.callbackThread.getHandler().post(levelTask);
                                                        if (device.isRgbcctDevice()) {
                                                            final int warmWhite = normalLiveViewOn ? deviceSetting.warmWhite : deviceSetting.midnightWarmWhite;
                                                            // Level and power tasks run on the device manager's
                                                            // callback thread, while warm white follows 500 ms
                                                            // later from the UI handler.
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    UserDeviceManager.getInstance().setLevelNow(device, warmWhite);
                                                                }
                                                            }, 500);
                                                        }
                                                    } else {
                                                        //turn off
                                                        UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                                                        SetPowerTask powerTask = new SetPowerTask(deviceManager, device, PowerState2.Off);
                                                        deviceManager.callbackThread.getHandler().post(powerTask);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs after this listener returns and rebinds every row with
                                // CHANGE_PAYLOAD, so other group rows holding the same devices and
                                // the header's limit state match the new enabled set.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //re-render the whole items so all views are aligned
                                        ItemAdapter itemAdapter = no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this.adapter;
                                        itemAdapter.notifyItemRangeChanged(0, itemAdapter.getItemCount(), CHANGE_PAYLOAD);
                                    }
                                });
                                hasUnsavedChanges = true;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void collapseView(int pos) {
            expandIndicator.setImageResource(R.drawable.expand);
            super.collapseView(pos);
        }

        @Override
        public void expandView(int pos) {
            expandIndicator.setImageResource(R.drawable.collapse);
            super.expandView(pos);
        }
    }

    /**
     * Header holder: name field, enable switch, start and end triggers, midnight window, weekday
     * toggles and live-view selector. Its handlers write directly into norreLin and rebind the
     * header through refreshHeader.
     */
    public class HeaderViewHolder extends ExpandableViewHolder {
        public final NorreLinDetailsActivity activity = NorreLinDetailsActivity.this;

        public NorreLinDetailsActivity getActivity() {
            return activity;
        }

        @BindView(R.id.live_view_alert)
        public LiveViewAlertImage liveViewAlertImage;

        @BindView(R.id.activate_enable_switch)
        public SwitchCompat activateSwitch;

        @BindView(R.id.end_specific_time_disable)
        public View endSpecificTimeDisable;
        @BindView(R.id.end_astro_clock_disable)
        public View endNorreLinDisable;

        @BindView(R.id.end_astro_clock_text_view)
        public TextView endNorreLinTextView;
        @BindView(R.id.start_astro_clock_text_view)
        public TextView startTimeTextView;

        @BindView(R.id.circadian_name)
        public TextInputEditText norreLinNameTextView;

        @BindView(R.id.normal_live_view)
        public ImageView normalLiveView;
        @BindView(R.id.midnight_cut_live_view)
        public ImageView midNightCutLiveView;

        @BindView(R.id.live_view_off)
        public TextView offLiveView;
        @BindView(R.id.normal_view_disable_view)
        public View normalDisable;
        @BindView(R.id.midnight_cut_view_disable_view)
        public View midnightCutDisable;

        @BindViews({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday })
        public List<TextView> weekDayTextViews;

        @BindView(R.id.start_specific_time_disable)
        public View startSpecificTimeDisable;
        @BindView(R.id.start_astro_clock_disable)
        public View startNorreLinDisable;

        @BindView(R.id.midnight_cut_start_time)
        public TextView midnightCutStartTimeTextView;
        @BindView(R.id.midnight_cut_end_time)
        public TextView midnightCutEndTimeTextView;

        public HeaderViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
            super(itemView, flexibleAdapter);
            ButterKnife.bind(this, itemView);
            norreLinNameTextView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        /**
         * Shown when the device manager's state is not Connected; OK only closes it.
         */
        public final void showLiveViewWarning() {
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
            dialog.setTitle(R.string.warning);
            dialog.setMessage(R.string.live_view_no_bridge_warning);
            dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing;
                }
            });
            dialog.show();
        }

        @OnClick({R.id.live_view_off, R.id.normal_live_view, R.id.midnight_cut_live_view})
        public void onLiveViewSelected(View v) {
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                if (v.getId() != R.id.live_view_off) {
                    loadingDialog.showError(getString(R.string.bridge_not_connected), null);
                }
                return;
            }
            switch (v.getId()) {
                case R.id.normal_live_view:
                    if (normalLiveViewOn) {
                        return;
                    }
                    if (UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
                        showLiveViewWarning();
                        return;
                    }
                    normalLiveViewOn = true;
                    midnightLiveViewOn = false;
                    offLiveView.setTextColor(getResources().getColor(R.color.disable_checkbox));
                    normalDisable.setVisibility(View.GONE);
                    midnightCutDisable.setVisibility(View.VISIBLE);
                    break;
                case R.id.midnight_cut_live_view:
                    if (midnightLiveViewOn) {
                        return;
                    }
                    if (UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
                        showLiveViewWarning();
                        return;
                    }
                    normalLiveViewOn = false;
                    midnightLiveViewOn = true;
                    offLiveView.setTextColor(getResources().getColor(R.color.disable_checkbox));
                    normalDisable.setVisibility(View.VISIBLE);
                    midnightCutDisable.setVisibility(View.GONE);
                    break;
                case R.id.live_view_off:
                    if (!normalLiveViewOn && !midnightLiveViewOn) {
                        return;
                    }
                    normalLiveViewOn = false;
                    midnightLiveViewOn = false;
                    offLiveView.setTextColor(getResources().getColor(R.color.able_checkbox));
                    normalDisable.setVisibility(View.VISIBLE);
                    midnightCutDisable.setVisibility(View.VISIBLE);
                    break;
            }
            // Both flags clear here only when off was chosen from an active mode.
            if (!normalLiveViewOn && !midnightLiveViewOn) {
                restoreOriginalLevels(null);
            } else {
                boolean applyNormalMode = normalLiveViewOn;
                if (UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                    dialog.setTitle(R.string.warning);
                    dialog.setMessage(R.string.live_view_no_bridge_warning);
                    dialog.setPositiveButton(getString(R.string.ok), new HeaderDialogNoOp(this));
                    dialog.show();
                }
                else {
                    // Same timing as restoreOriginalLevels: three tries per enabled device, 100 ms
                    // apart, with a warm-white task after each try for RGBCCT devices whose
                    // setting's power is on, and HeaderPowerTask posted after the last command.
                    long delay = 0;
                    final int delayOffset = 100;
                    final int numRepeat = 3;
                    loadingDialog.show();
                    pendingRestoreCount = 0;
                    // Walks the current devices list, whereas restoreOriginalLevels walks
                    // originalDevices.
                    for (final Device device: devices) {
                        final NorreLinSetting deviceSetting = settingsByDevice.get(device.serverId);
                        if (device.isRgbcctDevice() && deviceSetting != null) {
                            if (deviceSetting.circadianEnabled && applyNormalMode) {
                                continue;
                            }
                        }
                        if (deviceSetting != null) {
                            if (deviceSetting.enabled) {
                                // Numbers queued devices from 0 for the progress text.
                                final int index = pendingRestoreCount++;
                                for (int i = 0; i < numRepeat; i ++) {
                                    handler.postDelayed(new LiveViewCommandTask(this, index, applyNormalMode, deviceSetting, device), delay);
                                    delay += delayOffset;
                                    if (device.isRgbcctDevice() && deviceSetting.power.powerOn()) {
                                        handler.postDelayed(new HeaderWarmTask(this, deviceSetting, device), delay);
                                        delay += delayOffset;
                                    }
                                }
                            }
                        }
                    }
                    handler.postDelayed(new HeaderPowerTask(this), delay);
                }
            }
            // Toggling live view also counts as an edit, so Back asks before leaving afterwards.
            hasUnsavedChanges = true;
        }

        @OnClick({R.id.start_astro_clock_mode, R.id.start_specific_time_mode, R.id.end_astro_clock_mode, R.id.end_specific_time_mode})
        public void onNorreLinModeIconsClicked(View v) {
            switch (v.getId()) {
                case R.id.start_astro_clock_mode:
                    norreLin.startMode = SectorSchedule.TimeMode.Sunrise;
                    if (norreLin.startMin == null) {
                        showTimePicker(startTimeTextView, norreLin.startMode);
                    }
                    break;
                case R.id.start_specific_time_mode:
                    norreLin.startMode = SectorSchedule.TimeMode.SpecificTime;
                    if (norreLin.startTime == null) {
                        showTimePicker(startTimeTextView, norreLin.startMode);
                    }
                    break;
                case R.id.end_astro_clock_mode:
                    norreLin.endMode = SectorSchedule.TimeMode.Sunrise;
                    if (norreLin.endMin == null) {
                        showTimePicker(endNorreLinTextView, norreLin.endMode);
                    }
                    break;
                case R.id.end_specific_time_mode:
                    norreLin.endMode = SectorSchedule.TimeMode.SpecificTime;
                    if (norreLin.endTime == null) {
                        showTimePicker(endNorreLinTextView, norreLin.endMode);
                    }
                    break;
            }
            updateTimeLabels();
            hasUnsavedChanges = true;
        }

        @OnClick({R.id.start_time_container, R.id.end_astro_clock_text_view})
        public void onNorreLinTimeLabelClicked(View v) {
            boolean isStartTime = v.getId() == R.id.start_time_container;
            if (isStartTime) {
                if (norreLin.startMode == SectorSchedule.TimeMode.NotSet) {
                    norreLin.startMode = SectorSchedule.TimeMode.Sunrise;
                }
                showTimePicker(startTimeTextView, norreLin.startMode);
            }
            else {
                if (norreLin.endMode == SectorSchedule.TimeMode.NotSet) {
                    norreLin.endMode = SectorSchedule.TimeMode.Sunrise;
                }
                showTimePicker(endNorreLinTextView, norreLin.endMode);
            }
        }

        @OnClick({R.id.midnight_cut_start_time, R.id.midnight_cut_end_time})
        public void onMidnightCutTimeLabelClicked(final TextView textView) {
            String title;
            int hour = 0, min = 0;
            if (textView.getId() == R.id.midnight_cut_start_time) {
                title = getString(R.string.start_time);
                if (norreLin.midnightStart != null) {
                    String[] items = norreLin.midnightStart.split(":");
                    hour = Integer.parseInt(items[0]);
                    min = Integer.parseInt(items[1]);
                }
            } else {
                title = getString(R.string.end_time);
                if (norreLin.midnightEnd != null) {
                    String[] items = norreLin.midnightEnd.split(":");
                    hour = Integer.parseInt(items[0]);
                    min = Integer.parseInt(items[1]);
                }
            }

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(textView.getContext());
            builder.setTitle(title);
            View view = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
            builder.setView(view);
            final NumberPicker hourPicker = (NumberPicker)view.findViewById(R.id.hour_picker);
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setValue(hour);
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format("%02d", value);
                }
            });

            final NumberPicker minPicker = (NumberPicker)view.findViewById(R.id.minute_picker);
            minPicker.setMaxValue(59);
            minPicker.setMinValue(0);
            minPicker.setValue(min);
            minPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format("%02d", value);
                }
            });
            builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Zero-padded "HH:mm": hour 7 and minute 5 give "07:05".
                    String newValue = String.format("%02d:%02d", hourPicker.getValue(), minPicker.getValue());
                    if (textView.getId() == R.id.midnight_cut_start_time) {
                        // Setting one end while the other is null fills both with the same value,
                        // so choosing a start of 23:30 with no end stores 23:30 for both.
                        norreLin.midnightStart = newValue;
                        if (norreLin.midnightEnd == null) {
                            norreLin.midnightEnd = newValue;
                        }
                    }
                    else {
                        norreLin.midnightEnd = newValue;
                        if (norreLin.midnightStart == null) {
                            norreLin.midnightStart = newValue;
                        }
                    }

                    refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                    collectChangedSettings(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                }
            });
            builder.setNegativeButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clear drops the whole window and marks every setting, enabled or not, as
                    // changed.
                    norreLin.midnightStart = null;
                    norreLin.midnightEnd = null;

                    refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                    changedSettings.clear();
                    changedSettings.addAll(settingsByDevice.values());
                }
            });
            builder.show();
        }

        /**
         * Opens one of two dialogs by mode: hour and minute pickers for a specific time, or an
         * offset of 0 to 120 minutes before or after sunset or sunrise for the sun-based mode.
         * Done stores the values and marks enabled settings changed; Clear drops the value, sets
         * the mode to NotSet and marks every setting changed.
         */
        public final void showTimePicker(final View view, final SectorSchedule.TimeMode mode) {
            final boolean isStartTime = view.getId() == R.id.start_time;
            if (mode == SectorSchedule.TimeMode.SpecificTime) {
                String title;
                LocalTime time;
                if (isStartTime) {
                    title = getString(R.string.start_time);
                    time = norreLin.startTime;
                }
                else {
                    title = getString(R.string.end_time);
                    time = norreLin.endTime;
                }
                // With no stored time the picker opens at the current time.
                if (time == null) {
                    time = LocalTime.now();
                }
                // The byte casts lose nothing, since hours are 0–23 and minutes 0–59.
                byte hour = (byte) time.getHour();
                byte min = (byte) time.getMinute();

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                builder.setTitle(title);
                View pickerView = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
                final NumberPicker hourPicker = (NumberPicker)pickerView.findViewById(R.id.hour_picker);
                hourPicker.setMaxValue(23);
                hourPicker.setMinValue(0);
                hourPicker.setValue(hour);
                hourPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                final NumberPicker minPicker = (NumberPicker)pickerView.findViewById(R.id.minute_picker);
                minPicker.setMaxValue(59);
                minPicker.setMinValue(0);
                minPicker.setValue(min);
                minPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                builder.setView(pickerView);
                builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // LocalTime.parse gets an ISO string such as "07:05:00".
                        LocalTime newTime = LocalTime.parse(String.format("%02d:%02d:00", hourPicker.getValue(), minPicker.getValue()));
                        if (isStartTime) {
                            norreLin.startTime = newTime;
                        }
                        else {
                            norreLin.endTime = newTime;
                        }

                        refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        collectChangedSettings(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        hasUnsavedChanges = true;
                    }
                });
                builder.setNegativeButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isStartTime) {
                            norreLin.startTime = null;
                            norreLin.startMode = SectorSchedule.TimeMode.NotSet;
                        }
                        else {
                            norreLin.endTime = null;
                            norreLin.endMode = SectorSchedule.TimeMode.NotSet;
                        }

                        refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        changedSettings.clear();
                        changedSettings.addAll(settingsByDevice.values());
                        hasUnsavedChanges = true;
                    }
                });
                builder.show();
            } else {
                String title;
                int min = 0, after = 0, sunrise = 0;
                if (isStartTime) {
                    title = getString(R.string.start_time);
                    // A null or -1 offset opens the picker at 0 minutes.
                    if (norreLin.startMin != null && norreLin.startMin != -1) {
                        min = norreLin.startMin;
                    }
                    // The flags map to picker indices: after is 1 and before 0; sunrise is 1 and
                    // sunset 0, matching the label arrays below.
                    after = norreLin.startAfter ? 1 : 0;
                    sunrise = norreLin.startSunrise ? 1 : 0;
                }
                else {
                    title = getString(R.string.end_time);
                    if (norreLin.endMin != null && norreLin.endMin != -1) {
                        min = norreLin.endMin;
                    }
                    after = norreLin.endAfter ? 1 : 0;
                    sunrise = norreLin.endSunrise ? 1 : 0;
                }

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                builder.setTitle(title);
                View pickerView = getLayoutInflater().inflate(R.layout.dialog_astro_clock_picker, null);
                builder.setView(pickerView);
                final NumberPicker minPicker = (NumberPicker)pickerView.findViewById(R.id.min_picker);
                minPicker.setMaxValue(120);
                minPicker.setMinValue(0);
                minPicker.setValue(min);
                // Labels match picker values one to one, so value 15 shows "15 min".
                String[] minutes = new String[121];
                for (int i = 0; i <= 120; i ++) {
                    minutes[i] = i + " min";
                }
                minPicker.setDisplayedValues(minutes);

                final NumberPicker afterPicker = (NumberPicker)pickerView.findViewById(R.id.after_picker);
                afterPicker.setMaxValue(1);
                afterPicker.setMinValue(0);
                afterPicker.setDisplayedValues(new String[]{getString(R.string.before), getString(R.string.after)});
                afterPicker.setValue(after);

                final NumberPicker sunrisePicker = (NumberPicker)pickerView.findViewById(R.id.sunrise_picker);
                sunrisePicker.setMaxValue(1);
                sunrisePicker.setMinValue(0);
                sunrisePicker.setDisplayedValues(new String[]{getString(R.string.sunset), getString(R.string.sunrise)});
                sunrisePicker.setValue(sunrise);

                builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isStartTime) {
                            // Raw picker values are stored: 15 minutes, after, sunset gives an
                            // offset of 15, after true, sunrise false.
                            norreLin.startMin = minPicker.getValue();
                            norreLin.startAfter = afterPicker.getValue() == 1;
                            norreLin.startSunrise = sunrisePicker.getValue() == 1;
                        }
                        else {
                            norreLin.endMin = minPicker.getValue();
                            norreLin.endAfter = afterPicker.getValue() == 1;
                            norreLin.endSunrise = sunrisePicker.getValue() == 1;
                        }

                        refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        collectChangedSettings(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        hasUnsavedChanges = true;
                    }
                });
                builder.setNegativeButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isStartTime) {
                            norreLin.startMin = null;
                            norreLin.startMode = SectorSchedule.TimeMode.NotSet;
                        }
                        else {
                            norreLin.endMin = null;
                            norreLin.endMode = SectorSchedule.TimeMode.NotSet;
                        }

                        refreshHeader(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                        changedSettings.clear();
                        changedSettings.addAll(settingsByDevice.values());
                        hasUnsavedChanges = true;
                    }
                });
                builder.show();
            }
        }

        @OnClick({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday })
        public void select(View view) {
            view.setSelected(!view.isSelected());
            norreLin.weekday = (norreLin.weekday) ^ (1 << Integer.parseInt(view.getTag().toString()));
            changedSettings.clear();
            collectChangedSettings(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
            hasUnsavedChanges = true;
        }

        /**
         * Uncovers only the icon of the chosen mode for start and end, and shows the value as
         * text: sun offsets through UiHelper, specific times as LocalTime strings, and "not set"
         * for a missing value or the NotSet mode.
         */
        public void updateTimeLabels() {
            startNorreLinDisable.setVisibility(norreLin.startMode == SectorSchedule.TimeMode.Sunrise ? View.GONE : View.VISIBLE);
            startSpecificTimeDisable.setVisibility(norreLin.startMode == SectorSchedule.TimeMode.SpecificTime ? View.GONE : View.VISIBLE);
            endNorreLinDisable.setVisibility(norreLin.endMode == SectorSchedule.TimeMode.Sunrise ? View.GONE : View.VISIBLE);
            endSpecificTimeDisable.setVisibility(norreLin.endMode == SectorSchedule.TimeMode.SpecificTime ? View.GONE : View.VISIBLE);

            if (norreLin.startMode == SectorSchedule.TimeMode.Sunrise) {
                if (norreLin.startMin == null){
                    startTimeTextView.setText(R.string.not_set);
                }
                else {
                    startTimeTextView.setText(UiHelper.formatSunTriggerLabel(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, norreLin.startMin, norreLin.startAfter, norreLin.startSunrise));
                }
            } else if (norreLin.startMode == SectorSchedule.TimeMode.SpecificTime) {
                if (norreLin.startTime == null) {
                    startTimeTextView.setText(R.string.not_set);
                }
                else {
                    startTimeTextView.setText(norreLin.startTime.toString());
                }
            }
            else {
                startTimeTextView.setText(R.string.not_set);
            }


            if (norreLin.endMode == SectorSchedule.TimeMode.Sunrise) {
                if (norreLin.endMin == null){
                    endNorreLinTextView.setText(R.string.not_set);
                }
                else {
                    endNorreLinTextView.setText(UiHelper.formatSunTrigger(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, norreLin.endMin, norreLin.endAfter, norreLin.endSunrise));
                }
            } else if (norreLin.endMode == SectorSchedule.TimeMode.SpecificTime) {
                if (norreLin.endTime == null) {
                    endNorreLinTextView.setText(R.string.not_set);
                }
                else {
                    endNorreLinTextView.setText(norreLin.endTime.toString());
                }
            }
            else {
                endNorreLinTextView.setText(R.string.not_set);
            }
        }
    }

    /**
     * Device row under a group. parentPosition is its group's index in items, so equals treats the
     * same device under two groups as two items.
     */
    public class DeviceItem extends AbstractFlexibleItem {
        public final Device device;
        public final int parentPosition;

        public DeviceItem(Device device, int parentPosition) {
            this.device = device;
            this.parentPosition = parentPosition;
        }

        @Override
        public int getLayoutRes() {
            // Devices that fail isNonRelayDevice get the smart plug layout; the others get the tw
            // dimmer layout if RGBCCT, else the dimmer layout.
            if (!device.isNonRelayDevice()) {
                return R.layout.recycler_view_astro_clock_details_smart_plug;
            }
            else {
                if (device.isRgbcctDevice()) {
                    return R.layout.recycler_view_astro_clock_details_tw_dimmer;
                }
                else {
                    return R.layout.recycler_view_astro_clock_details_dimmer;
                }
            }
        }

        @Override
        public boolean equals(Object other) {
            if (other != null && other instanceof DeviceItem) {
                DeviceItem deviceItem = (DeviceItem) other;
                if (deviceItem.parentPosition == this.parentPosition) {
                    return deviceItem.device.equals(this.device);
                }
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new DeviceViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            //device
            final DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            deviceViewHolder.itemView.setTag(this);

            NorreLinSetting deviceSetting = settingsByDevice.get(this.device.serverId);

            if (this.device.isRgbcctDevice() && deviceSetting != null) {
                List<NamedValue> presets = presetsByDevice.get(this.device);
                DeviceSetting state = liveViewStates.get(device.serverId);
                int warm = deviceSetting.warmWhite;
                int bright = deviceSetting.level;
                int midWarm = deviceSetting.midnightWarmWhite;
                //presets
                if (presets != null) {
                    for (int i = 0; i < presets.size(); i++) {
                        NamedValue preset = presets.get(i);
                        deviceViewHolder.presetBtns.get(i).setText(preset.label);
                        deviceViewHolder.presetBtns.get(i).setEnabled(true);
                        // A preset is highlighted when its index equals the level, the normal
                        // period is on, and its order maps to the same warm-white colour as the
                        // setting; the selection is cleared first, so only the last match stays
                        // selected.
                        if (preset.index == bright && deviceSetting.power == PowerState2.On && SeekBarUtils.getWarmWhiteColor(warm) == SeekBarUtils.getWarmWhiteColor(preset.order)) {
                            deviceViewHolder.clearPresetSelection();
                            deviceViewHolder.presetBtns.get(i).setSelected(true);
                        }
                    }
                }

                //circadian
                deviceViewHolder.circadianBtn.setText(R.string.circadian);
                deviceViewHolder.circadianBtn.setEnabled(true);

                deviceViewHolder.normalSeekBar.setEnabled(true);

                deviceViewHolder.normalTwSeekbar.setEnabled(true);
                SeekBarUtils.setSeekBarValue(deviceViewHolder.normalTwSeekbar, warm, true);
                deviceViewHolder.normalTwTemperature.setEnabled(true);
                deviceViewHolder.normalTwTemperature.setText(String.format("%dK", this.device.getKelvinForIndex(deviceViewHolder.normalTwSeekbar.getProgress())));
                // The holder listens to its tw bars, and listeners are attached after the values
                // are set.
                deviceViewHolder.normalTwSeekbar.setOnSeekChangeListener(deviceViewHolder);

                deviceViewHolder.midnightTwSeekbar.setEnabled(true);
                SeekBarUtils.setSeekBarValue(deviceViewHolder.midnightTwSeekbar, midWarm, true);
                deviceViewHolder.midnightTwTemperature.setEnabled(true);
                deviceViewHolder.midnightTwTemperature.setText(String.format("%dK", this.device.getKelvinForIndex(deviceViewHolder.midnightTwSeekbar.getProgress())));
                deviceViewHolder.midnightTwSeekbar.setOnSeekChangeListener(deviceViewHolder);

                if (deviceSetting.enabled) {
                    deviceViewHolder.presetsLayout.setVisibility(View.VISIBLE);
                }
                else {
                    deviceViewHolder.presetsLayout.setVisibility(View.GONE);
                }

                // The circadian button shows only when this device's entry in liveViewStates is
                // enabled; if the setting also follows circadian, the button is selected and the
                // normal bars are locked.
                if (state != null && state.enabled) {
                    deviceViewHolder.circadianBtn.setVisibility(View.VISIBLE);
                    if (deviceSetting.circadianEnabled) {
                        deviceViewHolder.clearPresetSelection();
                        deviceViewHolder.circadianBtn.setSelected(true);
                        deviceViewHolder.normalSeekBar.setEnabled(false);
                        deviceViewHolder.normalTwSeekbar.setEnabled(false);
                    }
                }
                else {
                    deviceViewHolder.circadianBtn.setVisibility(View.GONE);
                }
            }

            //name
            deviceViewHolder.name.setText(this.device.name);
            // Devices failing isStoredLive get the secondary text colour.
            deviceViewHolder.name.setTextColor(getResources().getColor(this.device.isStoredLive() ? R.color.colorMainText : R.color.colorSecondaryText));

            if (deviceSetting != null) {
                deviceViewHolder.checkBox.setChecked(deviceSetting.enabled);

                // Both period panels show only for an enabled setting.
                deviceViewHolder.settingLayout.setVisibility(deviceSetting.enabled ? View.VISIBLE : View.GONE);
                deviceViewHolder.midnightSettingLayout.setVisibility(deviceSetting.enabled ? View.VISIBLE : View.GONE);

                deviceViewHolder.normalPowerButton.setSelected(deviceSetting.power.powerOn());
                deviceViewHolder.midnightPowerButton.setSelected(deviceSetting.midnightPower.powerOn());

                // A dimmable device's period that is off shows 0%, whatever level is stored.
                if (this.device.isNonRelayDevice()) {
                    int percentage = 0, midnightPercentage = 0;
                    if (deviceSetting.power.powerOn()) {
                        percentage = deviceSetting.level;
                    }
                    if (deviceSetting.midnightPower.powerOn()) {
                        midnightPercentage = deviceSetting.midnightLevel;
                    }

                    deviceViewHolder.normalPercentage.setText(percentage + "%");
                    deviceViewHolder.normalSeekBar.setProgress(percentage);
                    deviceViewHolder.midnightPercentage.setText(midnightPercentage + "%");
                    deviceViewHolder.midnightSeekbar.setProgress(midnightPercentage);
                }
            }
            else {
                deviceViewHolder.settingLayout.setVisibility(View.GONE);
                deviceViewHolder.midnightSettingLayout.setVisibility(View.GONE);
                deviceViewHolder.checkBox.setChecked(false);
                if (this.device.isRgbcctDevice()) {
                    deviceViewHolder.presetsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Device row holder that also listens to its seek bars: onSeeking updates labels while
     * dragging, and onStopTrackingTouch writes the value into the setting, sends it live when the
     * matching mode is on, and rebinds all rows.
     */
    public class DeviceViewHolder extends FlexibleViewHolder implements OnSeekChangeListener {
        public final NorreLinDetailsActivity activity = NorreLinDetailsActivity.this;

        public NorreLinDetailsActivity getActivity() {
            return activity;
        }
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.checkbox)
        public CheckBox checkBox;

        //normal
        @BindView(R.id.normal_power_button)
        public Button normalPowerButton;
        @BindView(R.id.midnight_cut_power_button)
        public Button midnightPowerButton;

        @BindView(R.id.normal_seek_bar)
        public IndicatorSeekBar normalSeekBar;
        @BindView(R.id.midnight_seek_bar)
        public IndicatorSeekBar midnightSeekbar;

        @BindView(R.id.normal_percentage)
        public TextView normalPercentage;
        @BindView(R.id.midnight_percentage)
        public TextView midnightPercentage;
        @BindView(R.id.settings)
        public ConstraintLayout settingLayout;

        //normal circadian part
        @BindView(R.id.circadian_btn)
        public TextView circadianBtn;
        @BindView(R.id.normal_tw_seek_bar)
        public IndicatorSeekBar normalTwSeekbar;

        //midnight circadian part
        @BindView(R.id.midnight_tw_seek_bar)
        public IndicatorSeekBar midnightTwSeekbar;
        @BindView(R.id.midnight_settings)
        public ConstraintLayout midnightSettingLayout;
        @BindView(R.id.presets)
        public ConstraintLayout presetsLayout;
        @BindViews({R.id.normal_preset_1, R.id.normal_preset_2, R.id.normal_preset_3, R.id.normal_preset_4, R.id.normal_preset_5})
        public List<TextView> presetBtns;

        //kelvin
        @BindView(R.id.normal_tw_temperature)
        public TextView normalTwTemperature;
        @BindView(R.id.midnight_tw_temperature)
        public TextView midnightTwTemperature;

        public DeviceViewHolder(View itemView, FlexibleAdapter flexibleAdapter) {
            super(itemView, flexibleAdapter);
            ButterKnife.bind(this, itemView);

            // Each listener is attached only when its view field is non-null.
            if (normalSeekBar != null) {
                normalSeekBar.setOnSeekChangeListener(this);
                midnightSeekbar.setOnSeekChangeListener(this);
            }
            if (circadianBtn != null) {
                // Circadian and preset clicks are handled by separate listener classes given this
                // holder, the activity and the row view.
                circadianBtn.setOnClickListener(new DeviceSetClickListener(this, no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, itemView));
            }
            if (presetBtns != null) {
                for (int i = 0; i < presetBtns.size(); i ++) {
                    presetBtns.get(i).setOnClickListener(new DevicePresetClickListener(this, no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this, itemView));
                }
            }
        }

        /**
         * Preset buttons and the circadian button are deselected together, since binding selects
         * at most one of them.
         */
        public void clearPresetSelection() {
            for (TextView tv: presetBtns) {
                tv.setSelected(false);
            }
            if (circadianBtn != null) {
                circadianBtn.setSelected(false);
            }
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            // Only user drags are handled; values set from bindViewHolder pass through.
            if (seekParams.fromUser) {
                int progress = seekParams.progress;
                IndicatorSeekBar seekBar = seekParams.seekBar;
                // Values below 1 are raised to 1 while dragging; onStopTrackingTouch applies the
                // same floor.
                if (progress <= 0) {
                    progress = 1;
                }

                getTag(no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this);
                SeekBarUtils.setProgress(seekBar, progress);

                // Brightness bars show a percentage, tw bars a Kelvin value from the device's own
                // index mapping.
                if (seekBar == normalSeekBar || seekBar == midnightSeekbar) {
                    SeekBarUtils.setSeekBarValue(seekBar, progress, false);

                    TextView percentage = seekBar == normalSeekBar ? normalPercentage :
                            (seekBar == midnightSeekbar ? midnightPercentage : null);
                    if (percentage != null) {
                        percentage.setText(progress + "%");
                    }

                }
                else {
                    DeviceItem gi = (DeviceItem) itemView.getTag();
                    Device device = gi.device;
                    SeekBarUtils.setSeekBarValue(seekBar, progress, true);
                    TextView kelvinTextView = seekBar == normalTwSeekbar ? normalTwTemperature :
                            (seekBar == midnightTwSeekbar ? midnightTwTemperature : null);
                    if (kelvinTextView != null) {
                        kelvinTextView.setText(String.format("%dK", device.getKelvinForIndex(progress)));
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar iv) {
            if (iv == normalSeekBar || iv == midnightSeekbar) {
                SeekBarUtils.setTuningMode(iv, false, false);
            }
            else {
                SeekBarUtils.setTuningMode(iv, false, true);
            }
            // Moving a brightness bar marks that period's power button as on, matching onStopTrackingTouch(), which
            // powers the setting on.
            if (iv == normalSeekBar) {
                if (!this.normalPowerButton.isSelected()) {
                    this.normalPowerButton.setSelected(true);
                }
            } else if (iv == midnightSeekbar) {
                if (!this.midnightPowerButton.isSelected()) {
                    this.midnightPowerButton.setSelected(true);
                }
            }

            // Dragging a normal bar drops any preset or circadian highlight, because the value no
            // longer matches a preset.
            if (iv == normalSeekBar || iv == normalTwSeekbar) {
                if (circadianBtn != null) {
                    clearPresetSelection();
                }
            }
        }

        @Override
        public void onIndicatorSetup(IndicatorSeekBar iv) {
            if (iv == normalSeekBar || iv == midnightSeekbar) {
                SeekBarUtils.setTuningMode(iv, true, false);
            }
            else {
                SeekBarUtils.setTuningMode(iv, true, true);
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar iv) {
            // The setting comes from the device of the row's tagged DeviceItem.
            DeviceItem gi = (DeviceItem) this.itemView.getTag();
            Device device = gi.device;

            NorreLinSetting deviceSetting = settingsByDevice.get(device.serverId);
            // Any normal-period edit, brightness or temperature, stops the setting following
            // circadian.
            if (iv == normalSeekBar || iv == normalTwSeekbar) { //if circadian enabled and change to warm, turn circadian off
                deviceSetting.circadianEnabled = false;
            }
            // Same floor of 1 as onSeeking, also written back to the bar.
            int val = iv.getProgress();
            if (val < 1) {
                val = 1;
                SeekBarUtils.setProgress(iv, val);
            }

            if (iv == normalSeekBar) {
                //normal percentage change
                TextView percentage = normalPercentage;
                percentage.setText(val + "%");

                // Setting a brightness turns that period on, matching the power button lit in
                // onStartTrackingTouch.
                if (!deviceSetting.power.powerOn()) {
                    deviceSetting.power = PowerState2.On;
                }
                deviceSetting.level = val;

                if (normalLiveViewOn) {
                    UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                    SetLevelTask levelTask = new SetLevelTask(deviceManager, device, val);
                    deviceManager.callbackThread.getHandler().post(levelTask);
                }
            }
            else if (iv == midnightSeekbar) {
                //midnight percentage change
                TextView percentage = midnightPercentage;
                percentage.setText(val + "%");

                if (!deviceSetting.midnightPower.powerOn()) {
                    deviceSetting.midnightPower = PowerState2.On;
                }
                deviceSetting.midnightLevel = val;

                if (midnightLiveViewOn) {
                    UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                    SetLevelTask levelTask = new SetLevelTask(deviceManager, device, val);
                    deviceManager.callbackThread.getHandler().post(levelTask);
                }
            }
            else if (iv == normalTwSeekbar) {
                //normal temperature change
                deviceSetting.warmWhite = val;

                // Colour temperature is sent live only while the matching mode is on and that
                // period's power button is lit.
                if (normalLiveViewOn && normalPowerButton.isSelected()) {
                    UserDeviceManager.getInstance().setLevelNow(device, val);
                }
            }
            else { //midnight
                //midnight temperature change
                deviceSetting.midnightWarmWhite = val;

                if (midnightLiveViewOn && midnightPowerButton.isSelected()) {
                    UserDeviceManager.getInstance().setLevelNow(device, val);
                }
            }
            // Slider edits add the setting here but leave hasUnsavedChanges as it is.
            if (!changedSettings.contains(deviceSetting)) {
                changedSettings.add(deviceSetting);
            }
            // Every row rebinds with CHANGE_PAYLOAD, so the header and group checkboxes reflect
            // the edit.
            ItemAdapter itemAdapter = no.elletor.led.ui.norrelin.NorreLinDetailsActivity.this.adapter;
            itemAdapter.notifyItemRangeChanged(0, itemAdapter.getItemCount(), CHANGE_PAYLOAD);
        }

        @Override
        public String formatIndicatorText(IndicatorSeekBar seekBar, float progress) {
            // The indicator shows Kelvin from the low-range or standard table, chosen by the
            // device's ledType; progress is rounded first, so 41.6 becomes 42.
            int p = Math.round(progress);
            DeviceItem gi = (DeviceItem) this.itemView.getTag();
            Device device = gi.device;

            return String.valueOf(device.ledType == RangeMode.LowerRange ? Device.getKelvinLowRange(p) : Device.getKelvinStandard(p));
        }

    }

    /**
     * Receives the sector's groups; each group's devices arrive through CircadianDeviceObserver.
     */
    public abstract class GroupObserver implements Observer {
        public final NorreLinDetailsActivity activity = NorreLinDetailsActivity.this;
    }

    /**
     * Receives the sector; its schedule settings arrive through ScheduleListObserver.
     */
    public abstract class SettingsObserver implements Observer {
        public final NorreLinDetailsActivity activity = NorreLinDetailsActivity.this;
    }
}
