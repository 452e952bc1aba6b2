/*
 * Shows and edits the PIR sensor settings of one device, taken from the "device_id" intent extra.
 * onCreate starts three database observations: the device itself, read once; the devices that
 * share a group with it; and the stored SensorSettings row, or a default when there is none.
 * bindSettings fills the views only once both the device and pirSetting are present, so it is
 * called from whichever observer finishes that pair. Seek bars, check boxes, radio buttons,
 * presets and the time dialogs write into pirSetting and set `changed`. Save either runs
 * PirSyncTask or sends a packed raw command, and EventBus events received between onStart and
 * onStop refresh the views or hide the loading dialog.
 */
package no.elletor.led.ui.device;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.core.AstroDevice;
import app.core.DinDevice;
import app.core.EmptyCommand;
import app.core.SetModeCommand;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.DeviceLiveData;
import app.db.dao.PirSettingDaoImpl;
import app.db.dao.PirSettingLoader;
import app.db.entity.Device;
import app.db.entity.SensorSettings;
import app.control2.NotifyDeviceChangedCommand;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import app.device.listeners.PirBasicHoldTimeListener;
import app.device.listeners.PirCloseListener;
import app.device.listeners.PirDismissListener;
import app.device.listeners.PirHoldTimeListener;
import app.device.listeners.PirHourFormatter;
import app.device.listeners.PirMinuteFormatter;
import app.device.listeners.PirNoOpListener;
import app.device.listeners.PirSecondFormatter;
import app.device.listeners.PirSyncTask;
import app.device.listeners.PirTimeRangeListener;
import app.device.listeners.TwoDigitFormatter;
import led.app.ui.home.dialog.LoadingDialog;
import app.automation.viewmodel.TimerViewModel;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.spongycastle.util.encoders.Hex;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the OnSeekChangeListener for all seven seek bars; each callback tells the
 * bars apart by reference identity.
 */
public class PIRSettingsActivity extends NoMenuActivity implements OnSeekChangeListener
{
    @BindViews({R.id.pushInputRadioButton1, R.id.pushInputRadioButton2})
    public List<RadioButton> pushInputRadioButtons;

    @BindView(R.id.ambientThresholdValue)
    public TextView ambientThresholdValue;

    @BindView(R.id.ambientThersholdSeekbar)
    public IndicatorSeekBar ambientThersholdSeekbar;

    @BindView(R.id.hold_time)
    public TextView holdTime;

    @BindView(R.id.basic_light_hold_time)
    public TextView basicLightHoldTime;

    @BindView(R.id.dayTimeLevelValue)
    public TextView dayTimeLevelValue;

    @BindView(R.id.dayTimeLevelSeekbar)
    public IndicatorSeekBar dayTimeLevelSeekbar;

    @BindViews({R.id.dayTimeRadioButton1, R.id.dayTimeRadioButton2})
    public List<RadioButton> dayTimeRadioButtons;

    @BindView(R.id.basicTwValue)
    public TextView basicTwValue;

    @BindView(R.id.nightTwValue)
    public TextView nightTwValue;

    @BindView(R.id.basicLevelSeekbar)
    public IndicatorSeekBar basicLevelSeekbar;

    @BindView(R.id.basicLevelLayout)
    public View basicLevelLayout;

    @BindView(R.id.basic_level_control)
    public View basicLevelControl;

    @BindView(R.id.night_time_control)
    public View nightTimeControl;

    @BindView(R.id.basic_level_checkBox)
    public CheckBox basicLevelCheckBox;

    @BindView(R.id.night_time_level_checkBox)
    public CheckBox nightTimeLevelCheckBox;

    @BindView(R.id.basicLevelValue)
    public TextView basicLevelValue;

    @BindView(R.id.night_time_hold)
    public TextView nightTimeDuration;

    @BindView(R.id.nightTimeValue)
    public TextView nightTimeValue;

    @BindView(R.id.nightTimeLevelSeekbar)
    public IndicatorSeekBar nightTimeLevelSeekbar;

    @BindView(R.id.dayTimeTwSeekBar)
    public IndicatorSeekBar dayTimeTwSeekBar;

    @BindView(R.id.basicTwSeekBar)
    public IndicatorSeekBar basicTwSeekBar;

    @BindView(R.id.nightTimeTwSeekBar)
    public IndicatorSeekBar nightTimeTwSeekbar;
    @BindView(R.id.dayTimeTwValue)
    public TextView dayTimeTwValue;
    @BindView(R.id.graphLayout)
    public View graphLayout;

