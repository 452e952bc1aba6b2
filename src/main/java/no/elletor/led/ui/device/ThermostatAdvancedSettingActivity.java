/*
 * Edits a thermostat's advanced settings. It loads the device and its ThermostatSettings once from
 * the database, shows them in the bound views and tracks edits in three dirty flags: thresholds,
 * general settings and max floor temperature. On save it sends one UserDeviceManager command for
 * each dirty group and sets a pending-sync bit on the device's DeviceStatus. Success events from
 * the EventBus clear the matching flag, and once all three are clear setPendingSync(false) clears
 * the bit, requests an upload and leaves the screen; failure events open a retry-or-later dialog.
 * For a new device no commands are sent, and leaving opens AddDeviceToGroupActivity with the flags
 * as extras.
 */
package no.elletor.led.ui.device;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sgas.leddimapp.R;
import com.skydoves.balloon.Balloon;
import com.warkiz.widget.IndicatorSeekBar;

import com.skydoves.balloon.BalloonAnimation;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.ClearCommand;
import app.core.ResetCommand;
import app.core.SchedulerDevice;
import app.core.SetColorCommand;
import app.core.SetLevelCommand;
import app.core.SetPositionCommand;
import app.core.SetPowerCommand;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.automation.viewmodel.DeviceGroupViewModel;
import app.automation.viewmodel.ViewModelFactory;
import app.control2.UserDeviceManager;
import app.util.UiHelper;
import app.device.listeners.ThermostatSyncTask;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;

import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.skydoves.balloon.ArrowPositionRules;
import androidx.lifecycle.ViewModelProviders;

/**
 * The activity is its own OnSeekChangeListener so that lightLevelSeekbar reports here; only
 * onStopTrackingTouch does any work.
 */
@SuppressLint("LongLogTag")
public class ThermostatAdvancedSettingActivity extends NoMenuActivity implements OnSeekChangeListener {

    /**
     * Set by the first emission of deviceLiveData and null until then; saveSettings,
     * finishAndContinue, setPendingSync and the event handlers read its fields, so they assume it
     * has loaded.
     */
    public Device device;
    /**
     * Working copy that every handler edits in place; it comes from the database or, when the
     * device has none, is a new instance with only deviceId set.
     */
    public ThermostatSettings settings;

    /**
     * Shown while a save is in progress and also used for the bridge-not-connected message.
     */
    public LoadingDialog progressHelper;

    @BindView(R.id.temp_regulated_layout)
    public ConstraintLayout tempRegulatedLayout;

    @BindView(R.id.power_controlled_layout)
    public ConstraintLayout powerControlledLayout;

    @BindView(R.id.level_value)
    public TextView levelTextView;

    @BindView(R.id.min_value)
    public TextView awayTextView;

    @BindView(R.id.cycle_time_value)
    public TextView cycleTimeTextView;

    @BindView(R.id.comfort_value)
    public TextView homeTextView;

    @BindView(R.id.eco_value)
    public TextView nightTextView;

    @BindView(R.id.ambient_offset_value)
    public TextView ambientOffsetTextView;

    @BindView(R.id.ntc_layout)
    public ConstraintLayout ntcTypeLayout;

    @BindView(R.id.adaptive_heating_checkbox)
    public CheckBox adaptiveHeatingCheckbox;

    @BindView(R.id.open_window_checkbox)
    public CheckBox openWindowCheckbox;

    @BindView(R.id.light_level_seekbar)
    public IndicatorSeekBar lightLevelSeekbar;

    @BindView(R.id.ntc_type)
    public TextView ntcTypeTextView;

    @BindView(R.id.switching_cycle)
    public TextView switchingCycleTextView;

    @BindView(R.id.switching_cycle_layout)
    public ConstraintLayout switchingCycleLayout;

    @BindView(R.id.max_floor_temp_layout)
    public ConstraintLayout maxFloorTempLayout;

    @BindView(R.id.open_window_layout)
    public ConstraintLayout openWindowLayout;

