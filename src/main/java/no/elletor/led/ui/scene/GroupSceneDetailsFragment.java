/*
 * Edits one group scene slot: which lights take part and how they are set. onCreate reads the
 * arguments, takes the activity-scoped SceneManagerViewModel and hands this fragment to observers
 * of the scene, its actions, the group's devices and the circadian settings. It also registers for
 * EventBus job events. DeviceAdapter binds displayedDevices from the fragment's maps. ViewHolder
 * edits write into SceneSetting entries and, in live view, go straight to the lights through
 * UserDeviceManager. Save commits the name and puts the lights back if in live view. saveScene
 * then starts GroupSceneSyncRunnable. The membership job's success leads to finishSync and the
 * scene job, and that job's success uploads and closes the screen.
 */
package no.elletor.led.ui.scene;

import app.db.dao.CircadianSettingDaoImpl;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.automation.viewmodel.SceneManagerViewModel;
import app.control.NamedValue;
import app.control.PowerState2;
import app.control.RangeSettings;
import app.control.job.sync.Job;
import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DataModelManager;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.core.TimerLock;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.home.CallbackFragment;
import app.scene.detail.listeners.BrightnessTask;
import app.scene.detail.listeners.CircadianClickListener;
import app.scene.detail.listeners.GroupDeviceListObserver;
import app.scene.detail.listeners.GroupSceneDevicesObserver;
import app.scene.detail.listeners.GroupSceneObserver;
import app.scene.detail.listeners.GroupSceneSyncRunnable;
import app.scene.detail.listeners.GroupScenesObserver;
import app.scene.detail.listeners.PresetClickListener2;
import app.util.SeekBarUtils;

import led.app.ui.home.dialog.LoadingDialog;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.widget.LiveViewAlertImage;

import org.greenrobot.eventbus.ThreadMode;

/**
 * One scene slot of a group (arguments "slot", "scene_number", "show_save"): which of the group's
 * lights take part and at what level, warm white, preset or circadian. Live view shows the
 * settings on the lights while editing; save sends them (GroupSceneSyncRunnable).
 */
public class GroupSceneDetailsFragment extends CallbackFragment {

    public ViewGroup rootLayout;
    public RecyclerView recyclerView;
    public SwitchCompat liveViewSwitch;
    public LiveViewAlertImage liveViewAlertImage;
    public EditText sceneNameEditText;

    public SceneManagerViewModel viewModel;
    public LoadingDialog progress;
    public DeviceAdapter adapter;
    /**
     * Created on the thread that builds the fragment. restoreDevices schedules on it, and
     * onDestroy drops everything still pending.
     */
    public Handler handler = new Handler();

    /**
     * -1 and -2 are the defaults when no argument is given. saveScene refuses a scene whose
     * sceneNumber is -2.
     */
    public int slot = -1;
    public int defaultSceneNumber = -2;
    public boolean showSave;
    /**
     * True only when this save turns a scene that was disabled into an enabled one.
     */
    public boolean isNewScene;
    public Scene scene;

    /**
     * All devices of the group, and those shown (lights that are not sensors).
     */
    public List<Device> devices = new ArrayList<>();
    public List<Device> displayedDevices = new ArrayList<>();
    /**
     * Keyed by device serverId. A device without an entry, or with one not enabled, is not in the
     * scene.
     */
    public Map<Long, SceneSetting> sceneSettings = new HashMap<>();
    /**
     * Levels from before live view, keyed by serverId; restoreDevices sends these back.
     */
    public Map<Long, RangeSettings> originalLevels = new HashMap<>();
    /**
     * Looked up with the Device being bound.
     */
    public Map<Device, List<NamedValue>> presetsByDevice = new HashMap<>();
    /**
     * A device whose entry here is enabled shows the circadian button.
     */
    public Map<Long, DeviceSetting> circadianByDeviceId = new HashMap<>();