    /**
     * Observed only until the first device arrives; see the observer in onCreate.
     */
    public LiveData<Device> deviceLiveData;
    /**
     * The record being edited in memory. It is null until the stored-setting observer runs, and
     * most handlers dereference it, so they rely on that load having finished.
     */
    public SensorSettings pirSetting;
    /**
     * Null until the device observer fires; bindSettings, the click handlers and save all read it.
     */
    public Device device;

    public TimerViewModel viewModel;
    public LoadingDialog progressHelper;
    /**
     * Set to true by every edit handler and cleared at the end of bindSettings. Save sends only
     * when it is true, and back asks to discard only when it is true.
     */
    public boolean changed = false;
    /**
     * Replaced by the result of the group query; before that it stays empty.
     */
    public List<Device> groupDevices;

    public PIRSettingsActivity()
    {
        // Starting with an empty list lets bindSettings call size() on it if it runs before the
        // group query returns.
        groupDevices = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pirsettings);
        ButterKnife.bind(this);
        progressHelper = new LoadingDialog(this);
        ambientThersholdSeekbar.setOnSeekChangeListener(this);
        dayTimeLevelSeekbar.setOnSeekChangeListener(this);
        dayTimeTwSeekBar.setOnSeekChangeListener(this);
        basicLevelSeekbar.setOnSeekChangeListener(this);
        basicTwSeekBar.setOnSeekChangeListener(this);
        nightTimeLevelSeekbar.setOnSeekChangeListener(this);
        nightTimeTwSeekbar.setOnSeekChangeListener(this);

        // Defaults to -1 when the extra is absent, and that id is then used in both queries below.
        Long deviceId = getIntent().getLongExtra("device_id", -1);
        deviceLiveData = ((DeviceDaoImpl) Device.getDatabase()).observeById(deviceId);
        deviceLiveData.observe(this, new Observer<Device>()
        {
            @Override
            public void onChanged(Device device)
            {
                // Removing the observer before doing anything else means only the first emitted
                // Device is kept; later database changes to that row do not replace `device`.
                deviceLiveData.removeObserver(this);
                PIRSettingsActivity.this.device = device;
                // The stored setting may have arrived first; its views wait for the device.
                if (pirSetting != null)
                {
                    bindSettings(PIRSettingsActivity.this);
                }
                UserDeviceManager manager = UserDeviceManager.getInstance();
                // Ask the device for its current settings
                int householdId = manager.householdId;
                // Three bytes: the household id high byte, then its low byte, then 2. For example,
                // household 0x0123 gives {0x01, 0x23, 2}.
                byte[] request = {(byte) (householdId >> 8), (byte) (householdId & 0xff), 2};
                Hex.toHexString(request);
                // Sent to the device's meshId. The second request below uses the same command code
                // and differs only in its last byte.
                manager.sendRawCommand(device.meshId, 0xFF2B, request, false);
                int householdId2 = manager.householdId;
                byte[] request2 = {(byte) (householdId2 >> 8), (byte) (householdId2 & 0xff), 1};
                Hex.toHexString(request2);
                manager.sendRawCommand(device.meshId, 0xFF2B, request2, false);
            }
        });

