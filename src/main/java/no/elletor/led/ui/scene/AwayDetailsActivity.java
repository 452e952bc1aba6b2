/*
 * Lets the user edit a sector's away scene: which devices it switches, which heating mode each
 * thermostat takes, and the delay before it starts. Devices, the scene and its per-device settings
 * arrive from CircadianViewModel observers into fields that the adapter reads on every bind. Row
 * taps change SceneSetting objects in place and queue them in pendingSettings. Saving marks the
 * queued settings for sync, asks for an upload and posts a SetAwayJob to the device manager's
 * callback thread. Progress, success, failure and retry events arrive on the main thread only
 * while the activity is started, and each job event is acted on only if it belongs to currentJob.
 */
package no.elletor.led.ui.scene;

import app.db.dao.ThermostatSettingDaoImpl;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.ui.filter.FilterableAdapter;
import app.control.HeatingMode;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.SetAwayJob;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import l.a.a.filter.DeviceIdFilter;
import app.control2.RunQueuedAction;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.scene.detail.listeners.AwayDetailsObserver;
import app.util.UiHelper;
import app.automation.viewmodel.CircadianViewModel;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AwayDetailsActivity extends NoMenuActivity {
    public AwayAdapter adapter;
    public CircadianViewModel viewModel;
    /**
     * Null until the scene observer first fires; selectAwayTimer and refreshTimers check for that,
     * while saveSettings assumes it is set.
     */
    public Scene scene;
    public List<Device> devices;
    /**
     * Keyed by device serverId; rebuilt whenever sceneSettings changes, and bindItem adds a
     * disabled setting for any listed device that has none, so row handlers normally find an
     * entry.
     */
    @SuppressLint("UseSparseArrays")
    public final Map<Long, SceneSetting> settings = new HashMap<>();
    /**
     * Read by bindItem by device serverId; a device without an entry shows no thermostat buttons.
     */
    public final Map<Long, ThermostatSettings> thermostats = new HashMap<>();
    /**
     * Replaced on each save and cancelled before a new save, on back and on destroy; job events
     * are matched against this instance by identity.
     */
    public SetAwayJob currentJob;
    public LoadingDialog progressView;

    /**
     * Settings changed since the last successful save, each added at most once thanks to the
     * contains checks; a non-empty list makes back ask for confirmation.
     */
    public List<SceneSetting> pendingSettings = new ArrayList<>();
    /**
     * When non-null, saveSettings sends only this setting, which is the single-device retry path
     * opened from a row's failed icon.
     */
    public SceneSetting selectedSetting = null;
    /**
     * While true, observer updates do not refresh the list, so rows hold still during a save.
     */
    public boolean isSaving = false;
    /**
     * Set by a failed job and cleared by a new save or by success; it chooses the back-press
     * warning text.
     */
    public boolean settingNotSaved = false;

    /**
     * Each view's tag holds its delay as an integer string, which selectAwayTimer and
     * refreshTimers both parse.
     */
    @BindViews({R.id.now, R.id._10s, R.id._30s, R.id._1min, R.id._5mins, R.id._10mins, R.id._30mins, R.id._1hr})
    public List<TextView> timerTextViews;

    @BindView(R.id.search_view)
    public SearchView searchView;

    @BindView(R.id.away_list)
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_away_details);

        // Binding must come before the RecyclerView and SearchView fields are used below.
        ButterKnife.bind(this);

        adapter = new AwayAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        viewModel = new ViewModelProvider(this).get(CircadianViewModel.class);
        // For each thermostat in the list, its ThermostatSettings live data is observed through an
        // AwayDetailsObserver built with this DevicesObserver.
        viewModel.devicesOfSector.observe(this, new DevicesObserver() {
            @Override
            public void onChanged(List<Device> devices) {
                AwayDetailsActivity.this.devices = devices;
                for (Device device : devices) {
                    if (Device.isThermostatAlt(device.deviceType)) {
                        ((ThermostatSettingDaoImpl) ThermostatSettings.getThermostatSettingDao()).getLiveDataByDeviceId(device.serverId)
                                .observe(AwayDetailsActivity.this, new AwayDetailsObserver(this, device));
                    }
                }
                // originalItems and visibleItems are given the same list instance.
                if (isSaving == false) {
                    adapter.visibleItems = adapter.originalItems = AwayDetailsActivity.this.devices;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.scene.observe(this, new Observer<Scene>() {
            @Override
            public void onChanged(Scene scene) {
                // With no stored away scene, a local one is built from Scene.create with the
                // sector id, the localized away name and sceneNumber -1, so the timers and the
                // save have a scene to edit.
                if (scene == null) {
                    scene = Scene.create(0, AwayDetailsActivity.this.viewModel.sectorId);
                    scene.name = getString(R.string.away_scene_name);
                    scene.sceneNumber = -1;
                }
                AwayDetailsActivity.this.scene = scene;
                refreshTimers();
            }
        });
        viewModel.sceneSettings.observe(this, new Observer<List<SceneSetting>>() {
            @Override
            public void onChanged(List<SceneSetting> settings) {
                // Cleared first so settings missing from the new list do not linger; if a deviceId
                // repeats, the later setting wins.
                AwayDetailsActivity.this.settings.clear();
                if (settings != null) {
                    for (SceneSetting setting : settings) {
                        AwayDetailsActivity.this.settings.put(setting.deviceId, setting);
                    }
                }
                if (isSaving == false) {
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Filtering runs only on submit; onQueryTextChange returns false, so typing alone never
        // filters. The query is lowercased to match the lowercased device names in matches.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.filter.filter(s.toLowerCase().trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        progressView = new LoadingDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.away_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (currentJob != null) {
            currentJob.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            selectedSetting = null;
            // When the device manager reports no pending requests, the antenna-error dialog is
            // shown and nothing is saved.
            if (!UserDeviceManager.getInstance().hasPendingRequests()) {
                AntennaIconErrorDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
                return false;
            }
            // While progressView.isShowing() is true, a second save is refused.
            if (progressView != null && progressView.isShowing()) {
                Toast.makeText(this, getString(R.string.already_saving), Toast.LENGTH_LONG).show();
                return false;
            }
            saveSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the records to send (the selected setting alone, or every pending setting plus any
     * setting already flagged failed), then prepares and queues the job in the background. For
     * example, with settings A (failed) and B (fine) and nothing pending, A is added to
     * pendingSettings and sent alone.
     */
    public void saveSettings() {
        isSaving = true;
        settingNotSaved = false;
        final List<SceneSetting> getSceneSettingsRecords = new ArrayList<>();
        if (selectedSetting != null) {
            getSceneSettingsRecords.add(selectedSetting);
        } else {
            //Add pending records to the list for current saving job
            for (Map.Entry<Long, SceneSetting> entry : settings.entrySet()) {
                SceneSetting setting = entry.getValue();
                if (setting.settingFailed && pendingSettings.contains(setting) == false) {
                    pendingSettings.add(setting);
                }
            }
            getSceneSettingsRecords.addAll(pendingSettings);
        }
        // Stops incoming setting lists from clearing and refilling the map while the background
        // step edits the same SceneSetting objects.
        viewModel.sceneSettings.removeObservers(this);
        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The scene is enabled if any setting is enabled, including unchanged ones; with
                // settings {on, off} the scene is enabled, and with {off, off} it is not.
                boolean sceneEnabled = false;
                for (SceneSetting setting : settings.values()) {
                    if (setting.enabled) {
                        sceneEnabled = true;
                        break;
                    }
                }
                scene.enabled = sceneEnabled;
                scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                for (final SceneSetting setting : getSceneSettingsRecords) {
                    setting.sceneId = scene.serverId;
                    // Every record is flagged failed before sending; bindItem shows the failed
                    // icon for any flagged setting.
                    setting.settingFailed = true;
                    setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                }
                AppState.gatewayNetworkManager.requestUpload();
                if (currentJob != null) {
                    currentJob.cancel();
                }
                UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                SetAwayJob job = new SetAwayJob(getSceneSettingsRecords, deviceManager.meshLocationId);
                // The job runs on the device manager's callback thread, and currentJob is set
                // afterwards from this background thread.
                deviceManager.callbackThread.getHandler().post(new RunQueuedAction(deviceManager, job));
                currentJob = job;
                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress starts at "1/N", so three records show "1/3"; with no records
                        // to send, the activity simply finishes.
                        if (getSceneSettingsRecords.size() > 0) {
                            progressView.setMessage(String.format("%d/%d", 1, getSceneSettingsRecords.size()));
                        } else {
                            AwayDetailsActivity.this.finish();
                        }

                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand event) {
        if (event.job == currentJob) {
            AppState.gatewayNetworkManager.requestUpload();
            progressView.hide();
            settingNotSaved = false;
            isSaving = false;
            if (selectedSetting != null) {
                pendingSettings.remove(selectedSetting);
                selectedSetting = null;
                adapter.notifyDataSetChanged();
            } else {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand event) {
        // The stage is zero-based, so stage 0 of 4 shows "1/4".
        if (event.job == currentJob)
            progressView.setMessage(String.format("%d/%d", event.stage + 1, event.total));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(final GroupRecordsTask event) {
        if (event.job == currentJob) {
            AppState.gatewayNetworkManager.requestUpload();
            progressView.hide();
            isSaving = false;
            settingNotSaved = true;
            adapter.notifyDataSetChanged();
            if (event.records != null && event.records.size() > 0) {
                List<SceneSetting> failedSettings = new ArrayList<>();
                // Collects the pending settings that DeviceIdFilter accepts for each failed
                // device's serverId; a copy is taken because Collections2.filter returns a live
                // view of pendingSettings.
                for (Device record : event.records) {
                    failedSettings.addAll(new ArrayList<>(Collections2.filter(pendingSettings, new DeviceIdFilter(record.serverId))));
                }

                pendingSettings = failedSettings;
                String errMessage = String.format("%s \n\n%s",
                        UiHelper.joinDeviceNames(this, event.records, 5),
                        getString(R.string.setting_failed_error_msg));
                AntennaIconErrorDialogFragment.newInstance(
                                getString(R.string.setting_failed_error_title),
                                errMessage)
                        .show(getSupportFragmentManager(), "dialog");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock event) {
        saveSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so job events posted while the activity is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (pendingSettings.size() == 0 && settingNotSaved == false) {
            if (currentJob != null) {
                currentJob.cancel();
            }
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(settingNotSaved ? R.string.setting_not_saved_to_devices : R.string.discard_edit_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    if (currentJob != null) {
                        currentJob.cancel();
                    }
                    AwayDetailsActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.show();
        }
    }

    @OnClick({R.id.now, R.id._10s, R.id._30s, R.id._1min, R.id._5mins, R.id._10mins, R.id._30mins, R.id._1hr})
    public void selectAwayTimer(View view) {
        int delay = Integer.parseInt(view.getTag().toString());
        if (scene != null) {
            scene.delay = delay;
        }
        refreshTimers();
    }

    /**
     * Marks as selected each timer view whose tag equals scene.delay and clears the rest; with no
     * scene loaded, every view keeps its current state.
     */
    public final void refreshTimers() {
        for (TextView view : timerTextViews) {
            if (scene != null) {
                view.setSelected(Integer.parseInt(view.getTag().toString()) == scene.delay);
            }
        }
    }

    public class AwayAdapter extends FilterableAdapter<Device, AwayAdapter.ViewHolder> {
        /**
         * Pattern.quote makes the query match literally, so "a.b" matches only the text "a.b"; the
         * search is case-insensitive only because the caller lowercases the query.
         */
        @Override
        public boolean matches(Device item, CharSequence query) {
            Pattern p = Pattern.compile(Pattern.quote(query.toString()));
            return p.matcher(item.name.toLowerCase()).find();
        }

        @Override
        public void bindItem(ViewHolder viewHolder, int i, Device item) {
            final Device device = item;
            SceneSetting sceneSetting = settings.get(device.serverId);
            ThermostatSettings thermostat = thermostats.get(device.serverId);
            viewHolder.deviceName.setText(device.name);
            if (sceneSetting == null) {
                sceneSetting = SceneSetting.createForDevice(device.serverId);
                sceneSetting.enabled = false;
                settings.put(device.serverId, sceneSetting);
            }
            viewHolder.checkBox.setChecked(sceneSetting.enabled);
            // Devices whose latest settings are not stored yet are shown in the secondary text colour.
            if (device.isStoredLive()) {
                viewHolder.deviceName.setTextColor(getResources().getColor(R.color.colorMainText));
            } else {
                viewHolder.deviceName.setTextColor(getResources().getColor(R.color.colorSecondaryText));
            }
            if (viewHolder.failedIcon != null) {
                viewHolder.failedIcon.setVisibility(sceneSetting.settingFailed ? View.VISIBLE : View.GONE);
            }


            // The thermostat buttons show only for a device with a thermostat record whose row is
            // checked.
            if (thermostat == null
                    || !viewHolder.checkBox.isChecked()) {
                viewHolder.thermostatEcoButton.setVisibility(View.GONE);
                viewHolder.thermostatMinButton.setVisibility(View.GONE);
            } else {

                // An enabled thermostat with no target is set to Min in the setting itself, so a
                // later save carries Min rather than null.
                if (sceneSetting.enabled && sceneSetting.targetThreshold == null) {
                    sceneSetting.targetThreshold = HeatingMode.Min;
                }
                viewHolder.thermostatEcoButton.setVisibility(View.VISIBLE);
                viewHolder.thermostatMinButton.setVisibility(View.VISIBLE);
                viewHolder.thermostatEcoTemperature.setText(UiHelper.formatDegrees(thermostat.nightThreshold));
                viewHolder.thermostatMinTemperature.setText(UiHelper.formatDegrees(thermostat.awayThreshold));
                // The chosen mode's button is drawn at full alpha and the other at half.
                viewHolder.thermostatEcoButton.setAlpha(sceneSetting.targetThreshold == HeatingMode.Eco ? 1f : 0.5f);
                //use Min mode as default setting
                viewHolder.thermostatMinButton.setAlpha(sceneSetting.targetThreshold == HeatingMode.Min || sceneSetting.targetThreshold == null ? 1f : 0.5f);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_away_details_item, viewGroup, false);
            return new ViewHolder(v);
        }

        /**
         * Row holder whose views are filled in by ButterKnife; the checkbox uses the holder's own
         * onClick, while the other buttons use the bound handler methods.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.device_name)
            public TextView deviceName;

            @BindView(R.id.checkbox)
            public AppCompatCheckBox checkBox;

            @BindView(R.id.failed_icon)
            public ImageView failedIcon;

            @BindView(R.id.thermostat_eco_button)
            public ConstraintLayout thermostatEcoButton;
            @BindView(R.id.thermostat_min_button)
            public ConstraintLayout thermostatMinButton;

            @BindView(R.id.eco_temperature)
            public TextView thermostatEcoTemperature;

            @BindView(R.id.min_temperature)
            public TextView thermostatMinTemperature;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                checkBox.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                SceneSetting setting = settings.get(adapter.getItem(getAdapterPosition()).serverId);
                if (setting != null) {
                    setting.enabled = !setting.enabled;
                    if (!pendingSettings.contains(setting)) {
                        pendingSettings.add(setting);
                    }
                }
                notifyDataSetChanged();
            }

            @OnClick(R.id.failed_icon)
            public void onFailedIconClicked() {
                Device device = adapter.getItem(getAdapterPosition());
                device.isPending();
                if (pendingSettings.size() > 0) {
                    progressView.showWithMessage(getString(R.string.apply_new_setting), null);
                } else {
                    selectedSetting = settings.get(adapter.getItem(getAdapterPosition()).serverId);
                    ArrayList<Device> deviceList = new ArrayList<>();
                    deviceList.add(device);
                    String errMessage = String.format("%s \n\n%s", UiHelper.joinDeviceNames(AwayDetailsActivity.this, deviceList, 5), getString(R.string.setting_failed_error_msg));
                    AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), errMessage).show(getSupportFragmentManager(), "dialog");
                }
            }

            @OnClick(R.id.thermostat_eco_button)
            public void onThermostatEcoButtonClicked() {
                SceneSetting sceneSetting = settings.get(adapter.getItem(getAdapterPosition()).serverId);
                if (sceneSetting != null) {
                    sceneSetting.targetThreshold = HeatingMode.Eco;
                    if (pendingSettings.contains(sceneSetting) == false) {
                        pendingSettings.add(sceneSetting);
                    }
                }
                AwayAdapter.this.notifyDataSetChanged();
            }

            @OnClick(R.id.thermostat_min_button)
            public void onThermostatMinButtonClicked() {
                SceneSetting sceneSetting = settings.get(adapter.getItem(getAdapterPosition()).serverId);
                if (sceneSetting != null) {
                    sceneSetting.targetThreshold = HeatingMode.Min;
                    if (pendingSettings.contains(sceneSetting) == false) {
                        pendingSettings.add(sceneSetting);
                    }
                }
                AwayAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the sector's devices; each thermostat's settings arrive through
     * AwayDetailsObserver.
     */
    public abstract class DevicesObserver implements Observer<List<Device>> {
        /**
         * Links the observer back to the activity; the observer is passed to AwayDetailsObserver
         * for each thermostat.
         */
        public final AwayDetailsActivity activity = AwayDetailsActivity.this;
    }
}