    public boolean liveMode;
    public int liveDeviceCount;
    /**
     * The number of lights restoreDevices scheduled in its latest run.
     */
    public int restoreCount;
    /**
     * Edits not yet sent to the devices; the hosts ask before leaving while it is set.
     */
    public boolean notSavedToDevices;

    /**
     * The save: the settings to send (or only singleSetting on a retry of one device), the group
     * memberships sent first (syncTask) and the scene job.
     */
    public Map<Long, SceneSetting> settingsToSync = new HashMap<>();
    public List<Device> sentDevices = new ArrayList<>();
    public SceneSetting singleSetting;
    public Job syncTask;
    public Job job;

    /**
     * Static entry points for the listener classes. Both touch helpers mark unsent edits and then
     * call notifyDone.
     */
    public static void commitNameFrom(GroupSceneDetailsFragment fragment) {
        fragment.commitName();
    }

    public static void onDimmerTouched(GroupSceneDetailsFragment fragment) {
        fragment.notSavedToDevices = true;
        fragment.notifyDone();
    }

    public static void onPresetTouched(GroupSceneDetailsFragment fragment) {
        fragment.notSavedToDevices = true;
        fragment.notifyDone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            slot = args.getInt("slot", -1);
            defaultSceneNumber = args.getInt("scene_number", -2);
            showSave = args.getBoolean("show_save", false);
        }
        progress = new LoadingDialog(getActivity());
        setHasOptionsMenu(true);