        viewModel = new ViewModelProvider(this).get(TimerViewModel.class);
        // Devices that share a group with this device
        GroupDeviceDaoImpl groupDeviceDao = (GroupDeviceDaoImpl) viewModel.groupDeviceDao;
        // Returns every device in any group that contains this device, including the device
        // itself. The markDeleted filter applies only to this device's own group memberships.
        RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("select Device.* from Device where Device.id in (select GroupDevice.deviceId from GroupDevice where GroupDevice.groupId in (SELECT GroupDevice.groupId from GroupDevice where GroupDevice.deviceId = ? and GroupDevice.markDeleted=0))", 1);
        if (deviceId == null)
        {
            groupQuery.bindNull(1);
        }
        else
        {
            // Fills the query's single ? placeholder.
            groupQuery.bindLong(1, deviceId);
        }
        // The group list is stored on the view model as LiveData and is run on the Room query
        // executor.
        viewModel.devices = new DeviceLiveData(groupDeviceDao, groupDeviceDao.database.getQueryExecutor(), groupQuery).getLiveData();
        // loadStoredSetting reads viewModel.pirSettingDao, so it must run after viewModel is
        // assigned above.
        viewModel.timerSummary = loadStoredSetting(deviceId);
        viewModel.devices.observe(this, new Observer<List<Device>>()
        {
            @Override
            public void onChanged(List<Device> devices)
            {
                PIRSettingsActivity.this.groupDevices = devices;
                if (device != null && pirSetting != null)
                {
                    // bindSettings always clears `changed`. Saving and restoring the flag keeps a
                    // refreshed group list from hiding edits the user has not saved yet.
                    boolean wasChanged = changed;
                    bindSettings(PIRSettingsActivity.this);
                    changed = wasChanged;
                }
            }
        });
        viewModel.timerSummary.observe(this, new Observer<SensorSettings>()
        {
            @Override
            public void onChanged(SensorSettings setting)
            {
                pirSetting = setting;
                if (pirSetting == null)
                {
                    // With no stored row, a default setting for this device id is built, so
                    // pirSetting is never left null once this observer has run.
                    pirSetting = SensorSettings.createDefault(deviceId);
                }
                // bindSettings runs here once the device is known. It reads groupDevices as they are at
                // this moment; a later group list rebinds the views again.
                if (device != null)
                {
                    bindSettings(PIRSettingsActivity.this);
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * ThreadMode.MAIN delivers on the main thread, so the handlers below may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPIRSettingSuccess(DinDevice response)
    {
        // On this event the activity hands itself to PirSyncTask, the same task save uses for a
        // pending device.
        new PirSyncTask(this).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPIRBasicLightSettingsReceived(SetModeCommand event)
    {
        // Redraws the basic-light and daytime views from pirSetting, which must already be loaded.
        updateBasicLightViews();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPIRSettingTimeout(AstroDevice astroDevice)
    {
        // Hides the loading dialog that save shows.
        if (progressHelper != null)
        {
            progressHelper.hideLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPIRSettingsReceived(EmptyCommand event)
    {
        // Redraws the mode, daytime mode, ambient threshold and hold time views from pirSetting.
        updatePirViews();
    }

    @OnClick(R.id.basic_light_hold_time)
    public void onBasicLightHoldTimeClicked()
    {
        if (!device.isStoredLive())
        {
            return;
        }
        String title = getString(R.string.basic_light_hold_time);
        // Seeds the pickers by formatting and splitting the stored seconds. For example, 3725
        // becomes "01:02:05", which gives 1, 2 and 5.
        String[] strings = formatTime(pirSetting.basicLightHoldTime).split(":");
        int hour = Integer.parseInt(strings[0]);
        int min = Integer.parseInt(strings[1]);
        int sec = Integer.parseInt(strings[2]);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_pir_hold_time_time_picker, null);
        NumberPicker hourPicker = (NumberPicker) dialogLayout.findViewById(R.id.hour_picker);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(hour);

        NumberPicker minPicker = (NumberPicker) dialogLayout.findViewById(R.id.minute_picker);
        minPicker.setMaxValue(59);
        minPicker.setMinValue(0);
        minPicker.setValue(min);

        NumberPicker secondPicker = (NumberPicker) dialogLayout.findViewById(R.id.second_picker);
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setValue(sec);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        // The confirm listener gets the three pickers, so it reads their values only when confirm
        // is pressed.
        builder.setPositiveButton(R.string.confirm_button, new PirBasicHoldTimeListener(this, hourPicker, minPicker, secondPicker));
        builder.setNegativeButton(R.string.cancel, new PirNoOpListener(this));
        builder.show();
    }

    @OnClick(R.id.hold_time)
    public void onHoldTimeClicked()
    {
        if (!device.isStoredLive())
        {
            return;
        }
        String title = getString(R.string.hold_time);
        // holdTime is in seconds and is split through formatTime, as in the basic-light dialog.
        String[] strings = formatTime(pirSetting.holdTime).split(":");
        int hour = Integer.parseInt(strings[0]);
        int min = Integer.parseInt(strings[1]);
        int sec = Integer.parseInt(strings[2]);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_pir_hold_time_time_picker, null);
        NumberPicker hourPicker = (NumberPicker) dialogLayout.findViewById(R.id.hour_picker);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(0);
        hourPicker.setValue(hour);

        NumberPicker minPicker = (NumberPicker) dialogLayout.findViewById(R.id.minute_picker);
        minPicker.setMaxValue(59);
        minPicker.setMinValue(0);
        minPicker.setValue(0);
        minPicker.setValue(min);

        NumberPicker secondPicker = (NumberPicker) dialogLayout.findViewById(R.id.second_picker);
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setValue(0);
        secondPicker.setValue(sec);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        builder.setPositiveButton(R.string.confirm_button, new PirHoldTimeListener(this, hourPicker, minPicker, secondPicker));
        builder.setNegativeButton(R.string.cancel, new PirCloseListener(this));
        builder.show();
    }

    @OnClick(R.id.night_time_hold)
    public void onNightTimeDurationeClicked()
    {
        if (!device.isStoredLive())
        {
            return;
        }
        int startH = 0, startM = 0, endH = 0, endM = 0;
        if (pirSetting.nightTimeStart != null)
        {
            // Takes the first two ":"-separated parts of the time's toString, so a value printed
            // as "22:30" gives 22 and 30.
            String[] strings = pirSetting.nightTimeStart.toString().split(":");
            startH = Integer.parseInt(strings[0]);
            startM = Integer.parseInt(strings[1]);
        }
        if (pirSetting.nightTimeEnd != null)
        {
            String[] strings = pirSetting.nightTimeEnd.toString().split(":");
            endH = Integer.parseInt(strings[0]);
            endM = Integer.parseInt(strings[1]);
        }
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_pir_night_time_start_end_picker, null);
        // Start and end hours are 0–23 and minutes 0–59. Each picker gets its own formatter for
        // how its numbers are drawn.
        NumberPicker startHourPicker = (NumberPicker) dialogLayout.findViewById(R.id.hour_picker_start);
        startHourPicker.setMaxValue(23);
        startHourPicker.setMinValue(0);
        startHourPicker.setValue(startH);
        startHourPicker.setFormatter(new PirSecondFormatter(this));

        NumberPicker startMinPicker = (NumberPicker) dialogLayout.findViewById(R.id.minute_picker_start);
        startMinPicker.setMaxValue(59);
        startMinPicker.setMinValue(0);
        startMinPicker.setValue(startM);
        startMinPicker.setFormatter(new TwoDigitFormatter(this));

        NumberPicker endHourPicker = (NumberPicker) dialogLayout.findViewById(R.id.hour_picker_end);
        endHourPicker.setMaxValue(23);
        endHourPicker.setMinValue(0);
        endHourPicker.setValue(endH);
        endHourPicker.setFormatter(new PirHourFormatter(this));

        NumberPicker endMinPicker = (NumberPicker) dialogLayout.findViewById(R.id.minute_picker_end);
        endMinPicker.setMaxValue(59);
        endMinPicker.setMinValue(0);
        endMinPicker.setValue(endM);
        endMinPicker.setFormatter(new PirMinuteFormatter(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        // PirTimeRangeListener receives all four pickers and reads them on confirm.
        builder.setPositiveButton(R.string.confirm_button, new PirTimeRangeListener(this, startHourPicker, startMinPicker, endHourPicker, endMinPicker));
        builder.setNegativeButton(R.string.cancel, new PirDismissListener(this));
        builder.show();
    }

    /**
     * Pushes every field of host.pirSetting into the views and then sets visibility and enabled
     * state. Both host.device and host.pirSetting must be non-null. Because setChecked and
     * setProgress can fire the edit handlers, it resets host.changed at the end.
     */
    public static void bindSettings(PIRSettingsActivity host)
    {
        // If the check state flips, onNightTimeCheckedChanged runs and writes nightTimeMode back
        // as 1 or 0.
        host.nightTimeLevelCheckBox.setChecked(host.pirSetting.nightTimeMode != 0);
        host.nightTimeLevelSeekbar.setProgress(host.pirSetting.nightTimeLevel);
        host.nightTimeTwSeekbar.setProgress(host.pirSetting.nightTimeWarmWhite);
        host.nightTimeValue.setText(host.pirSetting.nightTimeLevel + "%");
        // The seek bar holds an index; the label shows the Kelvin value the device maps that index
        // to.
        host.nightTwValue.setText(String.format("%dK", host.device.getKelvinForIndex(host.pirSetting.nightTimeWarmWhite)));
        host.updatePirViews();
        host.updateBasicLightViews();
        // The duration label is updated only when both ends are set; otherwise it keeps its
        // current text.
        if (host.pirSetting.nightTimeStart != null && host.pirSetting.nightTimeEnd != null)
        {
            host.nightTimeDuration.setText(host.pirSetting.nightTimeStart.toString() + "-" + host.pirSetting.nightTimeEnd.toString());
        }
        // A single RGBCCT device in the group is enough to show the colour-temperature controls.
        boolean hasRGBDevice = false;
        if (host.groupDevices != null)
        {
            for (Device device : host.groupDevices)
            {
                if (device.isRgbcctDevice())
                {
                    hasRGBDevice = true;
                    break;
                }
            }
        }
        // These colour-temperature controls are shown only when the group has an RGBCCT device.
        int twVisibility = hasRGBDevice ? View.VISIBLE : View.GONE;
        host.dayTimeTwSeekBar.setVisibility(twVisibility);
        host.basicTwSeekBar.setVisibility(twVisibility);
        host.nightTimeTwSeekbar.setVisibility(twVisibility);
        host.dayTimeTwValue.setVisibility(twVisibility);
        host.basicTwValue.setVisibility(twVisibility);
        host.nightTwValue.setVisibility(twVisibility);
        // The sensor mode choice is shown only when every other group device is an RGBCCT device
        boolean showSensorModes = false;
        // A group holding only this device leaves the choice hidden. For example, [this, RGBCCT]
        // shows it, while [this, RGBCCT, non-RGBCCT] hides it. This device itself is skipped by
        // matching serverId.
        if (host.groupDevices.size() > 1) {
            showSensorModes = true;
            for (Device groupDevice : host.groupDevices) {
                if (!groupDevice.isRgbcctDevice() && groupDevice.serverId != host.device.serverId) {
                    showSensorModes = false;
                    break;
                }
            }
        }
        host.findViewById(R.id.sensor_mode_radio_group).setVisibility(showSensorModes ? View.VISIBLE : View.GONE);
        // Each sub-panel follows the state of its check box as just set from pirSetting.
        host.basicLevelControl.setVisibility(host.basicLevelCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        host.nightTimeControl.setVisibility(host.nightTimeLevelCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        // When the device is not stored live, every input is disabled and greyed out. The tint is
        // chosen after setEnabled(false), so it resolves to the disabled colour. The click
        // handlers check the same condition and return early.
        if (!host.device.isStoredLive())
        {
            for (int i = 0; i < 2; i++)
            {
                host.pushInputRadioButtons.get(i).setEnabled(false);
                host.dayTimeRadioButtons.get(i).setEnabled(false);
                CompoundButtonCompat.setButtonTintList(host.pushInputRadioButtons.get(i),
                        host.getResources().getColorStateList(host.pushInputRadioButtons.get(i).isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));
                CompoundButtonCompat.setButtonTintList(host.dayTimeRadioButtons.get(i),
                        host.getResources().getColorStateList(host.dayTimeRadioButtons.get(i).isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));
            }
            host.basicLevelCheckBox.setEnabled(false);
            host.nightTimeLevelCheckBox.setEnabled(false);
            CompoundButtonCompat.setButtonTintList(host.basicLevelCheckBox,
                    host.getResources().getColorStateList(host.basicLevelCheckBox.isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));
            CompoundButtonCompat.setButtonTintList(host.nightTimeLevelCheckBox,
                    host.getResources().getColorStateList(host.nightTimeLevelCheckBox.isEnabled() ? R.color.able_checkbox : R.color.disable_checkbox));

            host.ambientThersholdSeekbar.setEnabled(false);
            host.dayTimeLevelSeekbar.setEnabled(false);
            host.dayTimeTwSeekBar.setEnabled(false);
            host.basicLevelSeekbar.setEnabled(false);
            host.basicTwSeekBar.setEnabled(false);
            host.nightTimeLevelSeekbar.setEnabled(false);
            host.nightTimeTwSeekbar.setEnabled(false);
            host.holdTime.setTextColor(host.getResources().getColor(R.color.disable_checkbox));
            host.basicLightHoldTime.setTextColor(host.getResources().getColor(R.color.disable_checkbox));
            host.nightTimeDuration.setTextColor(host.getResources().getColor(R.color.disable_checkbox));
            // Preset buttons are only dimmed here; onPresetButtonClicked does the blocking.
            host.findViewById(R.id.preset1).setAlpha(0.5f);
            host.findViewById(R.id.preset2).setAlpha(0.5f);
            host.findViewById(R.id.preset3).setAlpha(0.5f);
            host.findViewById(R.id.preset_max).setAlpha(0.5f);
        }
        // Must stay last, after every programmatic setChecked or setProgress above that may have
        // set it to true.
        host.changed = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.device_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.save)
        {
            if (changed)
            {
                progressHelper.showLoading();
                if (device.isPending())
                {
                    new PirSyncTask(this).execute();
                }
                else
                {
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    Device device = this.device;

                    // The edited setting is parked on the manager before the command goes out.
                    manager.pendingPirSettings = pirSetting;
                    long holdTime = pirSetting.holdTime;
                    // Hold time is split into hour, minute and second bytes, but only while the
                    // basic light is enabled; otherwise all three are 255. For example, 3725 s
                    // gives 1, 2 and 5.
                    int hourByte = pirSetting.basicLightEnabled ? (int) (holdTime / 3600) : 255;
                    int minuteByte = manager.pendingPirSettings.basicLightEnabled ? (int) ((holdTime % 3600) / 60) : 255;
                    int secondByte = manager.pendingPirSettings.basicLightEnabled ? (int) (holdTime % 60) : 255;

                    int meshId = device.meshId;
                    int params1 = pirSetting.sensorMode.getValue();
                    int params2 = pirSetting.pirMode.getValue();
                    // The threshold is split into a low byte and a high byte. For example, 560
                    // (0x230) gives params3 = 0x30 and params4 = 0x02.
                    int params3 = pirSetting.ambientThreshold & 0xff;
                    int params4 = pirSetting.ambientThreshold >> 8 & 0xff;
                    int householdId = manager.householdId;
                    // Nine bytes, in this order: household id high and low, sensor mode, PIR mode,
                    // hour, minute, second, then the threshold high byte before the low byte.
                    byte[] params = {(byte)(householdId >> 8 & 0xff), (byte)(householdId & 0xff), (byte)params1, (byte)params2, (byte)hourByte, (byte)minuteByte, (byte)secondByte, (byte)params4, (byte)params3};
                    Hex.toHexString(params);
                    manager.sendRawCommand(meshId, 0xFF32, params, false);

                    // Ten seconds after sending, NotifyDeviceChangedCommand is posted on the
                    // manager's scan handler for this device.
                    manager.scanHandler.postDelayed(new NotifyDeviceChangedCommand(manager, device), 10000);
                }
            }
            else
            {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a number of seconds into zero-padded "HH:MM:SS". Hours are not wrapped at 24, so 90000
     * gives "25:00:00". The hold-time dialogs parse this output back, so they depend on its three
     * ":" parts.
     */
    public final String formatTime(long duration)
    {
        // The cast to int truncates values outside the int range before the division.
        int total = (int) duration;
        int h = total / 3600;
        int m = (total % 3600) / 60;
        int s = total % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public final void updateBasicLightViews()
    {
        // This setChecked can fire onBasicLevelCheckedChanged, which sets changed and updates
        // basicLevelControl's visibility.
        basicLevelCheckBox.setChecked(pirSetting.basicLightEnabled);
        dayTimeLevelSeekbar.setProgress(pirSetting.dayTimeLevel);
        basicLevelSeekbar.setProgress(pirSetting.basicLightLevel);
        dayTimeTwSeekBar.setProgress(pirSetting.dayTimeWarmWhite);
        basicTwSeekBar.setProgress(pirSetting.basicLightWarmWhite);
        dayTimeLevelValue.setText(pirSetting.dayTimeLevel + "%");
        dayTimeTwValue.setText(String.format("%dK", device.getKelvinForIndex(pirSetting.dayTimeWarmWhite)));
        basicLevelValue.setText(pirSetting.basicLightLevel + "%");
        basicTwValue.setText(String.format("%dK", device.getKelvinForIndex(pirSetting.basicLightWarmWhite)));
        basicLightHoldTime.setText(formatTime(pirSetting.basicLightHoldTime));
    }

    /**
     * Corridor mode shows the basic-level layout and the graph; any other mode hides both.
     */
    public final void updateModeLayouts(SensorSettings.PirMode mode)
    {
        if (mode == SensorSettings.PirMode.Corridor)
        {
            basicLevelLayout.setVisibility(View.VISIBLE);
            graphLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            basicLevelLayout.setVisibility(View.GONE);
            graphLayout.setVisibility(View.GONE);
        }
    }

    public final void updatePirViews()
    {
        // Radio button 0 stands for Corridor and button 1 for every other mode.
        pushInputRadioButtons.get(pirSetting.pirMode == SensorSettings.PirMode.Corridor ? 0 : 1).setChecked(true);
        updateModeLayouts(pirSetting.pirMode);
        // A dayTimeMode of 0 selects button 0; any other value selects button 1.
        dayTimeRadioButtons.get(pirSetting.dayTimeMode == 0 ? 0 : 1).setChecked(true);
        ambientThersholdSeekbar.setProgress(pirSetting.ambientThreshold);
        // Values above 500 are shown as "∞": 560 shows "∞", while 450 shows "450 lx".
        ambientThresholdValue.setText(pirSetting.ambientThreshold > 500 ? "∞" : pirSetting.ambientThreshold + " lx");
        holdTime.setText(formatTime(pirSetting.holdTime));
    }

    @OnCheckedChanged(R.id.basic_level_checkBox)
    public void onBasicLevelCheckedChanged(boolean isChecked)
    {
        changed = true;
        basicLevelCheckBox.setChecked(isChecked);
        pirSetting.basicLightEnabled = isChecked;
        basicLevelControl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @OnCheckedChanged(R.id.night_time_level_checkBox)
    public void onNightTimeCheckedChanged(boolean isChecked)
    {
        changed = true;
        nightTimeLevelCheckBox.setChecked(isChecked);
        // The stored mode becomes 1 or 0, whatever non-zero value it held before.
        pirSetting.nightTimeMode = isChecked ? 1 : 0;
        nightTimeControl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.dayTimeRadioButton1, R.id.dayTimeRadioButton2})
    public void onDayTimeModeChecked(View v)
    {
        changed = true;
        // The radio button's tag must be a numeric string; it is stored as dayTimeMode as it
        // stands.
        int mode = Integer.parseInt((String) v.getTag());
        pirSetting.dayTimeMode = mode;
    }

    @OnClick({R.id.pushInputRadioButton1, R.id.pushInputRadioButton2})
    public void onPirModeChecked(View v)
    {
        changed = true;
        // The tag is turned into a PirMode, and the layouts are switched at once to match the
        // choice.
        SensorSettings.PirMode mode = SensorSettings.PirMode.fromInt(Integer.parseInt((String) v.getTag()));
        pirSetting.pirMode = mode;
        updateModeLayouts(mode);
    }


    @OnClick({R.id.preset1, R.id.preset2, R.id.preset3, R.id.preset_max})
    public void onPresetButtonClicked(View v)
    {
        if (!device.isStoredLive())
        {
            return;
        }
        // Tags 1–4 select the presets. Any other tag still sets changed but leaves the threshold
        // as it is.
        int mode = Integer.parseInt((String) v.getTag());
        changed = true;
        switch (mode)
        {
            case 1:
                // The setting, the seek bar and its label are set here. Preset 4 uses 560 so that it
                // falls in the "∞" range above 500.
                pirSetting.ambientThreshold = 100;
                ambientThersholdSeekbar.setProgress(100);
                ambientThresholdValue.setText(100 + " lx");
                break;
            case 2:
                pirSetting.ambientThreshold = 200;
                ambientThersholdSeekbar.setProgress(200);
                ambientThresholdValue.setText(200 + " lx");
                break;
            case 3:
                pirSetting.ambientThreshold = 500;
                ambientThersholdSeekbar.setProgress(500);
                ambientThresholdValue.setText(500 + " lx");
                break;
            case 4:
                pirSetting.ambientThreshold = 560;
                ambientThersholdSeekbar.setProgress(560);
                ambientThresholdValue.setText("∞");
                break;
        }

    }

    /** Stored PIR setting of this device, read afresh by each call. */
    private LiveData<SensorSettings> loadStoredSetting(long deviceId)
    {
        // viewModel must already be assigned; onCreate calls this only after the ViewModelProvider
        // lookup.
        PirSettingDaoImpl pirSettingDao = (PirSettingDaoImpl) viewModel.pirSettingDao;
        RoomSQLiteQuery settingQuery = RoomSQLiteQuery.acquire("SELECT * From PIRSetting where deviceId = ?", 1);
        settingQuery.bindLong(1, deviceId);
        return new PirSettingLoader(pirSettingDao, pirSettingDao.db.getQueryExecutor(), settingQuery).getLiveData();
    }

    @OnClick(R.id.retore_default_btn)
    public void onResetButtonClicked(View v)
    {
        if (!device.isStoredLive())
        {
            return;
        }
        final long deviceId = device.serverId;
        viewModel.timerSummary = loadStoredSetting(getIntent().getLongExtra("device_id", -1));
        viewModel.timerSummary.observe(this, new Observer<SensorSettings>()
        {
            @Override
            public void onChanged(SensorSettings setting)
            {
                pirSetting = setting;
                if (pirSetting == null)
                {
                    pirSetting = SensorSettings.createDefault(deviceId);
                }
                // bindSettings clears changed, so after a reset, back and save both treat the
                // screen as unedited.
                bindSettings(PIRSettingsActivity.this);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar)
    {
        changed = true;
        seekBar.setIndicatorTextFormat("");

    }

    @Override
    public void onIndicatorSetup(IndicatorSeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar)
    {
        changed = true;
        seekBar.setIndicatorTextFormat("");
        int progress = seekBar.getProgress();
        if (seekBar == ambientThersholdSeekbar)
        {
            // After onSeeking jumps to 560, this rounds down to 550, which is still above 500, so
            // the label stays "∞".
            progress = progress / 50 * 50;// 225 >> convert 200, 535>> convert 500
            pirSetting.ambientThreshold = progress;
        }
        else if (seekBar == dayTimeLevelSeekbar)
        {
            pirSetting.dayTimeLevel = progress;
        }
        else if (seekBar == dayTimeTwSeekBar)
        {
            pirSetting.dayTimeWarmWhite = progress;
        }
        else if (seekBar == basicLevelSeekbar)
        {
            pirSetting.basicLightLevel = progress;
        }
        else if (seekBar == basicTwSeekBar)
        {
            pirSetting.basicLightWarmWhite = progress;
        }
        else if (seekBar == nightTimeLevelSeekbar)
        {
            pirSetting.nightTimeLevel = progress;
        }
        else if (seekBar == nightTimeTwSeekbar)
        {
            pirSetting.nightTimeWarmWhite = progress;
        }
    }

    @Override
    public String formatIndicatorText(IndicatorSeekBar seekBar, float progress)
    {
        return null;
    }

    @Override
    public void onSeeking(SeekParams seekParams)
    {
        IndicatorSeekBar seekBar = seekParams.seekBar;
        int progress = seekParams.progress;
        seekBar.setIndicatorTextFormat("");
        changed = true;
        int pg = progress;
        if (seekBar == ambientThersholdSeekbar)
        {
            // Above 500, the bar snaps to 560 and shows "∞". At or below 500, the label shows the
            // value rounded down to a multiple of 50, for example 235 shows "200 lx".
            if (progress > 500)
            {
                ambientThersholdSeekbar.setProgress(560);
                ambientThresholdValue.setText("∞");
            }
            else
            {
                pg = progress / 50 * 50;// 225 >> convert 200, 535>> convert 500
                ambientThresholdValue.setText(pg + " lx");
            }
        }
        else if (seekBar == dayTimeLevelSeekbar)
        {
            dayTimeLevelValue.setText(pg + "%");
        }
        else if (seekBar == dayTimeTwSeekBar)
        {
            // The colour-temperature bars read the bar's own progress as an index and show the
            // device's Kelvin value for it.
            dayTimeTwValue.setText(String.format("%dK", device.getKelvinForIndex(seekBar.getProgress())));
        }
        else if (seekBar == basicLevelSeekbar)
        {
            basicLevelValue.setText(pg + "%");
        }
        else if (seekBar == basicTwSeekBar)
        {

            basicTwValue.setText(String.format("%dK", device.getKelvinForIndex(seekBar.getProgress())));
        }
        else if (seekBar == nightTimeLevelSeekbar)
        {
            nightTimeValue.setText(pg + "%");
        }
        else if (seekBar == nightTimeTwSeekbar)
        {
            nightTwValue.setText(String.format("%dK", device.getKelvinForIndex(seekBar.getProgress())));
        }
    }

    @Override
    public void onBackPressed()
    {
        if (changed)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.discard_edit_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i)
                {
                    PIRSettingsActivity.exitScreen(PIRSettingsActivity.this);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i)
                {

                }
            });
            builder.show();
        }
        else
        {
            exitScreen(PIRSettingsActivity.this);
        }
    }

    /**
     * Leaves the screen by handing the back press to the activity's OnBackPressedDispatcher.
     */
    public static void exitScreen(final PIRSettingsActivity aActivity)
    {
        aActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
