/*
 * Drives one group's control screen: a header row with group power, brightness and
 * colour-temperature sliders, one row per device (plugs, dimmers, RGBCCT dimmers, thermostats),
 * four scene tiles, and button-transfer jobs. onCreate wires DAO LiveData through
 * SceneEditorViewModel into activity fields, and the device, profile, timer and thermostat
 * observers call updateListState, which sets needsListClear unless a power change is busy.
 * listRefreshRunnable, polling every 200 ms, then does the full rebind when no drag or swipe is
 * active. Slider drags write the shared pendingChange, which syncRunnable flushes to
 * UserDeviceManager every 500 ms, while releases send final commands. The polling loops and the
 * EventBus subscription start in onResume and stop in onPause.
 */
package no.elletor.led.ui.group;

import app.core.CommandRunTask;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.daimajia.swipe.SwipeLayout;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.ChannelCommand;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.GroupCommand;
import app.group.listeners.LoadUserGatewaysTask;
import app.core.SceneId;
import app.core.SetTimerCommand;
import app.control.AppPreferences;
import app.control.HeatingMode;
import app.control.NamedValue;
import app.control.PowerState2;
import app.control.RangeMode;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshGroup;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.sync.MeshDevice;
import app.control.job.sync.ButtonTransferJob;
import app.control.job.sync.Job;
import app.db.schema.SceneNumberPool;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupPhotoDao;
import app.db.dao.SceneDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.TimerSetting;
import l.a.a.h2.e.thermostat.SectorThermostatTimers;
import l.a.a.filter.UnsupportedTypeFilter;
import app.net.response.SectorListResponse;
import app.net.response.ServerException;
import app.control2.RoomAssignCommand;
import app.control2.SetBrightnessCommand;
import app.control2.ApplyDeviceUpdateCommand;
import app.control2.UserDeviceManager;
import app.home.PendingState;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.group.listeners.ActiveDevicePredicate;
import app.group.listeners.DeviceDialogCancelListener;
import app.group.listeners.GroupIconObserver;
import app.group.listeners.PowerOffClickListener;
import app.group.listeners.RebuildStateMapTask;
import app.group.listeners.RefreshAdapterIfPresentTask;
import app.group.listeners.RefreshAdapterTask;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceIdMapper;
import app.automation.viewmodel.DeviceListDiffObserver;
import app.automation.viewmodel.SceneDevicesMapper;
import app.automation.viewmodel.SceneEditorViewModel;
import app.automation.viewmodel.SectorSelectFunction;
import app.automation.viewmodel.ThermostatSettingQuery;
import app.automation.viewmodel.ValueForwarder;

import no.elletor.led.ui.scene.GroupSceneDetailsActivity;
import no.elletor.led.ui.setting.PasscodeInputActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.util.SeekBarUtils;
import com.bumptech.glide.Glide;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;
import com.bumptech.glide.RequestManager;

public class GroupControlActivity extends VersionCheckActivity {

    /**
     * Assigned near the end of onCreate, after the LiveData observers are registered; those
     * observers only receive values once the activity is started, so their adapter calls find it
     * set.
     */
    public DeviceAdapter adapter;
    /**
     * Replaced wholesale by the device observer. Adapter row n shows devices.get(n - 1) because
     * row 0 is the group header, and device seek bars carry that n - 1 index as their tag.
     */
    public List<Device> devices = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so what it runs (the visible-device poll,
     * delayed group commands, delayed dismissals and the end of refreshAfterDelay) runs on the UI
     * thread.
     */
    public Handler uiHandler = new Handler();
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    public LoadingDialog toastHelper;
    /**
     * True from refreshAfterDelay until its delay runs out. While set, the header's power button
     * and sliders are disabled with its progress bar visible, and every non-thermostat device row
     * is disabled.
     */
    public boolean isRefreshing = false;
    /**
     * Set for two seconds by startPowerBusy on any row and shared by all rows. While it is true,
     * updateListState leaves needsListClear false, so the 200 ms loop does not rebind the whole
     * list over a row that is waiting for its power change.
     */
    public boolean isPowerBusy = false;
    public Group group;
    /**
     * Read from the "is_admin" extra. It gates the settings menu, swiping device rows open, and
     * creating or editing scenes from empty or disabled tiles.
     */
    public boolean isAdmin = false;
    /**
     * Set by updateListState and consumed by listRefreshRunnable, which then calls
     * notifyDataSetChanged once. Initially true so the first loop tick after the first resume
     * rebinds everything.
     */
    public boolean needsListClear = true;
    /**
     * Scene settings per tile, keyed by tile index 0 to 3, filled by the per-slot settings
     * observers in onCreate.
     */
    public SparseArray<List<SceneSetting>> slotScenes = new SparseArray<>(4);
    /**
     * Scene shown on each tile, keyed 0 to 3, or null when the slot's LiveData delivered none.
     * Taps, long presses and updateSceneHighlight read it; the highlight lookup matches by
     * instance, so a job must carry the object stored here.
     */
    public SparseArray<Scene> slotSceneObjects = new SparseArray<>(4);
    public SceneEditorViewModel viewModel;
    /**
     * Saved with pendingSceneSlot before the passcode screen opens, because onActivityResult gets
     * only the request code back and needs both values to reopen the scene editor.
     */
    public boolean pendingNewScene;
    @BindViews({ R.id.scene_icon_1, R.id.scene_icon_2, R.id.scene_icon_3, R.id.scene_icon_4 })
    public List<ImageView> sceneIcons;
    @BindViews({ R.id.scene_text_1, R.id.scene_text_2, R.id.scene_text_3, R.id.scene_text_4 })
    public List<TextView> sceneTextViews;
    /**
     * Polls the visible devices; refreshVisibleDevices reposts it every 500 ms, onResume starts it
     * and onPause removes it.
     */
    public Runnable refreshRunnable;
    public RequestManager requestManager;
    /**
     * One entry appended per device-row bind; cleared on resume and on every full rebind by
     * listRefreshRunnable, and walked by the swipe listener to close the other rows.
     */
    public List<SwipeLayout> swipeLayouts;
    /**
     * Circadian DeviceSetting per device server id; an RGBCCT row shows its circadian button only
     * when its entry is enabled and hasUserGateways is true.
     */
    public HashMap<Long, DeviceSetting> circadianProfiles = new HashMap<>();
    /**
     * Thermostat settings per device server id; a thermostat row renders its controls only when an
     * entry exists here and the mesh cache knows the device.
     */
    public HashMap<Long, ThermostatSettings> sensorSettingsByDevice = new HashMap<>();
    /**
     * Enabled, undeleted timers per device server id, filled from the first timer value only
     * because that observer removes itself; a HashMultimap keeps one copy of a repeated key-value
     * pair. A non-empty entry shows the row's timer icon.
     */
    public Multimap<Long, TimerSetting> timersByDevice = HashMultimap.create();
    /**
     * Subset of timersByDevice whose owning sector is enabled; a non-empty entry marks the timer
     * icon selected on an enabled row.
     */
    public Multimap<Long, TimerSetting> enabledTimersByDevice = HashMultimap.create();
    /**
     * Preset pairs per device object, where index is the brightness level and order the warm-white
     * index. Read when binding RGBCCT rows and after a drag or power tap to reselect the matching
     * preset.
     */
    public Map<Device, List<NamedValue>> presetsByDevice = new HashMap<>();
    /**
     * Position of the row whose swipe layout is open, or -100 when none is; listRefreshRunnable
     * skips rebuilding while it is not negative.
     */
    public int swipedPosition = -100;
    /**
     * Starts from the cached gateway count in onCreate and is then set by the gateway list events;
     * circadian buttons stay hidden while it is false.
     */
    public boolean hasUserGateways = false;
    /**
     * Shared between the seek listeners and syncRunnable. value is the Device or Group being
     * dragged, visible selects which command syncRunnable sends, enabled marks a drag in progress
     * (blocking full rebinds and slider resets), and hasValue flags a selectedIndex not yet sent.
     * onPause replaces it with a fresh instance.
     */
    public PendingState pendingChange = new PendingState();
    /**
     * Read once in onCreate; when true, names are prefixed with the mesh id in hex and decimal,
     * for example meshId 26 gives "(1a,26) Hall".
     */
    public boolean debugMode = false;