        // Scoped to the activity, so the host and this fragment share one instance; slot picks
        // which scene's data is observed.
        viewModel = ViewModelProviders.of(getActivity()).get(SceneManagerViewModel.class);
        viewModel.getSceneLiveData(slot).observe(this, new GroupSceneObserver(this));
        viewModel.getSceneActions(slot).observe(this, new GroupScenesObserver(this));
        viewModel.groupActions.observe(this, new GroupSceneDevicesObserver(this, viewModel));
        ((CircadianSettingDaoImpl) DeviceSetting.deviceDao()).observeBySector(viewModel.sectorId)
                .observe(this, new GroupDeviceListObserver(this));

        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_scene_details, container, false);
        ButterKnife.bind(this, view);
        adapter = new DeviceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.group_details_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A menu save is always a full save, never a retry of one device.
            singleSetting = null;
            // A refused (empty) name stops the save.
            if (commitName()) {
                if (liveMode) {
                    liveViewSwitch.setChecked(false);
                    // saveScene runs only after the restore has finished, so the lights are back
                    // before the scene job starts.
                    restoreDevices(new Runnable() {
                        @Override
                        public void run() {
                            saveScene();
                        }
                    });
                } else {
                    saveScene();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Also drops a pending restore completion, so its finish() does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back: leaving live view puts the lights back first; unsent edits are confirmed.
     */
    public void handleBack() {
        // The result is ignored: an empty name shows the error and puts the old name back, and
        // Back still goes on.
        commitName();
        if (notSavedToDevices) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.setting_not_saved_to_devices)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            leave();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            leave();
        }
    }

    public final void leave() {
        if (liveMode) {
            restoreDevices(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        } else {
            getActivity().finish();
        }
    }

    /**
     * Takes the edited name; an empty one is refused and the old name put back.
     */
    public final boolean commitName() {
        if (scene == null) {
            // With no scene loaded there is nothing to commit, and callers go on.
            return true;
        }
        String name = sceneNameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            progress.showError(getString(R.string.error_message_name_empty), null);
            sceneNameEditText.setText(scene.name);
            return false;
        }
        // An unchanged name does not call notifyDone.
        if (!name.equals(scene.name)) {
            scene.name = name;
            notifyDone();
        }
        return true;
    }

    public final void saveScene() {
        // A scene left without an assigned number is reported as an error and not sent.
        if (scene.sceneNumber == -2) {
            progress.showError(getString(R.string.cannot_set_more_than_80_scenes), getString(R.string.error));
            return;
        }
        // The scene is enabled if any device setting is. Example: two settings, one enabled, give
        // true; none enabled saves the scene disabled.
        boolean enabled = false;
        for (SceneSetting setting : sceneSettings.values()) {
            if (setting.enabled) {
                enabled = true;
                break;
            }
        }
        isNewScene = !scene.enabled && enabled;
        scene.enabled = enabled;
        progress.show();
        AppState.runInBackground(new GroupSceneSyncRunnable(this));
    }

    /**
     * After the group memberships: sends the scene settings to the devices (off the main thread).
     */
    public void finishSync() {
        // The values are copied so the job gets a fixed list.
        final List<SceneSetting> list = new ArrayList<>(settingsToSync.values());
        // An earlier job is cancelled first, so only the newest job's events match job.
        if (job != null) {
            job.cancel();
        }
        job = UserDeviceManager.getInstance().createSceneTask(list);
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The counter starts at the first item. Example: 4 settings show "1/4"; later
                // steps come from onJobProgressChanged.
                progress.setMessage(String.format("%d/%d", 1, list.size()));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand result) {
        // Jobs are matched by identity. The membership job's success starts finishSync on a
        // background thread, as it expects.
        if (syncTask != null && result.job == syncTask) {
            syncTask = null;
            AppState.runInBackground(new Runnable() {
                @Override
                public void run() {
                    finishSync();
                }
            });
        } else if (job != null && result.job == job) {
            // Cleared before finishing, so nothing asks about unsent edits.
            notSavedToDevices = false;
            AppState.gatewayNetworkManager.requestUpload();
            progress.dismiss();
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask result) {
        // Either job failing ends the save, and the dialog names the devices of the failed
        // records.
        if ((job != null && result.job == job) || (syncTask != null && result.job == syncTask)) {
            // An upload is requested on failure too.
            AppState.gatewayNetworkManager.requestUpload();
            progress.dismiss();
            String message = String.format("%s \n\n%s", app.util.UiHelper.joinDeviceNames(getActivity(), result.records, 5),
                    getString(R.string.setting_failed_error_msg));
            AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message)
                    .show(getChildFragmentManager(), "dialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand update) {
        if (job != null && update.job == job) {
            // stage counts from zero: stage 0 of total 4 shows "1/4".
            progress.setMessage(String.format("%d/%d", update.stage + 1, update.total));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock timerLock) {
        // Unlike the menu save, singleSetting is left as it is, so a retry may cover only that one
        // device.
        saveScene();
    }

    /**
     * Ends live view: each light taking part gets its level from before, three times 100 ms
     * apart; then runnable runs.
     */
    public final void restoreDevices(final Runnable runnable) {
        // Cleared first, so edits made during the restore are not sent live.
        liveMode = false;
        progress.show(getString(R.string.restoring_device_status));
        restoreCount = 0;
        long delay = 0;
        for (final Device device : displayedDevices) {
            final RangeSettings original = originalLevels.get(device.serverId);
            SceneSetting setting = sceneSettings.get(device.serverId);
            // Only lights with a saved level and an enabled setting are restored.
            if (original == null || setting == null || !setting.enabled) {
                continue;
            }
            restoreCount++;
            // delay keeps growing across devices, so every send is 100 ms after the one before.
            // Example: two lights send at 0, 100 and 200, then at 300, 400 and 500, and the
            // completion runs at 600.
            for (int i = 0; i < 3; i++) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A light that was on gets its old level (lowerBound); one that was off
                        // gets its old power state.
                        if (original.setting.powerOn()) {
                            UserDeviceManager.getInstance().setLevelChecked(device, original.lowerBound);
                        } else {
                            UserDeviceManager.getInstance().setPower(device, original.setting);
                        }
                    }
                }, delay);
                delay += 100;
            }
        }
        // Scheduled after the last send. With nothing to restore the delay is 0, and it runs on
        // the next pass of the message loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, delay);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the tunable white layout with its warm white bar, presets and circadian
            // button; type 0 is the plain one.
            return displayedDevices.get(position).supportsTunableWhite() ? 1 : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? R.layout.recycler_view_scene_details_twdimmer_item
                    : R.layout.recycler_view_scene_details_item;
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(displayedDevices.get(position));
        }

        @Override
        public int getItemCount() {
            return displayedDevices.size();
        }
    }

    /**
     * One light: the box takes it into the scene, then power, level, and for tunable white the
     * warm white, presets and circadian.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnSeekChangeListener,
            CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        public final GroupSceneDetailsFragment fragment = GroupSceneDetailsFragment.this;
        public final TextView deviceName;
        public final CheckBox checkBox;
        public final ImageView failedIcon;
        public final View sceneControlsLayout;
        public final Button powerButton;
        public final IndicatorSeekBar seekBar;
        public final TextView percentage;
        public final View presetsLayout;
        public final IndicatorSeekBar twSeekbar;
        public final TextView colorTemperature;
        public final TextView circadianBtn;
        public final List<TextView> presetBtns;

        public ViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(R.id.device_name);
            checkBox = view.findViewById(R.id.checkbox);
            failedIcon = view.findViewById(R.id.failed_icon);
            sceneControlsLayout = view.findViewById(R.id.scene_controls_layout);
            powerButton = view.findViewById(R.id.power_button);
            seekBar = view.findViewById(R.id.seekbar);
            percentage = view.findViewById(R.id.percentage);
            presetsLayout = view.findViewById(R.id.preset_controls_layout);
            twSeekbar = view.findViewById(R.id.tw_seekbar);
            colorTemperature = view.findViewById(R.id.tw_temperature);
            circadianBtn = view.findViewById(R.id.circadian_button);
            // Empty for the plain layout, so preset loops do nothing there; otherwise it holds the
            // four preset buttons in order.
            presetBtns = twSeekbar == null ? new ArrayList<TextView>() : Arrays.asList(
                    (TextView) view.findViewById(R.id.preset1_button), (TextView) view.findViewById(R.id.preset2_button),
                    (TextView) view.findViewById(R.id.preset3_button), (TextView) view.findViewById(R.id.preset4_button));

            // Set once here; binding later calls setChecked, which is why onCheckedChanged filters
            // out unpressed changes.
            checkBox.setOnCheckedChangeListener(this);
            powerButton.setOnClickListener(this);
            seekBar.setOnSeekChangeListener(this);
            if (twSeekbar != null) {
                twSeekbar.setOnSeekChangeListener(this);
                circadianBtn.setOnClickListener(new CircadianClickListener(this, GroupSceneDetailsFragment.this));
                for (TextView button : presetBtns) {
                    button.setOnClickListener(new PresetClickListener2(this, GroupSceneDetailsFragment.this));
                }
            }
        }

        public Device device() {
            // Read from the current adapter position, so a handler acts on the device the row
            // shows now.
            return displayedDevices.get(getAdapterPosition());
        }

        public void bind(Device device) {
            SceneSetting setting = sceneSettings.get(device.serverId);
            boolean enabled = setting != null && setting.enabled;
            deviceName.setText(device.name);
            checkBox.setChecked(enabled);
            failedIcon.setVisibility(setting != null && setting.settingFailed ? View.VISIBLE : View.GONE);
            sceneControlsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (presetsLayout != null) {
                presetsLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
            if (!enabled) {
                return;
            }
            // A light set to off shows 0 on the bar and the label.
            int level = setting.power.powerOn() ? setting.level : 0;
            SeekBarUtils.setSeekBarValue(seekBar, level, false);
            percentage.setText(level + "%");
            powerButton.setSelected(setting.power.powerOn());
            if (twSeekbar != null) {
                SeekBarUtils.setSeekBarValue(twSeekbar, setting.warmWhite, true);
                colorTemperature.setText(device.getKelvinForIndex(setting.warmWhite) + "K");
                clearPresetSelection();
                List<NamedValue> presets = presetsByDevice.get(device);
                if (presets != null) {
                    // Bounded by both sizes. Example: 6 presets and 4 buttons fill 4.
                    for (int i = 0; i < presets.size() && i < presetBtns.size(); i++) {
                        NamedValue preset = presets.get(i);
                        presetBtns.get(i).setText(preset.label);
                        // A preset shows selected only when circadian is off, the power is On, and
                        // both index matches level and order matches warmWhite.
                        presetBtns.get(i).setSelected(!setting.circadianEnabled && setting.power == PowerState2.On
                                && preset.index == setting.level && preset.order == setting.warmWhite);
                    }
                }
                DeviceSetting circadian = circadianByDeviceId.get(device.serverId);
                circadianBtn.setVisibility(circadian != null && circadian.enabled ? View.VISIBLE : View.GONE);
                circadianBtn.setSelected(setting.circadianEnabled);
            }
        }

        public void clearPresetSelection() {
            for (TextView button : presetBtns) {
                button.setSelected(false);
            }
            if (circadianBtn != null) {
                circadianBtn.setSelected(false);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Programmatic setChecked from bind does not press the button, so only the user's
            // touch counts as an edit.
            if (!buttonView.isPressed()) {
                return;
            }
            onDimmerTouched(GroupSceneDetailsFragment.this);
            Device device = device();
            SceneSetting setting = sceneSettings.get(device.serverId);
            if (setting == null) {
                // The first tick creates the setting; a tunable white light starts at warm white
                // 1.
                setting = SceneSetting.createWithScene(device.serverId, scene.serverId, scene.sceneNumber);
                if (device.supportsTunableWhite()) {
                    setting.setWarmWhite(1);
                }
                sceneSettings.put(device.serverId, setting);
            }
            setting.enabled = isChecked;
            setting.modified = true;
            if (liveMode && isChecked) {
                // Only ticking sends the level live; unticking sends nothing.
                UserDeviceManager.getInstance().setLevelChecked(device, setting.power.powerOn() ? setting.level : 0);
            }
            // The rebind shows or hides the scene controls to match the box.
            adapter.notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            onDimmerTouched(GroupSceneDetailsFragment.this);
            Device device = device();
            SceneSetting setting = sceneSettings.get(device.serverId);
            // Toggles from the button's selected state, which bind set from the power: a selected
            // (on) button turns the setting Off. Choosing power also ends circadian.
            setting.power = powerButton.isSelected() ? PowerState2.Off : PowerState2.On;
            setting.circadianEnabled = false;
            setting.modified = true;
            if (liveMode) {
                UserDeviceManager.getInstance().setPower(device, setting.power);
            }
            adapter.notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onSeeking(SeekParams params) {
            // One listener serves both bars, told apart by the bar that reports.
            if (params.seekBar == seekBar) {
                percentage.setText(params.progress + "%");
            } else {
                colorTemperature.setText(device().getKelvinForIndex(params.progress) + "K");
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar bar) {
            onDimmerTouched(GroupSceneDetailsFragment.this);
            Device device = device();
            SceneSetting setting = sceneSettings.get(device.serverId);
            // Brightness never goes below 1. Example: dragging to 0 stores level 1 with power On.
            // Warm white takes the raw progress.
            int level = Math.max(bar.getProgress(), 1);
            setting.circadianEnabled = false;
            setting.modified = true;
            if (bar == seekBar) {
                setting.level = level;
                setting.power = PowerState2.On;
                if (liveMode) {
                    // In live view the brightness is sent through a BrightnessTask posted on
                    // handler.
                    handler.post(new BrightnessTask(this, device, level));
                }
            } else {
                setting.setWarmWhite(bar.getProgress());
                if (liveMode) {
                    UserDeviceManager.getInstance().setWarmWhite(device, setting.warmWhite);
                }
            }
            adapter.notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onIndicatorSetup(IndicatorSeekBar bar) {
        }

        @Override
        public String formatIndicatorText(IndicatorSeekBar bar, float progress) {
            // The bubble shows the rounded whole number: 42.6 shows "43".
            return String.valueOf(Math.round(progress));
        }
    }
}