    @BindView(R.id.ambient_offset_layout)
    public ConstraintLayout ambientOffsetLayout;

    @BindView(R.id.floor_offset_layout)
    public ConstraintLayout floorOffsetLayout;

    @BindView(R.id.floor_offset_value)
    public TextView floorOffsetTextView;

    @BindView(R.id.max_floor_temp_value)
    public TextView maxFloorTempTextView;

    /**
     * Shows the sensor mode label written by updateSensorMode.
     */
    @BindView(R.id.mode)
    public TextView sensorSettingTextView;

    @BindView(R.id.display_always_on_checkbox)
    public CheckBox displayAlwaysOnCheckbox;

    /**
     * Index 0 is normal and index 1 basic heat; onCreate checks the button whose index equals
     * settings.operatingMode.value.
     */
    @BindViews({R.id.operation_mode_selection_normal, R.id.operation_mode_selection_basic_heat})
    public List<RadioButton> operationModeRadioButtons;

    /**
     * One dirty flag for each command group that saveSettings can send; each success event clears
     * its own flag. When all three are false the pending sync is cleared and the screen closes,
     * and onBackPressed uses them to decide whether to confirm.
     */
    public boolean thresholdChanged = false;
    public boolean settingsChanged = false;
    public boolean maxFloorTempChanged = false;
    /**
     * Gate for onThermostatRequestTemperatureSucceedEvent: a SetPositionCommand event changes the
     * floor offset only while this is true.
     */
    public boolean temperatureRequestPending = false;
    /**
     * Read from the is_new_device extra. It hides the thresholds and switching cycle, removes the
     * up arrow, skips the device commands on save and sends the user on to group assignment.
     */
    public boolean isNewDevice = false;

    /**
     * Fixed-size list from Arrays.asList: elements can be replaced, but add or remove throws.
     */
    public List<Integer> cycleOptions = Arrays.asList(20, 30, 40, 50, 60);

    /**
     * Display names keyed by settings.ntcType; LinkedHashMap keeps insertion order, so key 7 comes
     * first when iterated, and a code missing from the map makes updateSensorMode get null.
     */
    public Map<Integer, String> ntcTypes = new LinkedHashMap<Integer, String>() {{
        put(7, "Acme (12k\u2126)");
        put(0, "Micromatic (12k\u2126)");
        put(1, "Schneider (10k\u2126)");
        put(2, "Devi (15k\u2126)");
        put(3, "OJ (12K\u2126)");
        put(4, "Elko (10k\u2126)");
        put(5, "CTM (47k\u2126)");
        put(6, "Ebeco (10k\u2126)");
    }};