    /**
     * The tile's tag holds its index as text, "0" to "3". An enabled scene is applied and the
     * loading dialog is shown for two seconds; an empty or disabled tile opens the scene editor,
     * but only for an admin.
     */
    @OnClick public void onSceneClicked(View view) {
        int slot = Integer.parseInt(view.getTag().toString());
        Scene scene = slotSceneObjects.get(slot);
        boolean enabled = scene != null && scene.enabled;
        // When UserDeviceManager reports no pending requests, only the not-connected message is
        // shown and nothing else runs.
        if (!UserDeviceManager.getInstance().hasPendingRequests()) {
            toastHelper.showMessage(getString(R.string.bridge_not_connected), null);
        } else {
            if (enabled) {
                UserDeviceManager.getInstance().applyScene(slotSceneObjects.get(slot));
                toastHelper.show();
                uiHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        toastHelper.dismiss();
                    }
                }, 2000);
            } else {
                // A non-admin tap on an empty or disabled tile does nothing.
                if (!isAdmin) {
                    return;
                }
                requestSceneAdd(Integer.parseInt(view.getTag().toString()), scene);
            }
        }
    }

    /**
     * Long press on an enabled scene starts a button transfer job for that scene. On any other
     * slot it opens the editor for an admin, as a tap does. It always consumes the event.
     */
    @OnLongClick public boolean onSceneLongClicked(View view) {
        // Unlike a tap, the gate here is isDeviceConnected.
        if (!UserDeviceManager.getInstance().isDeviceConnected()) {
            toastHelper.showMessage(getString(R.string.bridge_not_connected), null);
            return true;
        } else {
            int slot = Integer.parseInt(view.getTag().toString());
            Scene scene = slotSceneObjects.get(slot);
            boolean enabled = scene != null && scene.enabled;
            if (enabled) {
                // selectedScene tells onJobSuccess and onJobFailed to clear the tile highlight
                // rather than the device selection when this job ends.
                viewModel.selectedScene = slotSceneObjects.get(slot);
                Scene scene1 = slotSceneObjects.get(slot);
                // Without selectedSceneData no job starts, but the selection is still recorded and
                // the highlight refreshed.
                if (viewModel.selectedSceneData != null) {
                    ButtonTransferJob job = new ButtonTransferJob(scene1, viewModel.selectedSceneData.householdId, view);
                    SceneEditorViewModel model = viewModel;
                    Job current = model.pendingRequest;
                    // Only one transfer job runs at a time: the previous request is cancelled
                    // before the new one replaces it, and result events for any other job are
                    // ignored below.
                    if (current != null) {
                        current.cancel();
                    }
                    model.pendingRequest = job;
                    DeviceManager manager = UserDeviceManager.getInstance();
                    // The job runs on the manager's scanHandler thread; its progress and outcome
                    // come back as EventBus events handled below.
                    manager.scanHandler.post(new CommandRunTask(manager, job));
                    toastHelper.showStatus(getString(R.string.press_switch_message));
                }
                updateSceneHighlight();
            } else if (isAdmin) {
                requestSceneAdd(Integer.parseInt(view.getTag().toString()), scene);
            }
            return true;
        }
    }

    /**
     * Dims the tile whose scene belongs to a transfer job in the Processing state to half alpha
     * and leaves the others opaque. For example, a processing job carrying the scene stored under
     * key 2 gives alphas 1, 1, 0.5, 1; with no such job all four are 1.
     */
    public final void updateSceneHighlight() {
        Scene scene = null;
        if (this.viewModel.pendingRequest != null && this.viewModel.pendingRequest.state == Job.JobState.Processing) {
            scene = this.viewModel.pendingRequest.scene;
        }
        if (scene == null) {
            for (View view : sceneViews) {
                view.setAlpha(1);
            }
        } else {
            // SparseArray.indexOfValue compares by reference, so the job's scene has to be the
            // same instance held in slotSceneObjects, which the long-press path provides.
            int slot = slotSceneObjects.keyAt(slotSceneObjects.indexOfValue(scene));
            for (int i = 0; i < 4; ++i) {
                sceneViews.get(i).setAlpha(i == slot ? 0.5f : 1);
            }
        }
    }

    /**
     * Dismisses the loader, clears the selected device and marks the list for rebuild before
     * showing success, so the list redraws on the next loop tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSettingSuccess(GroupCommand event) {
        if (toastHelper != null) {
            toastHelper.dismiss();
        }
        this.viewModel.selectedDevice = null;
        updateListState();
        if (toastHelper != null) {
            toastHelper.showSuccess();
        }
    }

    /**
     * Failure counterpart: shows the pulse-scene error, then clears the selected device and marks
     * the list for rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSettingFailed(ChannelCommand event) {
        if (toastHelper != null) {
            toastHelper.dismiss();
        }
        toastHelper.showMessage(getString(R.string.set_pulse_scene_error), null);
        this.viewModel.selectedDevice = null;
        updateListState();
    }

    /**
     * The four tile containers; updateSceneHighlight sets their alpha by list index 0 to 3.
     */
    @BindViews({ R.id.scene_1, R.id.scene_2, R.id.scene_3, R.id.scene_4 })
    public List<View> sceneViews;

    /**
     * -2 means no scene number; it is saved alongside pendingNewScene for the passcode round trip.
     */
    public int pendingSceneSlot = -2;

    /**
     * code is the tile index 0 to 3, while slot is the scene's number, or -2 for a new scene. With
     * the setting lock on and the app locked, the passcode screen is started with request code
     * 0x132 + code and onActivityResult maps it back; otherwise the editor opens at once. Example:
     * tile 2 sends 0x134 (308), and 308 - 306 recovers 2.
     */
    public final void requestSceneAdd(int code, Scene scene) {
        boolean newMode = scene == null;
        int slot = scene == null ? -2 : scene.sceneNumber;
        boolean key = AppPreferences.instance.getSettingLock();
        if (key && !AppPreferences.instance.getAppIsUnlock()) {
            pendingNewScene = newMode;
            pendingSceneSlot = slot;
            Intent intent = new Intent(this, PasscodeInputActivity.class);
            intent.putExtra("type", 203);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int SCENE_REQUEST_CODE = 0x132;

            startActivityForResult(intent, SCENE_REQUEST_CODE  + code);
        } else {
            openSceneDetails(code, newMode, slot);
        }
    }

    /**
     * Refreshes the scene number pool and, for a new scene or a missing number, takes the next
     * free one. The editor opens only with a number other than -2 and while the view model counts
     * fewer than 80 scenes; otherwise the limit dialog is shown. Example: sceneSlotCount 80 shows
     * the dialog even when editing an existing scene.
     */
    public final void openSceneDetails(int code, boolean newMode, int slot) {
        SceneNumberPool.instance.refreshAvailable();
        if (newMode || slot == -2) {
            slot = SceneNumberPool.instance.takeNextNumber();
        }
        if (slot != -2 && this.viewModel.sceneSlotCount < 80) {
            Intent intent = new Intent(this, GroupSceneDetailsActivity.class);
            intent.putExtra("grp_name", group.name);
            // "scene_slot" carries the tile index and "scene_number" the pool number; the editor
            // receives both.
            intent.putExtra("scene_slot", code);
            intent.putExtra("sct_id", group.gatewayId);
            intent.putExtra("grp_id", group.serverId);
            intent.putExtra("scene_number", slot);
            intent.putExtra("new_scene", newMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // The dialog's only button just closes it.
            new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(R.string.cannot_set_more_than_80_scenes).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand progress) {
        // Progress for any job other than the current request is ignored.
        if (this.viewModel.pendingRequest == progress.job) {
            Job.TaskEntry entry = progress.job.getEntries().get(progress.job.entryIndex);
            String.format("onJobProgressChanged : job id : %d step : %d, job name : %s, job stage : %d",
                    progress.job.jobId, progress.step, entry.name, progress.stage);
        }
    }

    /**
     * Ignores results for any job other than the current request, releases it through
     * cancelPending, then clears whichever selection started it. A scene transfer only loses its
     * highlight; a non-pulse device selection is cleared and the list marked for rebuild; both end
     * with the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand result) {
        if (viewModel.pendingRequest != result.job) {
            return;
        } else {
            viewModel.cancelPending(null);
        }
        if (viewModel.selectedScene != null) {
            viewModel.selectedScene = null;
            updateSceneHighlight();
        }
        else if (viewModel.selectedDevice != null) {
            // For an on/off pill in pulse relay mode, a scene with fixed values and one enabled On
            // setting at level 100 is built and posted on the callback thread. This path returns
            // before the success toast and keeps selectedDevice; onSceneSettingSuccess and
            // onSceneSettingFailed clear it.
            if (viewModel.selectedDevice.isOnOffPill() && viewModel.selectedDevice.relayMode == Device.RelayMode.Pulse) {
                // store a pulse scene for the transferred device
                Device device = viewModel.selectedDevice;
                UserDeviceManager manager = UserDeviceManager.getInstance();
                Scene scene = new Scene();
                scene.sceneNumber = 84;
                scene.name = "Pulse scene";
                scene.deviceId = 1L;
                scene.slot = 255;
                scene.delay = 0;
                SceneSetting setting = new SceneSetting();
                setting.deviceId = device.serverId;
                setting.sceneId = scene.serverId;
                setting.sceneNumber = scene.sceneNumber;
                setting.enabled = true;
                setting.power = PowerState2.On;
                setting.level = 100;
                setting.scene = scene;
                manager.callbackThread.getHandler().post(new ApplyDeviceUpdateCommand(manager, device, scene, setting));
                return;
            } else {
                viewModel.selectedDevice = null;
                updateListState();
            }
        }
        if (toastHelper != null) {
            toastHelper.showSuccess();
        }
    }

    /**
     * Ignores stale jobs. A known failure message is mapped first to a code and then to a string
     * resource shown as a warning; an unknown message shows nothing, and a null message shows the
     * generic error. Example: "Do not support CCT" gives code 0 and the smart-switch warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand result) {
        if (viewModel.pendingRequest != result.job) {
            return;
        }
        if (toastHelper != null) {
            toastHelper.dismiss();
        }
        if (result.message != null) {
            int err = -1;
            switch (result.message) {
                case "Cannot transfer itself": {
                    err = 1;
                    break;
                }
                case "Do not support CCT": {
                    err = 0;
                    break;
                }
                case "Attempting to overwrite power button": {
                    err = 2;
                    break;
                }
                case "Setting will overwrite power button": {
                    err = 3;
                    break;
                }
            }
            String message = null;
            switch (err) {
                case 0: {
                    message = getString(R.string.smart_switch_not_support_warning);
                    break;
                }
                case 1: {
                    message = getString(R.string.can_not_transfer_itself);
                    break;
                }
                case 2: {
                    message = getString(R.string.button_has_been_assigned);
                    break;
                }
                case 3: {
                    message = getString(R.string.requires_two_buttons_but_assigned);
                    break;
                }
            }
            if (message != null) {
                toastHelper.showMessage(message, getString(R.string.warning));
            }
        } else {
            toastHelper.showError();
        }
        // The job is released before the selection is cleared, in the same order as in
        // onJobSuccess.
        viewModel.cancelPending(null);
        if (viewModel.selectedScene != null) {
            viewModel.selectedScene = null;
            updateSceneHighlight();
        }
        else if (viewModel.selectedDevice != null) {
            viewModel.selectedDevice = null;
            updateListState();
        }
    }

    /**
     * The event's code picks the transfer option for the device already selected in the view
     * model; transferView is handed to the job with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferOption(SceneId option) {
        startSwitchJob(viewModel.selectedDevice, option.code, transferView);
    }

    /**
     * View handed to the ButtonTransferJob started by onTransferOption.
     */
    public View transferView;

    /**
     * Same single-job rule as a scene long press: without selectedSceneData nothing starts,
     * otherwise the previous request is cancelled and this job runs on scanHandler. The pulse flag
     * is true only for an on/off pill in pulse relay mode.
     */
    public final void startSwitchJob(Device device, int option, View view) {
        if (viewModel.selectedSceneData != null) {
            boolean pulse = device.isOnOffPill() && device.relayMode == Device.RelayMode.Pulse;
            ButtonTransferJob job = new ButtonTransferJob(device, pulse, option, viewModel.selectedSceneData.householdId, view);
            SceneEditorViewModel model = viewModel;
            Job current = model.pendingRequest;
            if (current != null) {
                current.cancel();
            }
            model.pendingRequest = job;
            DeviceManager manager = UserDeviceManager.getInstance();
            manager.scanHandler.post(new CommandRunTask(manager, job));
            toastHelper.showStatus(getString(R.string.press_switch_message));
        }
    }

    /**
     * Only RESULT_OK with request codes 0x132 to 0x135 (306 to 309) come from requestSceneAdd;
     * subtracting 306 recovers the tile index, e.g. 307 gives tile 1. The new-scene flag and scene
     * number come from the fields saved before the passcode screen.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode >= 0x132 && requestCode < 0x136) {
            openSceneDetails(requestCode - 306, pendingNewScene, pendingSceneSlot);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the view model's LiveData graph for the group id from the "gp_id" extra, registers
     * observers that copy each result into activity fields and mark the list for rebuild, then
     * creates the adapter. Rows are drawn later, when the adapter and the 200 ms loop run after
     * resume.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);
        ButterKnife.bind(this);
        toastHelper = new LoadingDialog(this);
        requestManager = Glide.with(this);
        swipeLayouts = new ArrayList<>();
        // With no "gp_id" extra the id is 0 and every query below runs for group 0.
        long id = getIntent().getLongExtra("gp_id", 0);
        this.isAdmin = getIntent().getBooleanExtra("is_admin", false);
        viewModel = ViewModelProviders.of(this).get(SceneEditorViewModel.class);
        // load the group, its devices and its scene slots into the view model
        DataModelManager manager = DataModelManager.INSTANCE;
        // Observed below as a list of DeviceSetting that fills circadianProfiles; it follows the
        // selected sector member through SectorSelectFunction.
        viewModel.groupScenes = Transformations.switchMap(manager.getSelectedSectorMemberLiveData(), new SectorSelectFunction(viewModel));
        // sceneInfo is observed as the Group itself and groupInfo as its photo record used for
        // photo icons.
        viewModel.sceneInfo = ((GroupDaoImpl) manager.groupDao()).observeById(id);
        viewModel.groupInfo = ((GroupPhotoDao) manager.groupPhotoDao()).getByGroupId(id);
        // The device DAO result reaches groupDevicesLive through DeviceListDiffObserver, and the
        // timer and thermostat-setting queries below are both switch-mapped from that same device
        // list.
        MediatorLiveData devicesSource = viewModel.groupDevicesLive = new MediatorLiveData<>();
        GroupDeviceDao deviceDao = manager.groupDeviceDao();
        Long groupId = id;
        devicesSource.addSource(((GroupDeviceDaoImpl) deviceDao).observeDevicesInGroup(groupId), new DeviceListDiffObserver(viewModel));
        // Observed below as SectorThermostatTimers lists (groupDevices) and ThermostatSettings
        // lists (groupActions).
        viewModel.groupDevices = Transformations.switchMap(viewModel.groupDevicesLive, new DeviceIdMapper(viewModel));
        viewModel.groupActions = Transformations.switchMap(viewModel.groupDevicesLive, new ThermostatSettingQuery(viewModel));
        // One scene LiveData per tile index 0 to 3: the scene is forwarded into a mediator and its
        // settings are derived by switchMap; both are stored by index in the view model and
        // observed further down.
        for (int i = 0; i < 4; ++i) {
            LiveData sceneLive = ((SceneDaoImpl) manager.sceneDao()).observeByGroupAndSlot(id, i);
            MediatorLiveData<Scene> sceneSource = new MediatorLiveData<>();
            sceneSource.addSource(sceneLive, new ValueForwarder(viewModel, sceneSource));
            // Transformations.switchMap returns a MediatorLiveData, which is a MutableLiveData, so
            // this cast holds.
            MutableLiveData settingsLive = (MutableLiveData) Transformations.switchMap(sceneLive, new SceneDevicesMapper(viewModel, manager));
            viewModel.sceneLiveDataBySlot.put(i, sceneSource);
            viewModel.sceneActionsBySlot.put(i, settingsLive);
        }
        // Each new Group replaces the field and rebinds only the header row.
        viewModel.sceneInfo.observe(this, new Observer<Group>() {
            @Override public void onChanged(Group o) {
                group = o;
                adapter.notifyItemChanged(0);
            }
        });
        // Only a change in list size triggers an immediate notifyDataSetChanged; a same-size list
        // with changed values waits for the next loop tick through updateListState. Example: 3
        // devices becoming 4 rebinds at once; 3 with new power states rebinds within about 200 ms
        // unless a power change is busy.
        viewModel.groupDevicesLive.observe(this, new Observer<List<Device>>() {
            @Override public void onChanged(List<Device> o) {
                boolean isChanged = false;
                if (o != null) {
                    if (devices.size() != o.size()) {
                        isChanged = true;
                    }
                }
                devices = o;
                // Runs on a background thread with the activity passed in, after devices has been
                // replaced.
                AppState.runInBackground(new RebuildStateMapTask(GroupControlActivity.this));
                if (isChanged) {
                    adapter.notifyDataSetChanged();
                }
                updateListState();
            }
        });
        // A later setting for the same device id overwrites the earlier one in the map.
        viewModel.groupScenes.observe(this, new Observer<List<DeviceSetting>>() {
            @Override public void onChanged(List < DeviceSetting > deviceSettings) {
                for (DeviceSetting setting : deviceSettings) {
                    circadianProfiles.put(setting.deviceId, setting);
                }
                updateListState();
            }
        });
        // Only enabled, undeleted timers are kept, and each is also added to the enabled-sector
        // map when its sector is enabled. The observer removes itself after the first delivery, so
        // later timer changes do not reach these maps while the activity lives.
        viewModel.groupDevices.observe(this, new Observer<List<SectorThermostatTimers>>() {
            @Override public void onChanged(List<SectorThermostatTimers> data) {
                for (SectorThermostatTimers group : data) {
                    for (TimerSetting setting : group.timers) {
                        if (setting.enabled && !setting.markDeleted) {
                            timersByDevice.put(setting.deviceId, setting);
                            if (group.sector.enabled) {
                                enabledTimersByDevice.put(setting.deviceId, setting);
                            }
                        }
                    }
                }
                updateListState();
                viewModel.groupDevices.removeObserver(this);
            }
        });
        // A null list is ignored; otherwise settings are stored per device id and the list is
        // marked for rebuild.
        viewModel.groupActions.observe(this, new Observer<List<ThermostatSettings>>() {
            @Override public void onChanged(List < ThermostatSettings > data) {
                if (data != null) {
                    for (ThermostatSettings settings : data) {
                        sensorSettingsByDevice.put(settings.deviceId, settings);
                    }
                    updateListState();
                }
            }
        });
        // The gateway list loads in the background; until its success or failure event arrives,
        // hasUserGateways reflects the gateways already cached.
        AppState.runInBackground(new LoadUserGatewaysTask(DataModelManager.INSTANCE));
        hasUserGateways = DataModelManager.INSTANCE.gateways.size() > 0;
        for (int i = 0; i < 4; ++i) {
            final int slot = i;
            // Stores the tile's scene, or null; the settings observer below renders the tile from
            // whatever this stored last.
            viewModel.sceneLiveDataBySlot.get(i).observe(this, new Observer<Scene>() {
                @Override public void onChanged(Scene scene) {
                    slotSceneObjects.put(slot, scene);
                }
            });
            ((LiveData<List<SceneSetting>>) viewModel.sceneActionsBySlot.get(i)).observe(this, new Observer<List<SceneSetting>>() {
                // Renders the tile: an existing scene gets the enabled or disabled icon and text
                // colour plus its name; an empty slot gets the new-scene text numbered from 1, so
                // tile 0 reads as scene 1, and keeps its current icon.
                @Override public void onChanged(List<SceneSetting> sceneSettings) {
                    slotScenes.put(slot, sceneSettings);
                    Scene scene = slotSceneObjects.get(slot);
                    TextView text = sceneTextViews.get(slot);
                    if (scene != null) {
                        ImageView icon = sceneIcons.get(slot);
                        if (icon != null) {
                            icon.setImageDrawable(UiHelper.getSceneIcon(getApplicationContext(), scene.enabled));
                        }
                        if (text != null) {
                            text.setTextColor(GroupControlActivity.this.getResources().getColor(scene.enabled ? R.color.colorMainText : R.color.colorSecondaryText));
                            text.setText(scene.name);
                        }
                    } else {
                        text.setText(getString(R.string.new_scene_name_format, slot + 1));
                    }
                }
            });
        }

        // Change animations are turned off so the frequent notifyItemChanged calls from sliders
        // and busy timers rebind rows in place without the default change animation.
        adapter = new DeviceAdapter();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Started by onResume, not here; its first run happens 500 ms after each resume.
        refreshRunnable = new Runnable() {
            @Override public void run() {
                refreshVisibleDevices(GroupControlActivity.this);
            }
        };
        // Read once, so a change of debug mode shows only when the activity is created again.
        debugMode = AppPreferences.instance.isDebugMode();
        AppPreferences.instance.isTransferCct();
    }

    /**
     * Asks the mesh layer to refresh each device on a visible row. Layout rows map to devices by
     * subtracting one, so the header at row 0 is skipped; smart switches are skipped, and
     * thermostat types also run for locations 0 and 1. Example: with rows 0 to 3 visible and no
     * smart switches, devices 0, 1 and 2 are refreshed.
     */
    public static void refreshVisibleDevices(GroupControlActivity activity) {
        try {
            int first = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (activity.devices != null) {
                for (int i = first; i <= last; ++i) {
                    int itemPosition = i - 1;
                    if (itemPosition >= 0 && itemPosition < activity.devices.size()) {
                        Device device = activity.devices.get(itemPosition);
                        MeshDevice meshDevice = MeshCache.getInstance().getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
                        if (meshDevice != null && meshDevice.deviceType != Device.DeviceType.SmartSwitch && meshDevice.deviceType != Device.DeviceType.SmartSwitchV2) {
                            meshDevice.runWithPriority(TaskQueue.Priority.Normal);
                            if (Device.isThermostatAlt(meshDevice.deviceType)) {
                                meshDevice.runWithLocation(0);
                                meshDevice.runWithLocation(1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the loop still reposts itself 500 ms later; only
            // onPause stops it.
            e.printStackTrace();
        }
        activity.uiHandler.postDelayed(activity.refreshRunnable, 500);
    }

    /**
     * The settings menu exists only for admins.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        if (this.isAdmin) {
            getMenuInflater().inflate(R.menu.group_control_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the group details editor with the loaded group's server id, gateway id and name; it
     * dereferences group, so it assumes the group has arrived.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            Intent intent = new Intent(this, GroupDetailsActivity.class);
            intent.putExtra("grp_id", this.group.serverId);
            intent.putExtra("sct_id", this.group.gatewayId);
            intent.putExtra("grp_name", this.group.name);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops everything onResume starts. pendingChange is replaced so a drag interrupted by the
     * pause does not keep enabled set, which would block listRefreshRunnable, nor leave a value
     * for syncRunnable to send later.
     */
    @Override public void onPause() {
        EventBus.getDefault().unregister(this);
        listHandler.removeCallbacks(listRefreshRunnable);
        pendingChange = new PendingState();
        syncHandler.removeCallbacks(syncRunnable);
        uiHandler.removeCallbacks(this.refreshRunnable);
        super.onPause();
    }

    /**
     * swipeLayouts is cleared because every row will be bound again. The sync and poll loops are
     * removed before being posted so a repeated resume does not run them twice; the list loop
     * first fires after 200 ms, the other two after 500 ms.
     */
    @Override public void onResume() {
        super.onResume();
        swipeLayouts.clear();
        listHandler.postDelayed(listRefreshRunnable, 200);
        syncHandler.removeCallbacks(syncRunnable);
        syncHandler.postDelayed(syncRunnable, 500);
        EventBus.getDefault().register(this);
        this.uiHandler.removeCallbacks(this.refreshRunnable);
        this.uiHandler.postDelayed(this.refreshRunnable, 500);
    }

    /**
     * A device status event only marks the list for rebuild; the redraw happens on the next loop
     * tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChanged(TaskIdHolder devStatus) {
        updateListState();
    }

    /**
     * Shows the loader; the scene-setting result handlers above dismiss it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSettingStarted(SetTimerCommand event) {
        toastHelper.show();
    }

    /**
     * Any sector in the response counts as having gateways, which lets circadian buttons appear on
     * later binds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewaysSuccess(SectorListResponse response) {
        hasUserGateways = response.sectors.size() > 0;
    }

    /**
     * A failed lookup hides circadian buttons on later binds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGatewayFailed(ServerException ex) {
        Log.w(tag, "usergateway failed");
        hasUserGateways = false;
    }

    /**
     * Header row holder. It listens to both group sliders: seekBarAll is the brightness slider,
     * and any other seek bar, here twSeekbarAll, is treated as the colour-temperature ("warm")
     * slider.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements OnSeekChangeListener {
        public final GroupControlActivity activity = GroupControlActivity.this;

        @BindView(R.id.power_button_layout)
        public ConstraintLayout groupPowerButtonLayout;

        @BindView(R.id.group_power)
        public Button groupPowerButton;

        @BindView(R.id.group_control_group_seek_bar)
        public IndicatorSeekBar seekBarAll;

        @BindView(R.id.group_control_group_tw_seek_bar)
        public IndicatorSeekBar twSeekbarAll;

        @BindView(R.id.group_icon)
        public ImageView groupIcon;

        @BindView(R.id.group_control_group_name)
        public TextView groupNameTextView;

        @BindView(R.id.progress_indicator)
        public ProgressBar groupProgressIndicator;

        /**
         * Listeners are attached only to sliders that were bound.
         */
        public GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (seekBarAll != null) {
                seekBarAll.setOnSeekChangeListener(this);
            }
            if (twSeekbarAll != null) {
                twSeekbarAll.setOnSeekChangeListener(this);
            }
        }

        /**
         * Called with true here and with false when a drag starts; isWarm tells SeekBarUtils which
         * of the two sliders it is styling.
         */
        @Override public void onIndicatorSetup(IndicatorSeekBar seekBar) {
            boolean isWarm = seekBar != seekBarAll;
            SeekBarUtils.setTuningMode(seekBar, true, isWarm);
        }

        /**
         * Points pendingChange at the group so syncRunnable sends live values during the drag:
         * colour temperature as RoomAssignCommand, brightness as SetBrightnessCommand. The sync
         * loop is restarted with no delay so it runs at once and then every 500 ms from the touch.
         */
        @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            pendingChange.value = group;
            boolean isWarm = seekBar != seekBarAll;
            SeekBarUtils.setTuningMode(seekBar, false, isWarm);
            pendingChange.visible = isWarm;
            pendingChange.enabled = true;
            syncHandler.removeCallbacks(syncRunnable);
            syncHandler.postDelayed(syncRunnable, 0);
            // Stays true until the drag ends in onStopTrackingTouch(). A drag that ends while the bridge is
            // disconnected returns early in onStopTrackingTouch() and leaves it true.
            UserDeviceManager.getInstance().extensionMessagesPaused = true;
        }

        /**
         * Sends the final value as a command posted 200 ms and again 400 ms after release, then
         * opens a refresh window of 2 s for brightness or 2.5 s for colour temperature. hasValue
         * is cleared below before either post runs, so syncRunnable does not send this value
         * again. When disconnected it returns first and pendingChange stays enabled, which keeps
         * the list loop from rebuilding until a later release or onPause.
         */
        @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                // nothing to happen
                return;
            }
            boolean isWarm = seekBar == twSeekbarAll;
            int progress = seekBar.getProgress();
            UserDeviceManager.getInstance().extensionMessagesPaused = false;
            if (seekBar == seekBarAll) {
                // Dragging brightness on a group that is off marks the power button on right away.
                if (!group.getState().powerOn()) {
                    groupPowerButton.setSelected(true);
                }
                Runnable task = new Runnable() {
                    @Override public void run() {
                        UserDeviceManager manager = UserDeviceManager.getInstance();
                        manager.callbackThread.getHandler().post(new SetBrightnessCommand(manager, group, progress));
                    }
                };
                uiHandler.postDelayed(task, 200);
                uiHandler.postDelayed(task, 400);
                refreshAfterDelay(2000);
            } else if (isWarm) {
                Runnable task = new Runnable() {
                    @Override public void run() {
                        UserDeviceManager manager = UserDeviceManager.getInstance();
                        manager.callbackThread.getHandler().post(new RoomAssignCommand(manager, group, progress));
                    }
                };
                uiHandler.postDelayed(task, 200);
                uiHandler.postDelayed(task, 400);
                refreshAfterDelay(2500);
            }
            pendingChange.hasValue = false;
            pendingChange.enabled = false;
            pendingChange.value = null;
        }

        /**
         * Rounds the slider value and formats it as Kelvin using the range mode of
         * devices.get(getAdapterPosition()); for the header that position is 0, so the first
         * device's mode sets the scale. Example: 3.6 rounds to 4 before conversion.
         */
        @Override public String formatIndicatorText(IndicatorSeekBar seekBar, float i) {
            int temp = Math.round(i);
            int pos = getAdapterPosition();
            RangeMode mode = devices.get(pos).ledType;
            if (mode == RangeMode.LowerRange) {
                return String.valueOf(Device.getKelvinLowRange(temp));
            } else {
                return String.valueOf(Device.getKelvinStandard(temp));
            }
        }

        /**
         * Ignores programmatic changes. While disconnected it shows the bridge message, not again
         * while one is visible. A value of 0 is pushed back to 1 and dropped; any other value
         * updates the slider, and a new value is stored in pendingChange for syncRunnable.
         * Example: dragging from 40 to 55 stores 55 with hasValue true, sent on the next sync
         * tick.
         */
        @Override public void onSeeking(SeekParams seekParams) {
            if (seekParams.fromUser) {
                if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                    if (!toastHelper.visible) {
                        String msg = getString(R.string.bridge_not_connected);
                        toastHelper.showMessage(msg, null);
                    }
                    return;
                }
                int selectedIndex = seekParams.progress;
                IndicatorSeekBar seekBar = seekParams.seekBar;
                if (selectedIndex <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                tagForSync(GroupControlActivity.this);
                if (seekBar == seekBarAll) {
                    SeekBarUtils.setProgress(seekBar, selectedIndex);
                } else {
                    // For colour temperature the group is also marked for sync on a background
                    // thread each time the slider moves.
                    SeekBarUtils.setWarmWhiteProgress(seekBar, selectedIndex);
                    AppState.runInBackground(new Runnable() {
                        @Override public void run() {
                            group.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                    });
                }
                if (pendingChange.selectedIndex != selectedIndex) {
                    pendingChange.hasValue = true;
                    pendingChange.selectedIndex = selectedIndex;
                }
            }
        }
    }

    /**
     * Row 0 is the group header and rows 1 onward are devices, so the count is the device count
     * plus one, e.g. 5 devices give 6 rows.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final GroupControlActivity activity = GroupControlActivity.this;

        @java.lang.Override
        public int getItemCount() {
            return devices.size() + 1;
        }

        /**
         * Order matters: thermostats are checked first, then any device that is not a non-relay
         * device is a plug (1), non-relay RGBCCT devices are 2, and all other non-relay devices
         * are plain dimmers (0); 99 is the header. Example: a non-relay RGBCCT device returns 2, a
         * relay device 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 99;
            } else if (Device.isThermostatAlt(devices.get(position - 1).deviceType)) {
                return 3;
            } else if (!devices.get(position - 1).isNonRelayDevice()) {
                return 1;
            } else if (devices.get(position - 1).isRgbcctDevice()) {
                return 2;
            }
            return 0;
        }

        /**
         * The header row is filled from group state; device rows from the device plus the activity
         * maps. Every full rebuild rebinds all rows, so the displayed state is recomputed from
         * these sources each time.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 99) {
                // group control panel
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                if (group != null) {
                    setTitle(group.name);
                    // load icon
                    if (group.usePhoto) {
                        viewModel.groupInfo.removeObservers(GroupControlActivity.this);
                        viewModel.groupInfo.observe(GroupControlActivity.this, new GroupIconObserver(this, groupViewHolder));
                    } else {
                        groupViewHolder.groupIcon.setImageDrawable(UiHelper.getGroupIcon(getApplicationContext(), group.iconId));
                    }
                    String groupName;
                    if (debugMode) {
                        groupName = String.format("(%s,%d) %s", Integer.toHexString(group.meshId), group.meshId, group.name);
                    } else {
                        groupName = group.name;
                    }
                    groupViewHolder.groupNameTextView.setText(groupName);
                    // While a drag is in progress, the header slider keeps the user's value
                    // instead of the group's.
                    if (!pendingChange.enabled) {
                        // An off group shows level 0; e.g. an off group stored at level 70 shows
                        // 0.
                        int level = group.getState().powerOn() ? group.getLevel() : 0;
                        SeekBarUtils.setSeekBarValue(groupViewHolder.seekBarAll, level, false);
                    }
                    groupViewHolder.groupPowerButton.setSelected(group.getState() == PowerState2.On);
                    // Header controls are enabled only when the group is online and no refresh
                    // window is running.
                    boolean enabled = !isRefreshing && group.isOnline();
                    groupViewHolder.groupProgressIndicator.setVisibility(isRefreshing ? View.VISIBLE : View.INVISIBLE);
                    groupViewHolder.groupPowerButton.setEnabled(enabled);
                    groupViewHolder.seekBarAll.setEnabled(enabled);
                    groupViewHolder.twSeekbarAll.setEnabled(enabled);

                    // The colour-temperature slider appears only when at least one device is
                    // RGBCCT; like the brightness slider, its value is left alone during a drag.
                    boolean hasRgbcctDevice = false;
                    for (Device device : devices) {
                        if (device.isRgbcctDevice()) {
                            hasRgbcctDevice = true;
                            break;
                        }
                    }
                    if (hasRgbcctDevice) {
                        groupViewHolder.twSeekbarAll.setVisibility(View.VISIBLE);
                        if (!pendingChange.enabled) {
                            int progress2 = group.getSlotCount();
                            SeekBarUtils.setSeekBarValue(groupViewHolder.twSeekbarAll, progress2, true);
                        }
                    } else {
                        groupViewHolder.twSeekbarAll.setVisibility(View.GONE);
                    }

                    // The group power button is hidden unless at least two devices pass
                    // UnsupportedTypeFilter, and the brightness slider is hidden when
                    // ActiveDevicePredicate accepts none.
                    ArrayList<Device> filteredList3 = new ArrayList<>(Collections2.filter(devices, new UnsupportedTypeFilter()));
                    if (filteredList3.size() <= 1) {
                        groupViewHolder.groupPowerButtonLayout.setVisibility(View.GONE);
                    } else {
                        groupViewHolder.groupPowerButtonLayout.setVisibility(View.VISIBLE);
                    }
                    Collection<Device> filteredList = Collections2.filter(devices, new ActiveDevicePredicate(this));
                    if (filteredList.size() == 0) {
                        groupViewHolder.seekBarAll.setVisibility(View.GONE);
                    } else {
                        groupViewHolder.seekBarAll.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // assign value
                Device device = devices.get(position - 1);
                PowerState2 powerState = device.retryCount > 0 ? device.getPowerState() : device.getPowerState();
                ViewHolder viewHolder = (ViewHolder) holder;
                // Appended on each bind; the list is emptied on resume and on each full rebuild.
                swipeLayouts.add(viewHolder.swipeLayout);

                // Thermostat rows stay usable during a refresh window; other rows count as busy.
                boolean isDeviceBusy = isRefreshing && !Device.isThermostatAlt(device.deviceType);
                boolean workingInProgress = false;
                // A row is enabled only when the device's stored state is live, it is not the row
                // waiting on its own power change, and it is not busy from a refresh.
                boolean enabled = device.isStoredLive() && viewHolder.lastPowerPosition != position && !isDeviceBusy;
                DeviceSetting circadianProfile = circadianProfiles.get(device.serverId);
                // Plug rows: only relay-output devices show the countdown. For a device where
                // isDin1000Type() holds, the countdown icon follows enabled alone; others also
                // need power on. The icon is selected only when countdown is enabled, the device
                // is on and the row is enabled.
                if (holder.getItemViewType() == 1) {
                    // plug

                    if (device.isRelayOutputDevice()) {
                        viewHolder.countDownIcon.setVisibility(View.VISIBLE);
                        viewHolder.countDownLabel.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.countDownIcon.setVisibility(View.GONE);
                        viewHolder.countDownLabel.setVisibility(View.GONE);
                    }
                    if (device.isStoredLive()) {
                        boolean countdownEnabled = device.countdownEnabled;
                        viewHolder.powerButton.setSelected(powerState == PowerState2.On);
                        viewHolder.countDownIcon.setSelected(countdownEnabled && powerState == PowerState2.On && enabled);
                        if (device.isDin1000Type()) {
                            viewHolder.countDownIcon.setEnabled(enabled);
                        } else {
                            viewHolder.countDownIcon.setEnabled(enabled && powerState == PowerState2.On);
                        }
                    } else {
                        viewHolder.countDownIcon.setEnabled(false);
                        viewHolder.countDownIcon.setSelected(false);
                    }
                    // A countdown of 0 is shown as the 30-minute default, e.g. "30m".
                    int countDown = device.getCountdownTime();
                    if (countDown == 0) {
                        countDown = 30;
                    }
                    viewHolder.countDownLabel.setText(String.format("%dm", countDown));
                } else if (viewHolder.getItemViewType() == 3) {
                    MeshDevice meshDevice = MeshCache.getInstance().getDeviceFor(device, AppPreferences.instance.getCurrentSectorHouseholdId());
                    ThermostatSettings settings = sensorSettingsByDevice.get(device.serverId);
                    workingInProgress = meshDevice != null && meshDevice.state.initialized && device.isStoredLive() && powerState == PowerState2.On && viewHolder.lastPowerPosition != position && !isDeviceBusy;
                    if (settings != null && meshDevice != null) {
                        // The displayed temperature is state.signalLevel for the AmbientAndFloor
                        // and Ambient modes and state.batteryLevel for any other mode.
                        float temperature;
                        if (settings.sensorMode == ThermostatSettings.SensorMode.AmbientAndFloor) {
                            temperature = meshDevice.state.signalLevel;
                        } else if (settings.sensorMode == ThermostatSettings.SensorMode.Ambient) {
                            temperature = meshDevice.state.signalLevel;
                        } else {
                            temperature = meshDevice.state.batteryLevel;
                        }
                        // Normal mode shows the three threshold buttons, the current target and
                        // the three preset temperatures; any other mode shows only the min button.
                        if (settings.operatingMode == ThermostatSettings.OperatingMode.Normal) {
                            viewHolder.normalThresholdButtons.setVisibility(View.VISIBLE);
                            viewHolder.basicHeatMinButton.setVisibility(View.GONE);
                            viewHolder.targetThresholdText.setText(workingInProgress ? UiHelper.formatDegrees(meshDevice.state.rssiValue) : "--");

                            viewHolder.minTemperature.setText(UiHelper.formatDegrees(settings.awayThreshold));
                            viewHolder.comfortTemperature.setText(UiHelper.formatDegrees(settings.homeThreshold));
                            viewHolder.ecoTemperature.setText(UiHelper.formatDegrees(settings.nightThreshold));

                            // A preset button is at full alpha only when its threshold equals the
                            // current target in state.rssiValue and controls are working; the min
                            // button also requires the device not to be busy.
                            viewHolder.minButton.setAlpha(settings.awayThreshold == meshDevice.state.rssiValue && !meshDevice.state.isBusy && workingInProgress ? 1.0f : 0.5f);
                            viewHolder.comfortButton.setAlpha(settings.homeThreshold == meshDevice.state.rssiValue && workingInProgress ? 1.0f : 0.5f);
                            viewHolder.ecoButton.setAlpha(settings.nightThreshold == meshDevice.state.rssiValue && workingInProgress ? 1.0f : 0.5f);

                            viewHolder.comfortButton.setEnabled(workingInProgress);
                            viewHolder.minButton.setEnabled(workingInProgress);
                            viewHolder.ecoButton.setEnabled(workingInProgress);
                        } else {
                            viewHolder.normalThresholdButtons.setVisibility(View.GONE);
                            viewHolder.basicHeatMinButton.setVisibility(View.VISIBLE);
                            // Integer division truncates: state.maxHops 215 gives 21, and any
                            // value below 10 gives 0, which shows "--".
                            int thresholdTenths = meshDevice.state.maxHops / 10;
                            viewHolder.targetThresholdText.setText(workingInProgress ? thresholdTenths == 0 ? "--" : String.valueOf(thresholdTenths)
                                  : "--");

                            viewHolder.basicHeatMinTemperature.setText(UiHelper.formatDegrees(settings.awayThreshold));

                            viewHolder.basicHeatMinButton.setAlpha(settings.awayThreshold == meshDevice.state.rssiValue && workingInProgress ? 1.0f : 0.5f);

                            viewHolder.basicHeatMinButton.setEnabled(workingInProgress);
                        }
                        viewHolder.powerButton.setSelected(powerState == PowerState2.On);
                        viewHolder.currentThresholdPlus.setEnabled(workingInProgress);
                        viewHolder.currentThresholdMinus.setEnabled(workingInProgress);
                        // The alarm check switches on sensorMode.ordinal(), so cases 0, 1 and 2
                        // follow SensorMode's declaration order. Mask 0x1C covers bits 2 to 4 and
                        // 0x13 bits 0, 1 and 4; case 2 picks between them by
                        // displayThresholdTemperature. Example: in case 1, packetCount 0x02 gives
                        // 0x02 & 0x13 = 2, an alarm.
                        if (workingInProgress) {
                            viewHolder.currentTemperatureText.setText(UiHelper.formatDegrees(temperature));
                            int alarm = meshDevice.state.packetCount;
                            boolean hasAlarm = false;
                            switch (settings.sensorMode.ordinal()) {
                                case 0: {
                                    hasAlarm = (alarm & 0x1C) > 0;
                                    break;
                                }
                                case 1: {
                                    hasAlarm = (alarm & 0x13) > 0;
                                    break;
                                }
                                case 2: {
                                    if (settings.displayThresholdTemperature) {
                                        hasAlarm = (alarm & 0x13) > 0;
                                    } else {
                                        hasAlarm = (alarm & 0x1C) > 0;
                                    }
                                    break;
                                }
                            }
                            // An alarm replaces the temperature with a code chosen in priority
                            // order: bit 0x10, then 0x01, then 0x0C, then 0x02. Example: 0x12 has
                            // 0x10 set and shows "EEE" though 0x02 is also set; 0x04 shows "E2".
                            if (hasAlarm) {
                                String text;
                                if ((alarm & 0x10) > 0) {
                                    text = "EEE";
                                } else if ((alarm & 0x01) > 0) {
                                    text = "FFF";
                                } else if ((alarm & 0x0C) > 0) {
                                    text = "E2";
                                } else if ((alarm & 0x02) > 0) {
                                    text = "E1";
                                } else {
                                    text = "";
                                }
                                viewHolder.currentTemperatureText.setText(text);
                            }
                        } else {
                            viewHolder.currentTemperatureText.setText("--");
                        }
                        // Text colour follows the working state, not the alarm.
                        viewHolder.currentTemperatureText.setTextColor(ContextCompat.getColor(GroupControlActivity.this, workingInProgress ? R.color.colorMainText : R.color.colorSecondaryText));
                        // child lock
                        viewHolder.childLockButton.setSelected(meshDevice.state.isPaired);
                        viewHolder.childLockButton.setAlpha(workingInProgress ? 1.0f : 0.5f);
                        viewHolder.childLockButton.setEnabled(workingInProgress);
                        // heating
                        viewHolder.heatingIcon.setAlpha(meshDevice.state.isSynced && workingInProgress ? 1.0f : 0.5f);
                        viewHolder.targetThresholdLayout.setAlpha(workingInProgress ? 1.0f : 0.5f);
                        // Fault mode needs bit 0x20 of packetCount and any sensor mode other than
                        // Ambient. It hides the heating icon and target, shows the error icon, and
                        // makes the threshold buttons INVISIBLE, which keeps their space, rather
                        // than GONE.
                        boolean isFaultMode = (meshDevice.state.packetCount & 0x20) > 0 && (settings.sensorMode != ThermostatSettings.SensorMode.Ambient);
                        if (isFaultMode) {
                            viewHolder.heatingIcon.setVisibility(View.GONE);
                            viewHolder.targetThresholdLayout.setVisibility(View.GONE);

                            viewHolder.heatingErrorIcon.setVisibility(View.VISIBLE);

                            viewHolder.thresholdButtonLayout.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.heatingIcon.setVisibility(View.VISIBLE);
                            viewHolder.targetThresholdLayout.setVisibility(View.VISIBLE);

                            viewHolder.heatingErrorIcon.setVisibility(View.GONE);
                            viewHolder.thresholdButtonLayout.setVisibility(View.VISIBLE);
                        }
                        // open window
                        if (meshDevice.state.isSecure && settings.sensorMode != ThermostatSettings.SensorMode.Floor) {
                            viewHolder.windowIcon.setVisibility(View.VISIBLE);
                            if (meshDevice.state.isRelay && workingInProgress) {
                                Glide.with(GroupControlActivity.this)
                                        .load(R.drawable.thermostat_open_window_icon)
                                        .into(viewHolder.windowIcon);
                            } else {
                                Glide.with(GroupControlActivity.this)
                                        .load(R.drawable.thermostat_open_window_gray)
                                        .into(viewHolder.windowIcon);
                            }
                        } else {
                            viewHolder.windowIcon.setVisibility(View.GONE);
                        }
                        // basic heat or normal mode
                        if (settings.operatingMode == ThermostatSettings.OperatingMode.BasicHeat) {
                            viewHolder.basicHeatIcon.setVisibility(View.VISIBLE);
                            if (workingInProgress) {
                                Glide.with(GroupControlActivity.this)
                                        .load(R.drawable.thermostat_basic_heat)
                                        .into(viewHolder.basicHeatIcon);
                            } else {
                                Glide.with(GroupControlActivity.this)
                                        .load(R.drawable.thermostat_basic_heat_gray)
                                        .into(viewHolder.basicHeatIcon);
                            }
                        } else {
                            viewHolder.basicHeatIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // dimmer
                    if (device.isRgbcctDevice()) {
                        int value1 = device.retryCount > 0 ? device.getStoredWarmWhite() : device.getStoredWarmWhite();
                        SeekBarUtils.setSeekBarValue(viewHolder.twSeekBar, value1, true);

                        viewHolder.twLevelTv.setText(device.getKelvinForIndex(value1) + "K");
                        // The colour-temperature slider's listener is attached on bind because the
                        // holder's constructor only attaches the brightness slider.
                        viewHolder.twSeekBar.setOnSeekChangeListener(viewHolder);
                        viewHolder.twSeekBar.setEnabled(enabled);
                        // Both seek bars carry the device index (row minus one); the listeners
                        // read it back with getTag.
                        viewHolder.twSeekBar.setTag(position - 1);
                        viewHolder.twLevelTv.setEnabled(enabled);
                        viewHolder.clearPresetSelection();

                        final int warmWhite = device.retryCount > 0 ? device.getStoredWarmWhite() : device.getStoredWarmWhite();
                        final int brightness = device.retryCount > 0 ? device.getStoredLevel() : device.getStoredLevel();

                        // Circadian mode counts as active only for an enabled, powered row; a
                        // device with retries pending uses its target flag, others the current
                        // one.
                        boolean circadianModeEnabled = enabled && powerState.powerOn() && (device.retryCount > 0 ? device.targetCircadianEnabled : device.isCircadianEnabled());

                        // The circadian button joins the preset row, raising the weight sum from 4
                        // to 5, only when the device's profile is enabled and gateways exist.
                        if (circadianProfile != null && circadianProfile.enabled && hasUserGateways) {
                            if (viewHolder.circadianBtn != null) {
                                viewHolder.circadianBtn.setEnabled(enabled);
                                viewHolder.circadianBtn.setVisibility(View.VISIBLE);
                                viewHolder.presetsLayout.setWeightSum(5);
                                viewHolder.circadianBtn.setSelected(circadianModeEnabled);
                            }
                        } else {
                            viewHolder.presetsLayout.setWeightSum(4);
                            viewHolder.circadianBtn.setVisibility(View.GONE);
                        }
                        // dynamic presets
                        List<NamedValue> rgbcctPresets = presetsByDevice.get(device);
                        if (rgbcctPresets != null) {
                            for (int index = 0; index < rgbcctPresets.size(); index++) {
                                final NamedValue preset = rgbcctPresets.get(index);
                                viewHolder.presetBtns.get(index).setText(preset.label);
                                viewHolder.presetBtns.get(index).setEnabled(enabled);
                                viewHolder.presetBtns.get(index).setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        // switch to the selected level and kelvin
                                        DeviceManager manager = UserDeviceManager.getInstance();
                                        int presetLevel = preset.index;
                                        int presetWarmWhite = preset.order;
                                        boolean levelOnly = device.isTunableWhiteDevice() && presetLevel == 101;
                                        MeshDevice presetDevice = MeshCache.getInstance().getOrCreateDevice(device, manager.householdId);
                                        Runnable levelTask = () -> presetDevice.setDimmerLevel(presetLevel);
                                        manager.callbackThread.getHandler().post(levelTask);
                                        if (!levelOnly) {
                                            Runnable warmWhiteTask = () -> presetDevice.setDimmerCCTLevel(presetWarmWhite);
                                            manager.callbackThread.getHandler().postDelayed(warmWhiteTask, 2000L);
                                        }
                                        // The tapped preset is selected immediately and the row
                                        // enters its two-second busy period.
                                        viewHolder.clearPresetSelection();

                                        v.setSelected(true);
                                        viewHolder.startPowerBusy();
                                        adapter.notifyItemChanged(position - 1);
                                    }
                                });
                                // An off device shows no preset; otherwise a preset is selected
                                // when brightness is within 1 of its level, the warm-white index
                                // matches exactly and circadian mode is not active. Example:
                                // brightness 49 matches a level-50 preset with the same index; 47
                                // does not.
                                if (powerState == PowerState2.Off) {
                                    viewHolder.clearPresetSelection();
                                } else if (Math.abs(brightness - preset.index) <= 1 && warmWhite == preset.order && !circadianModeEnabled) {
                                    viewHolder.clearPresetSelection();
                                    viewHolder.presetBtns.get(index).setSelected(true);
                                }
                            }
                        }
                    }
                    // Plain and RGBCCT dimmers show brightness 0 when the device is not On,
                    // otherwise its stored level.
                    int brightness = 0;
                    if (powerState == PowerState2.On) {
                        brightness = device.retryCount > 0 ? device.getStoredLevel() : device.getStoredLevel();
                    }
                    String logTag = GroupControlActivity.this.tag;
                    String logText = "Set brightness %s, retry count : %d, bridgtness : %d";
                    String.format(logText, device.name, device.retryCount, brightness);
                    SeekBarUtils.setSeekBarValue(viewHolder.seekBar, brightness, false);
                    viewHolder.percentage.setText(brightness + "%");
                    viewHolder.powerButton.setSelected(powerState == PowerState2.On);
                    viewHolder.percentage.setEnabled(enabled);
                    viewHolder.seekBar.setTag(position - 1);
                    viewHolder.seekBar.setEnabled(enabled);
                }
                // Applies to every row type; the brightness slider is set again only where the
                // layout has one.
                viewHolder.powerButton.setEnabled(enabled);
                if (viewHolder.seekBar != null) {
                    viewHolder.seekBar.setEnabled(enabled);
                }
                // dim the name of the device that is being transferred
                Device transferingDevice = null;
                if (viewModel.pendingRequest != null && viewModel.pendingRequest.state == Job.JobState.Processing) {
                    transferingDevice = viewModel.pendingRequest.device;
                }
                boolean isInTransferMode = device.equals(transferingDevice);
                String deviceName = device.name;
                if (debugMode) {
                    deviceName = String.format("(%s,%d) %s", Integer.toHexString(device.meshId), device.meshId, device.name);
                }
                viewHolder.deviceName.setText(deviceName);
                viewHolder.deviceName.setAlpha(isInTransferMode ? 0.5f : 1);
                viewHolder.deviceName.setTextColor(ContextCompat.getColor(GroupControlActivity.this, enabled && !isInTransferMode ? R.color.colorMainText : R.color.colorSecondaryText));
                // Multimap.get returns an empty collection for a device without timers, so these
                // size checks do not see null.
                Collection<TimerSetting> settings = timersByDevice.get(device.serverId);
                Collection<TimerSetting> enabledSettings = enabledTimersByDevice.get(device.serverId);
                viewHolder.timerIcon.setVisibility(settings.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.timerIcon.setSelected(enabled && enabledSettings.size() > 0);

                // The spinner shows while the row waits on its own power change or a refresh keeps
                // it busy.
                viewHolder.workingIndicator.setVisibility(viewHolder.lastPowerPosition != position && !isDeviceBusy ? View.INVISIBLE : View.VISIBLE);
                viewHolder.swipeLayout.setSwipeEnabled(isAdmin);
                // Opening records which row is open and closes every other layout in swipeLayouts;
                // closing the recorded row resets swipedPosition to -100 so the list loop may
                // rebuild again.
                SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
                    @Override public void onUpdate(SwipeLayout layout, int n1, int n2) { }

                    @Override public void onOpen(SwipeLayout layout) {
                        if (swipedPosition == -100) {
                            swipedPosition = position - 1;
                        } else if (swipedPosition != position - 1) {
                            swipedPosition = position - 1;
                        }
                        for (int index = 0; index < swipeLayouts.size(); index++) {
                            if (index != swipedPosition) {
                                swipeLayouts.get(index).close();
                            }
                        }
                    }

                    @Override public void onHandRelease(SwipeLayout layout, float n1, float n2) { }

                    @Override public void onStartOpen(SwipeLayout layout) { }

                    @Override public void onClose(SwipeLayout layout) {
                        if (swipedPosition == position - 1) {
                            swipedPosition = -100;
                        }
                    }

                    @Override public void onStartClose(SwipeLayout layout) { }
                };
                viewHolder.swipeLayout.addSwipeListener(listener);
            }
        }

        /**
         * Only the header type gets GroupViewHolder; all device types share ViewHolder over
         * different layouts, with the plain dimmer layout used for type 0 and any other unmatched
         * type.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == 99) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_control_item_group, parent, false);
                return new GroupViewHolder(view);
            } else if (viewType == 1) {
                // plug
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_control_item_plug, parent, false);
            } else if (viewType == 2) {
                // rgbcct dimmer
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_control_item_twdimmer, parent, false);
            } else if (viewType == 3) {
                // thermostat
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_control_item_thermostat, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_control_item, parent, false);
            }
            return new ViewHolder(view);
        }
    }

    /**
     * Holder for every device row type. It implements the slider callbacks for its brightness and
     * colour-temperature sliders and the tap handlers for power and the thermostat min button, and
     * it writes activity-wide state such as pendingChange and isPowerBusy.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnSeekChangeListener {
        public final GroupControlActivity activity = GroupControlActivity.this;
        @BindView(R.id.seek_bar)
        public IndicatorSeekBar seekBar;
        @BindView(R.id.tw_seek_bar)
        public IndicatorSeekBar twSeekBar;
        @BindView(R.id.tw_level_tv)
        public TextView twLevelTv;
        @BindView(R.id.percentage)
        public TextView percentage;
        @BindView(R.id.device_name)
        public TextView deviceName;
        @BindView(R.id.light_switch)
        public Button powerButton;
        @BindView(R.id.timer_icon)
        public ImageView timerIcon;
        @BindView(R.id.circadian_btn)
        public TextView circadianBtn;
        @BindView(R.id.progressBar)
        public ProgressBar workingIndicator;
        @BindView(R.id.count_down_icon)
        public ImageView countDownIcon;
        @BindView(R.id.count_down_text)
        public TextView countDownLabel;
        @BindView(R.id.swipe_layout)
        public SwipeLayout swipeLayout;
        @BindViews({ R.id.preset_1, R.id.preset_2, R.id.preset_3, R.id.preset_4 })
        public List<TextView> presetBtns;
        @BindView(R.id.presets_layout)
        public LinearLayout presetsLayout;
        /**
         * Layout position this row was busy at, or -1; set by startPowerBusy and reset two seconds
         * later. Binding compares it with the adapter position to disable the row.
         */
        public int lastPowerPosition = -1;
        @BindView(R.id.baisc_heat_icon)
        public ImageView basicHeatIcon;
        @BindView(R.id.basic_heat_min_button)
        public ConstraintLayout basicHeatMinButton;
        @BindView(R.id.basic_heat_min_temperature)
        public TextView basicHeatMinTemperature;
        @BindView(R.id.comfort_button)
        public ConstraintLayout comfortButton;
        @BindView(R.id.comfort_temperature)
        public TextView comfortTemperature;
        @BindView(R.id.eco_button)
        public ConstraintLayout ecoButton;
        @BindView(R.id.eco_temperature)
        public TextView ecoTemperature;
        @BindView(R.id.min_button)
        public ConstraintLayout minButton;
        @BindView(R.id.min_temperature)
        public TextView minTemperature;
        @BindView(R.id.normal_threshold_button_layout)
        public ConstraintLayout normalThresholdButtons;
        @BindView(R.id.target_threshold_text)
        public TextView targetThresholdText;
        @BindView(R.id.child_lock_icon)
        public Button childLockButton;
        @BindView(R.id.current_temperature_text)
        public TextView currentTemperatureText;
        @BindView(R.id.thermostat_heating_icon)
        public ImageView heatingErrorIcon;
        @BindView(R.id.thermostat_heating_icon2)
        public ImageView heatingIcon;
        @BindView(R.id.sensor_icon)
        public ImageView windowIcon;
        @BindView(R.id.thermostat_target_threshold_layout)
        public ConstraintLayout targetThresholdLayout;
        @BindView(R.id.thermostat_threshold_plus)
        public TextView currentThresholdPlus;
        @BindView(R.id.current_threshold_minus)
        public TextView currentThresholdMinus;
        @BindView(R.id.threshold_button_layout)
        public ConstraintLayout thresholdButtonLayout;

        /**
         * Any seek bar other than the brightness slider is the colour-temperature slider.
         */
        @Override public void onIndicatorSetup(IndicatorSeekBar seekBar) {
            boolean isWarm = seekBar != this.seekBar;
            SeekBarUtils.setTuningMode(seekBar, true, isWarm);
        }

        /**
         * Deselects all preset buttons and the circadian button, which may be absent from the
         * layout.
         */
        public void clearPresetSelection() {
            for (TextView textView : presetBtns)
                textView.setSelected(false);
            if (circadianBtn != null) {
                circadianBtn.setSelected(false);
            }
        }

        /**
         * Swiping is disabled for the length of the drag, power is marked on when brightness is
         * dragged on an off row, and pendingChange points at the tagged device. visible is true
         * for the colour-temperature slider, which syncRunnable sends with setLevelNow; brightness
         * goes through queueLevelChange. The sync loop restarts immediately.
         */
        @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            this.swipeLayout.setSwipeEnabled(false);
            boolean isWarm = seekBar != this.seekBar;
            SeekBarUtils.setTuningMode(seekBar, false, isWarm);
            if (!powerButton.isSelected() && this.seekBar == seekBar) { // manually switch the power on
                powerButton.setSelected(true);
            }
            int position = (Integer) seekBar.getTag();
            pendingChange.value = devices.get(position);
            pendingChange.visible = seekBar != this.seekBar;
            pendingChange.enabled = true;
            syncHandler.removeCallbacks(syncRunnable);
            syncHandler.postDelayed(syncRunnable, 0);
            UserDeviceManager.getInstance().extensionMessagesPaused = true;
        }

        /**
         * Returns early when disconnected, leaving swiping disabled and pendingChange enabled
         * until a later release or onPause. Otherwise the final value is sent once, with
         * brightness held at 1 or more (a release at 0 sends 1), pendingChange is cleared, RGBCCT
         * rows reselect the matching preset, the group state is refreshed and the row's busy
         * period starts.
         */
        @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                return;
            }
            swipeLayout.setSwipeEnabled(isAdmin);
            int position = (Integer) seekBar.getTag();
            // A release whose tag is outside the current device list is ignored.
            if (position < devices.size()) {
                Device device = devices.get(position);
                List<NamedValue> presets = presetsByDevice.get(device);
                UserDeviceManager.getInstance().extensionMessagesPaused = false;
                if (seekBar == this.seekBar) {
                    UserDeviceManager.getInstance().queueLevelChange(device, Math.max(seekBar.getProgress(), 1));
                } else {
                    UserDeviceManager.getInstance().setLevelNow(device, seekBar.getProgress());
                }
                pendingChange.value = null;
                pendingChange.enabled = false;
                pendingChange.hasValue = false;
                if (device.isRgbcctDevice()) {
                    clearPresetSelection();
                    for (int i = 0; i < presets.size(); i++) {
                        NamedValue preset = presets.get(i);
                        if (preset.order == twSeekBar.getProgress() && Math.abs(seekBar.getProgress() - preset.index) <= 1) {
                            presetBtns.get(i).setSelected(true);
                            break;
                        }
                    }
                }
                refreshGroup(GroupControlActivity.this);
                startPowerBusy();
            }
        }

        /**
         * Like the header handler, but a value of 0 is raised to 1 and still applied. The
         * percentage or Kelvin label follows the drag, and a new value is stored in pendingChange
         * for syncRunnable.
         */
        @Override public void onSeeking(SeekParams seekParams) {
            if (seekParams.fromUser) {
                if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                    if (!toastHelper.visible) {
                        String msg = getString(R.string.bridge_not_connected);
                        toastHelper.showMessage(msg, null);
                    }
                    return;
                }
                int progress = seekParams.progress;
                IndicatorSeekBar seekBar = seekParams.seekBar;
                if (progress <= 0) progress = 1;
                tagForRefresh(GroupControlActivity.this);
                if (seekBar == this.seekBar) {
                    SeekBarUtils.setProgress(seekBar, progress);
                    percentage.setText(progress + "%");
                } else { // CCT
                    SeekBarUtils.setWarmWhiteProgress(seekBar, progress);
                    Device device = devices.get((int)seekBar.getTag());
                    int kelvin = device.getKelvinForIndex(progress);
                    twLevelTv.setText(kelvin + "K");
                }
                if (pendingChange.selectedIndex != progress) {
                    pendingChange.hasValue = true;
                    pendingChange.selectedIndex = progress;
                }

            }
        }

        /**
         * Uses the tag set during binding to pick the device whose range mode converts the rounded
         * value to Kelvin.
         */
        @Override public String formatIndicatorText(IndicatorSeekBar seekBar, float i) {
            int temp = Math.round(i);
            int pos = (int) seekBar.getTag();
            RangeMode mode = devices.get(pos).ledType;
            if (mode == RangeMode.LowerRange) {
                return String.valueOf(Device.getKelvinLowRange(temp));
            } else {
                return String.valueOf(Device.getKelvinStandard(temp));
            }
        }

        /**
         * Thermostat min-temperature button, optional because other row layouts lack it. Without
         * settings it does nothing. Until the user opts out with the dialog's checkbox, a
         * confirmation is shown and Yes calls setDeviceThreshold directly; after opting out, a
         * ThresholdTask is posted to the callback thread. Both paths set the target text to the
         * away threshold.
         */
        @OnClick @Optional public void onAwayThresholdButtonClick() {
            int position = this.getLayoutPosition() - 1;
            Device device = devices.get(position);
            ThermostatSettings settings = sensorSettingsByDevice.get(device.serverId);
            if (settings == null) {
                return;
            } else if (!PreferenceManager.getDefaultSharedPreferences(GroupControlActivity.this).getBoolean("THERMOSTAT_MIN_BUTTON_REMINDER", false)) {
                // show warning
                View rootView = getLayoutInflater().inflate(R.layout.level_change_reminder, null);
                final CheckBox checkBox = rootView.findViewById(R.id.confirm_check_box);
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupControlActivity.this);
                builder.setTitle(R.string.warning).setView(rootView);
                builder.setMessage(R.string.thermostat_min_button_warning);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (checkBox != null && checkBox.isChecked()) {
                            PreferenceManager.getDefaultSharedPreferences(GroupControlActivity.this).edit().putBoolean("THERMOSTAT_MIN_BUTTON_REMINDER", true).apply();
                        }
                        UserDeviceManager.getInstance().setDeviceThreshold(device, HeatingMode.Min);
                        targetThresholdText.setText(UiHelper.formatDegrees(settings.awayThreshold));
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                UserDeviceManager manager = UserDeviceManager.getInstance();
                manager.callbackThread.getHandler().post(new UserDeviceManager.ThresholdTask(manager, device, HeatingMode.Min));
                targetThresholdText.setText(UiHelper.formatDegrees(settings.awayThreshold));
            }
        }

        /**
         * Device power toggle. Non-relay devices flip the button and show 0 when turning off or
         * the stored level when turning on; a thermostat that is on asks for confirmation through
         * the dialog listeners and returns; other relay devices flip and recompute the countdown
         * icon. Pulse-mode pills request repeated status instead of a power command. Each path
         * that sends also refreshes the group and starts the busy period.
         */
        @OnClick public void onPowerButtonClicked() {
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                toastHelper.showMessage(getString(R.string.bridge_not_connected), null);
                return;
            }
            int position = this.getLayoutPosition() - 1;
            Device clickedDevice = devices.get(position);
            PowerState2 powerState;
            if (clickedDevice.isNonRelayDevice()) {
                int level = 0;
                if (powerButton.isSelected()) {
                    powerState = PowerState2.Off;
                    powerButton.setSelected(false);
                } else {
                    level = clickedDevice.retryCount > 0 ? clickedDevice.getStoredLevel() : clickedDevice.getStoredLevel();
                    powerButton.setSelected(true);
                    powerState = PowerState2.On;
                }
                if (seekBar != null) {
                    SeekBarUtils.setSeekBarValue(seekBar, level, false);
                    percentage.setText(level + "%");
                }
            } else {
                if (Device.isThermostatAlt(clickedDevice.deviceType) && clickedDevice.getPowerState() == PowerState2.On) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupControlActivity.this);
                    builder.setTitle(R.string.warning);
                    builder.setMessage(R.string.power_off_thermostat_message);
                    builder.setNegativeButton(R.string.no, new DeviceDialogCancelListener(this));
                    builder.setPositiveButton(R.string.yes, new PowerOffClickListener(this, clickedDevice));
                    builder.show();
                    return;
                } else {
                    powerButton.setSelected(!powerButton.isSelected());
                    if (powerButton.isSelected()) {
                        powerState = PowerState2.On;
                    } else {
                        powerState = PowerState2.Off;
                    }
                    if (countDownIcon != null) {
                        if (clickedDevice.isRelayOutputDevice()) {
                            countDownIcon.setVisibility(View.VISIBLE);
                            if (clickedDevice.isDin1000Type()) {
                                countDownIcon.setEnabled(lastPowerPosition != getLayoutPosition() && !isRefreshing);
                            } else {
                                countDownIcon.setEnabled(lastPowerPosition != getLayoutPosition() && !isRefreshing && powerState == PowerState2.On);
                            }
                        } else {
                            countDownIcon.setVisibility(View.GONE);
                            countDownIcon.setEnabled(false);
                        }
                    }
                }
            }
            if (clickedDevice.isRgbcctDevice()) {
                List<NamedValue> presets = presetsByDevice.get(clickedDevice);
                if (powerButton.isSelected()) {
                    clearPresetSelection();
                    for (int i = 0; i < presets.size(); i++) {
                        NamedValue preset = presets.get(i);
                        if (preset.order == twSeekBar.getProgress() && Math.abs(seekBar.getProgress() - preset.index) <= 1) {
                            // select the preset matching the current levels
                            presetBtns.get(i).setSelected(true);
                            break;
                        }
                    }
                } else {
                    clearPresetSelection();
                }
            }
            if (clickedDevice.isOnOffPill() && clickedDevice.relayMode == Device.RelayMode.Pulse) {
                UserDeviceManager.getInstance().requestStatusRepeatedly(clickedDevice);
            } else {
                UserDeviceManager manager = UserDeviceManager.getInstance();
                manager.callbackThread.getHandler().post(new UserDeviceManager.SetPowerTask(manager, clickedDevice, powerState));
            }
            refreshGroup(GroupControlActivity.this);
            startPowerBusy();
        }

        /**
         * Marks this row busy for two seconds: disables its power button and slider, shows the
         * spinner and sets the shared isPowerBusy. The first notify is posted so the row rebinds
         * with lastPowerPosition already set; the delayed task restores everything. Busy periods
         * on two rows share isPowerBusy, so the first to end clears it for both.
         */
        public final void startPowerBusy() {
            lastPowerPosition = this.getLayoutPosition();
            isPowerBusy = true;
            powerButton.setEnabled(false);
            if (seekBar != null) {
                seekBar.setEnabled(false);
            }
            workingIndicator.setVisibility(View.VISIBLE);
            workingIndicator.post(new Runnable() {
                @Override public void run() {
                    adapter.notifyItemChanged(getLayoutPosition());
                }
            });
            workingIndicator.postDelayed(new Runnable() {
                @Override public void run() {
                    lastPowerPosition = -1;
                    isPowerBusy = false;
                    powerButton.setEnabled(true);
                    if (seekBar != null) {
                        seekBar.setEnabled(true);
                    }
                    workingIndicator.setVisibility(View.INVISIBLE);
                    adapter.notifyItemChanged(getLayoutPosition());
                }
            }, 2000);
        }

        /**
         * Only the brightness slider gets its listener here; the colour-temperature slider's is
         * attached on bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (seekBar != null) {
                seekBar.setOnSeekChangeListener(this);
            }
        }
    }

    public static void updateListStateFor(GroupControlActivity activity) {
        activity.updateListState();
    }

    /**
     * Opens the standard two-second refresh window.
     */
    public static void startRefreshing(GroupControlActivity activity) {
        activity.refreshAfterDelay(2000);
    }

    public static String tagForSync(GroupControlActivity activity) {
        return activity.tag;
    }

    public static String tagForRefresh(GroupControlActivity activity) {
        return activity.tag;
    }

    /**
     * Does nothing until both the device list and the group have loaded. Otherwise it asks the
     * mesh group for the current household to update its state and, only when the mesh cache has
     * that group, posts an adapter refresh to the list.
     */
    public static void refreshGroup(GroupControlActivity activity) {
        if (activity.devices == null || activity.group == null) {

        } else {
            MeshCache manager = MeshCache.getInstance();
            MeshGroup meshGroup = manager.getGroupFor(activity.group, AppPreferences.instance.getCurrentSectorHouseholdId());
            if (meshGroup != null) {
                meshGroup.updateState();
                activity.recyclerView.post(new RefreshAdapterIfPresentTask(activity));
            }
        }
    }

    /**
     * Opens a refresh window: sets isRefreshing, posts an adapter refresh and a list-state mark,
     * and after delay ms clears the flag and refreshes again. Windows do not extend each other:
     * with calls at 0 s and 1 s, both with 2000 ms, the first timer clears the flag at 2 s and the
     * second only refreshes again at 3 s.
     */
    public final void refreshAfterDelay(long delay) {
        this.isRefreshing = true;
        this.recyclerView.post(new RefreshAdapterTask(this));
        this.recyclerView.post(new Runnable() {
            @Override public void run() {
                updateListStateFor(GroupControlActivity.this);
            }
        });
        this.uiHandler.postDelayed(new Runnable() {
            @Override public void run() {
                isRefreshing = false;
                recyclerView.post(new RefreshAdapterTask(GroupControlActivity.this));
                updateListState();
            }
        }, delay);
    }

    /**
     * Both handlers belong to the main thread; listHandler drives the 200 ms rebuild loop and
     * syncHandler the 500 ms send loop.
     */
    public Handler listHandler = new Handler();
    public Handler syncHandler = new Handler();

    /**
     * Rebuilds the whole list, only when marked, when no drag is in progress and when no row is
     * swiped open (swipedPosition is -100). swipeLayouts is cleared first because the rebuild
     * binds every row again. It always reposts itself every 200 ms; onPause stops it.
     */
    public Runnable listRefreshRunnable = new Runnable() {
        @Override public void run() {
            if (needsListClear && !pendingChange.enabled && swipedPosition < 0) {
                needsListClear = false;
                swipeLayouts.clear();
                adapter.notifyDataSetChanged();
            }
            listHandler.postDelayed(this, 200);
        }
    };

    /**
     * Marks the list for rebuild unless a row is busy with a power change, in which case it clears
     * the mark, so a call made during the busy period does not cause a rebuild.
     */
    public final void updateListState() {
        needsListClear = !isPowerBusy;
    }

    /**
     * Incremented on each sync tick.
     */
    public long tickCount = 0;

    /**
     * Sends the latest drag value at most once per 500 ms tick, skipping earlier values set within
     * the same tick. Example: moves to 30, 42 and 57 between two ticks send only 57. Devices go
     * through setLevelNow or queueLevelChange and groups through RoomAssignCommand or
     * SetBrightnessCommand, chosen by pendingChange.visible.
     */
    public Runnable syncRunnable = new Runnable() {
        @Override public void run() {
            tagForSyncRun(GroupControlActivity.this);
            tickCount++;
            if (pendingChange.hasValue) {
                UserDeviceManager instance = UserDeviceManager.getInstance();
                pendingChange.hasValue = false;
                if (pendingChange.value instanceof Device) {
                    Device value = (Device) pendingChange.value;
                    if (pendingChange.visible) {
                        instance.setLevelNow(value, pendingChange.selectedIndex);
                    } else {
                        instance.queueLevelChange(value, pendingChange.selectedIndex);
                    }
                } else if (pendingChange.value instanceof Group) {
                    Group value = (Group) pendingChange.value;
                    if (pendingChange.visible) {
                        instance.callbackThread.getHandler().post(new RoomAssignCommand(instance, value, pendingChange.selectedIndex));
                    } else {
                        instance.callbackThread.getHandler().post(new SetBrightnessCommand(instance, value, pendingChange.selectedIndex));
                    }
                }
            }
            syncHandler.postDelayed(this, 500);
        }
    };

    public static String tagForSyncRun(GroupControlActivity activity) {
        return activity.tag;
    }
}