    /**
     * Held in fields so the anonymous observers can remove themselves after the first value.
     */
    public LiveData<Device> deviceLiveData;
    public LiveData<ThermostatSettings> settingsLiveData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thermostat_advanced_setting);

        ButterKnife.bind(this);

        // Pairs with the unregister in onDestroy; the @Subscribe handlers below get save results
        // only while registered.
        EventBus.getDefault().register(this);

        progressHelper = new LoadingDialog(this);

        lightLevelSeekbar.setOnSeekChangeListener(this);

        // A missing extra gives -1, which is passed unchanged to both database queries.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        isNewDevice = getIntent().getBooleanExtra("is_new_device", false);
        if (isNewDevice) {
            DeviceGroupViewModel deviceGroupViewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(DeviceGroupViewModel.class);
        }
        ActionBar actionBar = getSupportActionBar();
        // No up arrow during new-device setup.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(!isNewDevice);

        setTitle(isNewDevice ? R.string.basic_setting_title : R.string.thermostat_advance_setting_title);

        // One-shot load: the observer removes itself on the first value, so later database changes
        // cannot swap the device object while the user edits.
        deviceLiveData = ((DeviceDaoImpl) Device.getDatabase()).observeById(deviceId);
        deviceLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                deviceLiveData.removeObserver(this);
                device = (Device) o;
            }
        });

        settingsLiveData = ((ThermostatSettingDaoImpl) ThermostatSettings.getThermostatSettingDao()).getLiveDataByDeviceId(deviceId);
        // Also one-shot, so later emissions cannot overwrite the user's edits in settings.
        settingsLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                settingsLiveData.removeObserver(this);
                settings = (ThermostatSettings) o;
                if (settings == null) {
                    settings = new ThermostatSettings();
                    settings.deviceId = deviceId;
                }
                boolean hasChanges = false;
                // A new device starts at light level 10 with the display always on, and hasChanges
                // makes save treat these values as edits.
                if (isNewDevice) {
                    settings.thermostatLightLevel = 10;
                    settings.displayAlwaysOn = true;
                    // The device observer may not have fired yet; while device is null the level
                    // is only stored, not sent.
                    if (device != null)
                        UserDeviceManager.getInstance().setThermostatDisplayLightLevel(device, 10);
                    hasChanges = true;
                }
                // Basic-heat values are clamped to a duration of at least 20 and a percentage of
                // 10..90. For example, stored values 15 and 95 become 20 and 90, and the
                // correction counts as an edit.
                if (settings.operatingMode == ThermostatSettings.OperatingMode.BasicHeat) {
                    if (settings.basicHeatDuration < 20) {
                        settings.basicHeatDuration = 20;
                        hasChanges = true;
                    }
                    if (settings.basicHeatPercentage > 90) {
                        settings.basicHeatPercentage = 90;
                        hasChanges = true;
                    }
                    if (settings.basicHeatPercentage < 10) {
                        settings.basicHeatPercentage = 10;
                        hasChanges = true;
                    }
                }
                // These setChecked calls can fire the check-change handlers, which set
                // settingsChanged; that is why the flags are reset at the end.
                displayAlwaysOnCheckbox.setChecked(settings.displayAlwaysOn);
                updateSensorMode();
                operationModeRadioButtons.get(settings.operatingMode.value).setChecked(true);
                // Runs after the clamping, so the cycle time and level labels show the corrected
                // values.
                updateOperatingMode();
                ambientOffsetTextView.setText(UiHelper.formatDegrees(settings.temperatureOffset));
                floorOffsetTextView.setText(UiHelper.formatDegrees(settings.floorTemperatureOffset));
                adaptiveHeatingCheckbox.setChecked(settings.adaptiveHeatingMode.value == 0);
                openWindowCheckbox.setChecked(settings.openWindowMode);
                lightLevelSeekbar.setProgress(settings.thermostatLightLevel);
                updateSwitchingCycle();
                // Right after loading, only the clamping or the new-device defaults count as
                // unsaved edits.
                thresholdChanged = false;
                settingsChanged = hasChanges;
                maxFloorTempChanged = false;
            }
        });

        // This only informs the user: editing stays possible, and save checks the connection
        // again.
        if (!UserDeviceManager.getInstance().isDeviceConnected()) {
            progressHelper.showMessage(getString(R.string.bridge_not_connected), null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.generic_modifying_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The activity finishes before the next one starts. For a new device the three flags go along
     * as extras, so the next screen knows which groups changed; device.serverId is read, so device
     * must have loaded.
     */
    public final void finishAndContinue() {
        if (isNewDevice) {
            Intent intent = new Intent(this, AddDeviceToGroupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("device_id", device.serverId);
            intent.putExtra("is_new_device", true);
            intent.putExtra("is_threshold_changed", thresholdChanged);
            intent.putExtra("is_settings_changed", settingsChanged);
            intent.putExtra("is_max_floor_temp_changed", maxFloorTempChanged);
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }

    public final void updateOperatingMode() {
        // Switches on ordinal: 1 shows the power-controlled layout, and any other value hides it
        // and, outside new-device setup, shows the temperature-regulated thresholds.
        switch (settings.operatingMode.ordinal()) {
            default:
                powerControlledLayout.setVisibility(View.GONE);
                if (!isNewDevice) {
                    tempRegulatedLayout.setVisibility(View.VISIBLE);
                    switchingCycleLayout.setVisibility(View.VISIBLE);
                    awayTextView.setText(UiHelper.formatDegrees(settings.awayThreshold));
                    homeTextView.setText(UiHelper.formatDegrees(settings.homeThreshold));
                    nightTextView.setText(UiHelper.formatDegrees(settings.nightThreshold));
                }
                break;
            case 1:
                tempRegulatedLayout.setVisibility(View.GONE);
                switchingCycleLayout.setVisibility(View.GONE);
                powerControlledLayout.setVisibility(View.VISIBLE);
                cycleTimeTextView.setText(settings.basicHeatDuration + " min.");
                // Integer division: a percentage of 90 shows 9, and 45 shows 4.
                levelTextView.setText(String.valueOf(settings.basicHeatPercentage / 10));
                break;
        }
    }

    public final void updateSensorMode() {
        // Ordinal 2 shows both sensors, with NTC type, max floor temperature, ambient offset and
        // open window. 1 is floor only, with floor offset and no ambient offset or open window.
        // Any other value is ambient only, with no floor rows.
        switch (settings.sensorMode.ordinal()) {
            case 2:
                sensorSettingTextView.setText(R.string.ambient_and_floor);
                ntcTypeLayout.setVisibility(View.VISIBLE);
                ntcTypeTextView.setText(ntcTypes.get(settings.ntcType));
                maxFloorTempLayout.setVisibility(View.VISIBLE);
                maxFloorTempTextView.setText(UiHelper.formatDegrees(settings.maxFloorTemperature));
                ambientOffsetLayout.setVisibility(View.VISIBLE);
                floorOffsetLayout.setVisibility(View.GONE);
                openWindowLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                sensorSettingTextView.setText(R.string.floor);
                ntcTypeLayout.setVisibility(View.VISIBLE);
                ntcTypeTextView.setText(ntcTypes.get(settings.ntcType));
                maxFloorTempLayout.setVisibility(View.VISIBLE);
                maxFloorTempTextView.setText(UiHelper.formatDegrees(settings.maxFloorTemperature));
                ambientOffsetLayout.setVisibility(View.GONE);
                floorOffsetLayout.setVisibility(View.VISIBLE);
                openWindowLayout.setVisibility(View.GONE);
                break;
            default:
                sensorSettingTextView.setText(R.string.ambient);
                ntcTypeLayout.setVisibility(View.GONE);
                maxFloorTempLayout.setVisibility(View.GONE);
                ambientOffsetLayout.setVisibility(View.VISIBLE);
                floorOffsetLayout.setVisibility(View.GONE);
                openWindowLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The section is visible only for an existing device in Normal mode. The label is picked by
     * ordinal: 1 gives ±1°, 2 gives ±2°, and any other value gives ±0.5°.
     */
    public final void updateSwitchingCycle() {
        if (isNewDevice) {
            switchingCycleLayout.setVisibility(View.GONE);
        } else {
            switchingCycleLayout.setVisibility(settings.operatingMode == ThermostatSettings.OperatingMode.Normal ?
                    View.VISIBLE :
                    View.GONE);
        }
        switch (settings.thermostatSwitchingCycle.ordinal()) {
            case 1:
                switchingCycleTextView.setText(getString(R.string.mid) + " ±1°");
                break;
            case 2:
                switchingCycleTextView.setText(getString(R.string.low) + " ±2°");
                break;
            default:
                switchingCycleTextView.setText(getString(R.string.high) + " ±0.5°");
                break;
        }
    }

    @OnCheckedChanged
    public void onAdaptiveHeatingCheckboxCheckedChanged(boolean isChecked) {
        // The new mode goes out with the general settings command on save.
        settingsChanged = true;
        adaptiveHeatingCheckbox.setChecked(isChecked);
        settings.adaptiveHeatingMode = isChecked ?
                ThermostatSettings.AdaptiveHeatingMode.AdaptiveHeating :
                ThermostatSettings.AdaptiveHeatingMode.None;
    }

    @Override
    public void onBackPressed() {
        // With no dirty flag, back goes straight to the dispatcher. Otherwise a non-cancelable
        // dialog asks first: yes drops the edits and goes back, no leaves the screen as it is.
        if (!thresholdChanged && !settingsChanged && !maxFloorTempChanged) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.discard_edit_message);
            dialog.setCancelable(false);

            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });

            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach the activity after destruction.
        EventBus.getDefault().unregister(this);
    }

    @OnCheckedChanged
    public void onDisplayOnCheckedChanged(boolean isChecked) {
        // Turning the display on sends the current light level at once if the device has loaded;
        // turning it off only stores the flag until save.
        settingsChanged = true;
        displayAlwaysOnCheckbox.setChecked(isChecked);
        settings.displayAlwaysOn = isChecked;
        if (isChecked && device != null)
            UserDeviceManager.getInstance().setThermostatDisplayLightLevel(device, settings.thermostatLightLevel);
    }

    @OnClick
    public void onInfoIconClocked(View view) {
        String info;

        // Each info icon maps to its help text; an unmatched id falls through to an empty string
        // and still shows a balloon.
        switch (view.getId()) {
            case R.id.info_icon_comfort:
                info = getString(R.string.thermostat_info_comfort);
                break;
            case R.id.info_icon_min:
                info = getString(R.string.thermostat_info_min);
                break;
            case R.id.info_icon_eco:
                info = getString(R.string.thermostat_info_eco);
                break;
            case R.id.info_icon_level:
                info = getString(R.string.thermostat_info_level);
                break;
            case R.id.info_icon_cycle_time:
                info = getString(R.string.thermostat_info_cycle_time);
                break;
            case R.id.info_icon_ntc:
                info = getString(R.string.thermostat_info_ntc_types);
                break;
            case R.id.info_icon_mode:
                info = getString(R.string.thermostat_info_mode);
                break;
            case R.id.info_icon_ambient_offset:
                info = getString(R.string.thermostat_info_offset_ambient_temp);
                break;
            case R.id.info_icon_floor_offset:
                info = getString(R.string.thermostat_info_offset_floor_temp);
                break;
            case R.id.info_icon_adaptive_heating:
                info = getString(R.string.thermostat_info_adaptive_heating);
                break;
            case R.id.info_icon_open_window:
                info = getString(R.string.thermostat_info_open_window);
                break;
            case R.id.info_icon_max_floor_temp:
                info = getString(R.string.thermostat_info_max_floor_temp);
                break;
            case R.id.info_icon_switching_cycle:
                info = getString(R.string.thermostat_info_hysteresis);
                break;
            case R.id.info_icon_operation_mode_selection_normal:
                info = getString(R.string.thermostat_info_temperature_regulated);
                break;
            case R.id.info_icon_operation_mode_selection_basic_heat:
                info = getString(R.string.thermostat_info_power_controlled);
                break;
            default:
                info = "";
                break;
        }

        Balloon.Builder ballonBuilder = new Balloon.Builder(this);
        ballonBuilder.setArrowSize(10);
        ballonBuilder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
        ballonBuilder.setArrowPosition(0.5f);
        ballonBuilder.setWidth(Integer.MIN_VALUE);
        ballonBuilder.setWidthRatio(0.8f);
        ballonBuilder.setHeight(Integer.MIN_VALUE);
        ballonBuilder.setTextSize(15f);
        ballonBuilder.setCornerRadius(5f);
        ballonBuilder.setPaddingLeft(4);
        ballonBuilder.setPaddingRight(4);
        ballonBuilder.setPaddingTop(8);
        ballonBuilder.setPaddingBottom(8);
        ballonBuilder.setMarginLeft(5);
        ballonBuilder.setMarginRight(5);
        ballonBuilder.setText(info);
        ballonBuilder.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        ballonBuilder.setTextGravity(Gravity.START);
        ballonBuilder.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        ballonBuilder.setBalloonAnimation(BalloonAnimation.FADE);

        // Ties the balloon to this activity's lifecycle.
        ballonBuilder.setLifecycleOwner(this);
        ballonBuilder.build().showAlignTop(view);

    }

    @OnCheckedChanged
    public void onOpenWindowCheckedChanged(boolean isChecked) {
        settingsChanged = true;
        openWindowCheckbox.setChecked(isChecked);
        settings.openWindowMode = isChecked;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Save runs only while connected; otherwise the start-up message is shown again and
        // nothing is sent. The item is passed to the superclass in both cases.
        if (item.getItemId() == R.id.save) {
            if (!UserDeviceManager.getInstance().isDeviceConnected()) {
                progressHelper.showMessage(getString(R.string.bridge_not_connected), null);
            } else {
                saveSettings();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick
    public void onSensorModeChecked(View view) {
        // The tapped view's tag holds an operating-mode value as text, so a tag of "1" selects the
        // mode whose value is 1, and a non-numeric tag throws NumberFormatException.
        settingsChanged = true;
        String tag = (String) view.getTag();
        settings.operatingMode = ThermostatSettings.OperatingMode.get(Integer.parseInt(tag));

        updateOperatingMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultThresholdFailed(SchedulerDevice event) {
        // The flags stay set on failure, so Retry in the error dialog resends the same groups.
        progressHelper.dismiss();
        showSaveError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultThresholdSucceed(SetPowerCommand event) {
        // Only a result for this device's meshId clears the threshold flag. The check below runs
        // for every such event, so setPendingSync(false) starts once all three flags are false.
        if (thresholdChanged && event.device.meshId == device.meshId) {
            thresholdChanged = false;
        }

        if (!settingsChanged && !thresholdChanged && !maxFloorTempChanged) {
            setPendingSync(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatMaxFloorTemperatureFailedEvent(ResetCommand event) {
        // Same handling as the other failure events.
        progressHelper.dismiss();
        showSaveError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetThermostatMaxFloorTemperatureSucceedEvent(SetLevelCommand event) {
        // Same pattern as the threshold success handler, for the max-floor-temperature flag.
        if (maxFloorTempChanged && event.device.meshId == device.meshId) {
            maxFloorTempChanged = false;
        }

        if (!settingsChanged && !thresholdChanged && !maxFloorTempChanged) {
            setPendingSync(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingFailed(ClearCommand event) {
        // Same handling as the other failure events.
        progressHelper.dismiss();
        showSaveError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingSucceed(SetColorCommand event) {
        // Same pattern as the threshold success handler, for the general settings flag.
        if (settingsChanged && event.device.meshId == device.meshId) {
            settingsChanged = false;
        }

        if (!settingsChanged && !thresholdChanged && !maxFloorTempChanged) {
            setPendingSync(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThermostatRequestTemperatureSucceedEvent(SetPositionCommand event) {
        // Matched on serverId, while the other success handlers compare meshId.
        if (temperatureRequestPending && event.device.serverId == device.serverId) {
            progressHelper.dismiss();

            temperatureRequestPending = false;
            // Difference rounded down to half degrees, limited to -10..5
            float temperatureOffset = (float) (Math.floor(((event.temperature - event.floorTemperature) * 2f)) / 2f);
            // For example, temperature 21.7 and floor 23.0 give −1.3 × 2 = −2.6, floored to −3 and
            // halved to −1.5. A difference of 7.2 gives 14.4, then 14, then 7.0, and is capped to
            // 5.
            if (temperatureOffset > 5) {
                temperatureOffset = 5;
            }
            if (temperatureOffset < -10) {
                temperatureOffset = -10;
            }

            // The floor offset is sent by setMaxFloorTemperature, so this raises the
            // max-floor-temperature flag rather than settingsChanged.
            maxFloorTempChanged = true;
            settings.floorTemperatureOffset = temperatureOffset;
            floorOffsetTextView.setText(UiHelper.formatDegrees(temperatureOffset));
        }
    }

    /**
     * With no dirty flag it leaves at once. Otherwise it shows progress and starts
     * ThermostatSyncTask; if the device has no pending work, it sets the pending bit and, for an
     * existing device, sends one command for each dirty group. For a new device,
     * setPendingSync(true) closes the screen itself. While device.isPending() is true, only the
     * sync task runs here.
     */
    public final void saveSettings() {
        if (thresholdChanged || settingsChanged || maxFloorTempChanged) {
            progressHelper.show();
            new ThermostatSyncTask(this).execute();
            if (!device.isPending()) {
                setPendingSync(true);
                if (!isNewDevice) {
                    if (thresholdChanged) {
                        UserDeviceManager.getInstance().setDefaultThreshold(device, settings.homeThreshold, settings.awayThreshold, settings.nightThreshold);
                    }
                    if (settingsChanged) {
                        UserDeviceManager.getInstance().applyThermostatSettings(device, settings);
                    }
                    if (maxFloorTempChanged) {
                        UserDeviceManager.getInstance().setMaxFloorTemperature(device, settings.maxFloorTemperature, settings.temperatureOffset, settings.floorTemperatureOffset);
                    }
                }
            }
        } else {
            finishAndContinue();
        }
    }

    /**
     * Database work runs in doInBackground, and the follow-up runs in onPostExecute on the main
     * thread. With value true for an existing device nothing more happens, so the progress dialog
     * stays until the success events call this again with false.
     */
    public final void setPendingSync(final boolean value) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!value || isNewDevice) {
                    progressHelper.dismiss();

                    AppState.gatewayNetworkManager.requestUpload();
                    finishAndContinue();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Reuses the device's existing status row or creates one for this serverId; only
                // the one bit changes, so any other bits in pendingTasks are kept.
                DeviceStatus deviceStatus = ((DevicePendingTaskDaoImpl) DataModelManager.INSTANCE.devicePendingTaskDao()).getPendingTaskByDeviceId(device.serverId);
                if (deviceStatus == null) {
                    deviceStatus = new DeviceStatus();
                    deviceStatus.deviceId = device.serverId;
                }
                // 0x2000 marks a pending thermostat settings sync
                if(value) {
                    deviceStatus.pendingTasks |= 0x2000;
                }
                else {
                    deviceStatus.pendingTasks &= ~0x2000;
                }

                deviceStatus.setSyncAction(SyncableEntity.SyncAction.Sync);

                return null;
            }
        }.execute();
    }

    /**
     * Retry calls saveSettings again with the flags still set. Later stops waiting, requests an
     * upload and leaves the screen without the device having confirmed the edits.
     */
    public final void showSaveError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.error_in_setting_devices));
        dialog.setCancelable(false);

        dialog.setPositiveButton(getString(R.string.retry_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveSettings();
            }
        });

        dialog.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppState.gatewayNetworkManager.requestUpload();
                finishAndContinue();
            }
        });

        dialog.show();
    }

    @Override
    public String formatIndicatorText(IndicatorSeekBar seekBar, float progress) {
        return null;
    }

    @Override
    public void onIndicatorSetup(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Stores the released level and marks settingsChanged. The level goes to the device at once
     * only while the display is set to always on; otherwise it waits for save.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (seekBar == lightLevelSeekbar) {
            settingsChanged = true;
            int level = seekBar.getProgress();
            settings.thermostatLightLevel = level;
            if (settings.displayAlwaysOn)
                UserDeviceManager.getInstance().setThermostatDisplayLightLevel(device, level);
        }

    }

    /**
     * Nothing to do while dragging; the level is applied once, on release, in onStopTrackingTouch.
     */
    @Override
    public void onSeeking(SeekParams seekParams) {

    }
}
