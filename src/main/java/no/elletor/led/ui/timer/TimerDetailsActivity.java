/*
 * Lets the user edit one timer slot of a sector. A header row holds the name, start and end times,
 * weekdays, the enabled switch and live view; below it are expandable groups of device rows, each
 * with its power, level and warm-white values. onCreate wires LiveData for devices, the timer,
 * groups and their members, circadian settings and other timers' settings, and rebuildAdapter lays
 * out the list once every group's members are known. Edits collect in deviceSettings and
 * changedDevices; Apply validates them and startSaveJob hands them to a device task whose progress
 * and outcome return as EventBus events.
 */
package no.elletor.led.ui.timer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.RoomSQLiteQuery;

import app.core.AppState;
import app.core.DataModelManager;
import app.core.TimerLock;
import app.control.ConnectionState;
import app.control.NamedValue;
import app.control.PowerState2;
import app.control.RangeMode;
import app.control.RangeSettings;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.TimeSyncJob;
import app.db.dao.AuxiliaryDao;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.GroupPhotoDao;
import app.db.dao.TimerDaoImpl;
import app.db.dao.TimerLiveData2;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Gateway;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import l.a.a.h2.e.thermostat.SectorThermostatTimers;
import app.control2.UserDeviceManager;
import app.home.NoMenuActivity;
import app.home.PendingState;
import app.timer.callbacks.CircadianClickListener;
import app.timer.callbacks.ClearEndTimeListener;
import app.timer.callbacks.ClearTimeRangeListener;
import app.timer.callbacks.DeviceListObserver;
import app.timer.callbacks.EndTimeConfirmListener;
import app.timer.callbacks.GroupPhotoObserver;
import app.timer.callbacks.HideProgressTask;
import app.timer.callbacks.LiveViewLevelTask;
import app.timer.callbacks.LiveViewPowerTask;
import app.timer.callbacks.LiveViewWarmWhiteTask;
import app.timer.callbacks.NoOpClickListener;
import app.timer.callbacks.PresetClickListener;
import app.timer.callbacks.PresetLoader;
import app.timer.callbacks.StartTimeConfirmListener;
import app.timer.callbacks.TimerListObserver;
import app.timer.callbacks.TwoDigitFormatter;
import app.timer.callbacks.WarmWhiteCommand;
import app.timer.callbacks.ZeroPadFormatter;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceIdsFunction;
import app.automation.viewmodel.DeviceListViewModel2;
import app.automation.viewmodel.ForwardObserver;
import app.automation.viewmodel.DeviceIdsFunction;
import app.automation.viewmodel.TimerLookupFunction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.widget.LiveViewAlertImage;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;
import app.util.SeekBarUtils;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Transformations;
import androidx.core.widget.CompoundButtonCompat;

public class TimerDetailsActivity extends NoMenuActivity {
    /**
     * Shared refresh marker passed to notifyItemRangeChanged. GroupItem.bindViewHolder finds it
     * with payloads.contains, which uses list equality, and then only recomputes the group
     * checkbox instead of rebinding the name and icon. DeviceItem rows ignore payloads and always
     * rebind fully.
     */
    public static final List<Object> REFRESH_PAYLOAD = new ArrayList<Object>(Arrays.asList(-1, -1, -1));
    @BindView(R.id.timer_details_recyclerview) public RecyclerView recyclerView;
    @BindView(R.id.activity_timer_details_root) public ViewGroup rootLayout;
    /**
     * Shows both progress and alerts. While it is showing, the data observers and onResume skip
     * notifyDataSetChanged, so the list is not redrawn during a save or a restore.
     */
    public LoadingDialog loadingDialog;
    /**
     * Handler on the constructing thread's looper, used to space out live-view commands with
     * postDelayed; restoreDeviceStates also posts its final callback here.
     */
    public Handler handler = new Handler();
    public TimerAdapter adapter;
    public DeviceListViewModel2 viewModel;
    /**
     * The save job currently running. Progress, success and failure events are ignored unless
     * their job is this one. It is cancelled when a new save starts, when the user leaves with
     * back, and in onDestroy.
     */
    public TimeSyncJob activeJob;
    /**
     * Timer being edited, replaced each time the timer query emits. An empty slot gets a fresh
     * default timer, so after the first emission this field is never null.
     */
    public ThermostatTimer2 timer;
    public List<TimerSetting> pendingSettings;
    /**
     * Set by header edits (enabled switch, name, weekdays). Together with changedDevices it
     * decides whether back asks for confirmation and whether a failed-icon tap may start a
     * single-device retry.
     */
    public boolean hasEdits;
    /**
     * Set when live view starts sending commands and cleared at the start of restoreDeviceStates.
     * While it is set, device edits and the poll task send commands to the devices immediately.
     */
    public boolean liveViewActive;
    public List<Device> devices;
    /**
     * Device state captured from each Device whenever the device list emits, keyed by serverId.
     * restoreDeviceStates sends these values back when live view ends.
     */
    public Map<Long, RangeSettings> deviceStates;
    /**
     * Settings touched since the last save; the contains checks before each add keep duplicates
     * out. startSaveJob syncs these settings; success clears the list and failure refills it from
     * originalDevices.
     */
    public List<TimerSetting> changedDevices;
    public List<GroupItem> items;
    /**
     * Settings that were switched on in this screen; restoreDeviceStates shows their count as the
     * total in its progress text.
     */
    public List<TimerSetting> newlyAddedDevices;
    /**
     * Enabled settings of timers from settingsList, keyed by device id. HashMultimap keeps several
     * settings per device, drops an identical pair added twice, and returns an empty collection
     * for an unknown id, so the clock-icon counts start at zero for such a device.
     */
    public Multimap<Long, TimerSetting> enabledTimerDevices;
    /**
     * The part of enabledTimerDevices whose sector is enabled. A non-empty entry marks that
     * device's clock icon as selected.
     */
    public Multimap<Long, TimerSetting> activeTimerDevices;
    /**
     * Consulted when a group checkbox disables its members. A disabled setting whose device id has
     * no entry here is dropped from changedDevices and deviceSettings instead of being saved as
     * disabled.
     */
    public HashMap<Long, TimerSetting> persistedDevices;
    /**
     * Working setting for each device serverId in this timer. A device without an entry is not
     * part of the timer. Every device row, group checkbox and save reads from this map.
     */
    public HashMap<Long, TimerSetting> deviceSettings;
    public List<Group> groups;
    /**
     * Members of each group, filled by DeviceListObserver as each group's query emits. The adapter
     * is built only once this map has as many entries as there are groups.
     */
    public HashMap<Group, List<GroupDevice>> groupMembers;
    public HashMap<Long, DeviceSetting> circadianSettings;
    /**
     * Becomes false as soon as one device is a DimmerGen1. The end-time dialog then offers only
     * two minute choices half an hour apart, and Apply requires the duration to be a multiple of
     * 30 minutes.
     */
    public boolean allDevicesSupportTimer;
    /**
     * True when at least one gateway was known at creation; circadian buttons appear only then.
     */
    public boolean circadianSupported;
    /**
     * Presets for each device, loaded off the main thread by PresetLoader. Preset i is shown on
     * presetBtns i and is matched against the device's level and warm-white value.
     */
    public Map<Device, List<NamedValue>> presetsByDevice;

    /**
     * Header row at adapter position 0, bound from timer. Its handlers edit timer directly and set
     * hasEdits.
     */
    public class HeaderViewHolder extends ExpandableViewHolder {
        public final TimerDetailsActivity activity = TimerDetailsActivity.this;
        @BindView(R.id.activate_switch) public SwitchCompat activateSwitch;
        @BindView(R.id.timer_name) public TextView timerNameTextView;
        @BindView(R.id.start_time) public TextView startTimeTextView;
        @BindView(R.id.end_time) public TextView endTimerTextView;
        @BindView(R.id.live_view_switch) public SwitchCompat liveViewSwitch;
        @BindView(R.id.live_view_alert_image) public LiveViewAlertImage liveViewAlertImage;
        @BindViews({R.id.mon, R.id.tue, R.id.wed, R.id.thur, R.id.fri, R.id.sat, R.id.sun}) public List<TextView> weekDayTextViews;
        /**
         * Running count of devices that received live-view commands. It restarts at 0 each time
         * live view starts, and each task gets the count current at its device's turn.
         */
        public int liveViewCommandIndex = 0;

        public HeaderViewHolder(View itemView, FlexibleAdapter listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Builds, but does not show, the dialog shared by both time pickers. Done runs the confirm
         * listener and Clear runs the clear listener; the caller calls show.
         */
        public final AlertDialog.Builder createTimeDialog(Context context, String title, View layout, DialogInterface.OnClickListener doneClickListener, DialogInterface.OnClickListener clearClickListener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(layout);
            builder.setPositiveButton(getString(R.string.done), doneClickListener)
                    .setNegativeButton(getString(R.string.clear), clearClickListener);
            return builder;
        }

        /**
         * The comparison keeps a programmatic setChecked during binding from counting as an edit.
         * A real change queues every enabled setting, since each one must be resent with the new
         * timer state.
         */
        @OnCheckedChanged(R.id.activate_switch)
        public void onSwitchChanged(SwitchCompat switchView) {
            if(switchView.isChecked() != timer.enabled) {
                hasEdits = true;
                timer.enabled = switchView.isChecked();
                addEnabledDevices(TimerDetailsActivity.this);
            }
        }

        /**
         * The untrimmed text is compared with the stored name, which is kept trimmed. Binding sets
         * the field to timer.name, which matches and marks nothing. Typing "Desk " stores "Desk"
         * and marks an edit.
         */
        @OnTextChanged(R.id.timer_name)
        public void onTimerNameChanged(CharSequence s) {
            String timerName = s.toString();
            if(!timerName.equals(timer.name)) {
                hasEdits = true;
                timer.name = s.toString().trim();
            }
        }

        @OnClick(R.id.start_time)
        public void onStartTimeLabelClicked(TextView startTimeTextView) {
            // Opens at the current start time, or at the present time when no start time is set
            // yet. Hours run from 0 to 23 and minutes from 0 to 59.
            LocalTime time = (timer.startTime == null) ? LocalTime.now(): timer.startTime;
            String title = getString(R.string.start_time);
            int hour = time.getHour();
            int minute = time.getMinute();
            View layout = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
            NumberPicker hourPicker = (NumberPicker) layout.findViewById(R.id.hour_picker);
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setFormatter(new TwoDigitFormatter(this));
            hourPicker.setValue(hour);
            NumberPicker minutePicker = (NumberPicker) layout.findViewById(R.id.minute_picker);
            minutePicker.setMaxValue(59);
            minutePicker.setMinValue(0);
            minutePicker.setFormatter(new ZeroPadFormatter(this));
            minutePicker.setValue(minute);
            createTimeDialog(startTimeTextView.getContext(), title, layout,
                    new StartTimeConfirmListener(this, hourPicker, minutePicker),
                    new ClearTimeRangeListener(this)
            ).show();
        }

        @OnClick(R.id.end_time)
        public void onEndTimeClicked(TextView endTimeTextView) {
            // An end time can only be picked once a start time exists.
            if(timer.startTime == null) return;

            int endHour;
            int endMinute;
            int guessMinute;
            int guessHour;
            int selectedMinute;
            // The suggested minute is half an hour from the reference minute. With no end time the
            // reference is the start time, and the hour moves forward when the minute wraps past
            // the hour. Example: start 07:45 gives guessMinute (45+30)%60 = 15, guessHour 8 and a
            // preselected minute of 15.
            if(timer.endTime != null) {
                endHour = timer.endTime.getHour();
                endMinute = timer.endTime.getMinute();
                guessMinute = (endMinute + 30) % 60;
                guessHour = endHour;
                selectedMinute = endMinute;
            } else {
                endHour = timer.startTime.getHour();
                endMinute = timer.startTime.getMinute();
                guessMinute = (endMinute + 30) % 60;
                guessHour = (guessMinute < 30) ? endHour + 1 : endHour;
                selectedMinute = guessMinute;
            }

            // The two minute options are kept in ascending order, so index 0 is always the earlier
            // minute. EndTimeConfirmListener receives the same array to turn the picked index back
            // into a minute. For start 07:45 the options are 15 and 45.
            int[] displayedValues = new int[2];
            if(guessMinute > endMinute) {
                displayedValues[0] = endMinute;
                displayedValues[1] = guessMinute;
            } else {
                displayedValues[0] = guessMinute;
                displayedValues[1] = endMinute;
            }

            String title = getString(R.string.end_time);
            String[] options = new String[2];
            options[0] = String.format("%02d", displayedValues[0]);
            options[1] = String.format("%02d", displayedValues[1]);
            View layout = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
            NumberPicker minutePicker = (NumberPicker) layout.findViewById(R.id.minute_picker);
            NumberPicker hourPicker = (NumberPicker) layout.findViewById(R.id.hour_picker);
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setFormatter(new TwoDigitFormatter(this));
            hourPicker.setValue(guessHour);
            // When every device accepts any minute, the minute picker shows 0 to 59. It starts at
            // the end minute, or at the start minute if there is no end time yet, so start 07:45
            // opens at 08:45.
            if(allDevicesSupportTimer) {
                minutePicker.setMaxValue(59);
                minutePicker.setMinValue(0);
                minutePicker.setFormatter(new ZeroPadFormatter(this));
                minutePicker.setValue((timer.endTime == null) ? timer.startTime.getMinute(): timer.endTime.getMinute());
            } else {
                // only the two half-hour options can be picked
                minutePicker.setMaxValue(1);
                minutePicker.setMinValue(0);
                minutePicker.setDisplayedValues(options);
                // Preselects the option for the half of the hour that selectedMinute falls in.
                // With options 15 and 45, a selected 15 picks index 0; with options 10 and 40 from
                // an end time of 09:40, 40 picks index 1.
                minutePicker.setValue((selectedMinute >= 30) ? 1: 0);
            }
            createTimeDialog(endTimeTextView.getContext(), title, layout,
                    new EndTimeConfirmListener(this, minutePicker, displayedValues, hourPicker),
                    new ClearEndTimeListener(this)
            ).show();
        }

        @OnCheckedChanged(R.id.live_view_switch)
        public void onLiveViewSwitchChanged(final SwitchCompat liveSwitchView) {
            // Live view needs a connected bridge. Otherwise the user is told and the switch is
            // turned back off.
            if(!UserDeviceManager.getInstance().isDeviceConnected()) {
                loadingDialog.showAlert(getString(R.string.bridge_not_connected), null);
                liveSwitchView.setChecked(false);
                return;
            }

            // Checking the switch while liveViewActive is already set does nothing. Unchecking it
            // only acts while live view is running.
            if(liveSwitchView.isChecked()) {
                if(!liveViewActive) {
                    // A second check: the connection state must be exactly Connected. Otherwise a
                    // warning dialog is shown and the switch is turned back off.
                    if(UserDeviceManager.getInstance().getConnectionState() != ConnectionState.Connected) {
                        liveSwitchView.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(TimerDetailsActivity.this);
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.live_view_no_bridge_warning);
                        builder.setPositiveButton(getString(R.string.ok), new NoOpClickListener(HeaderViewHolder.this));
                        builder.show();
                    } else {
                        liveViewActive = true;
                        loadingDialog.showLoading();
                        liveViewCommandIndex = 0;

                        //send commands for all the devices that have state enabled
                        long delay = 0;
                        // Each enabled device gets its commands three times, with each command 100
                        // ms after the one before. Example: an enabled RGBCCT device that is on
                        // and an enabled device that is off queue level and warm white at 0, 100,
                        // 200, 300, 400 and 500 ms and power at 600, 700 and 800 ms. The loading
                        // display is then hidden at 900 ms.
                        for (Device device : devices) {
                            TimerSetting state = deviceSettings.get(device.serverId);

                            if (null != state && state.enabled) {
                                // The index counts only devices with an enabled setting, and all
                                // tasks for one device share it.
                                int currentIndex = liveViewCommandIndex++;
                                if(state.power == PowerState2.On) {
                                    //each live view command is sent three times
                                    for (int i = 0; i < 3; i++) {
                                        handler.postDelayed(new LiveViewLevelTask(this, currentIndex, device, state), delay);
                                        delay += 100;

                                        if (device.isRgbcctDevice()) {
                                            handler.postDelayed(new LiveViewWarmWhiteTask(this, currentIndex, device, state), delay);
                                            delay += 100;
                                        }
                                    }
                                } else {
                                    //each live view command is sent three times
                                    for (int i = 0; i < 3; i++) {
                                        handler.postDelayed(new LiveViewPowerTask(this, currentIndex, device, state), delay);
                                        delay += 100;
                                    }
                                }
                            }
                        }

                        //hide the loading display once all queued commands have run
                        handler.postDelayed(new HideProgressTask(this), delay);
                    }
                }
            } else {
                // Turning live view off sends each device's captured state back.
                if (liveViewActive) {
                    restoreDeviceStates(null);
                }
            }
        }

        @OnClick(R.id.live_view_alert_image)
        public void onLiveViewAlertImageClicked(LiveViewAlertImage alertImage) {
            // The alert text includes 20, the same device limit that isWithinDeviceLimit enforces.
            alertImage.showAlert(TimerDetailsActivity.this, TimerDetailsActivity.this,
                    getString(R.string.live_view_alert_text, 20));
        }

        @OnClick({R.id.mon, R.id.tue, R.id.wed, R.id.thur, R.id.fri, R.id.sat, R.id.sun})
        public void select(View itemView) {
            // Each weekday view's tag holds its bit position in timer.weekDay, and XOR flips just
            // that bit. Example: weekDay 127 with tag 0 gives 127 ^ 1 = 126, and tapping again
            // gives 127.
            itemView.setSelected(!itemView.isSelected());
            int weekDay = timer.weekDay;
            int day = Integer.parseInt(itemView.getTag().toString());
            weekDay = (1 << day) ^ weekDay;
            timer.weekDay = weekDay;
            // changedDevices is rebuilt from the enabled settings, so every included device is
            // resent with the new days.
            changedDevices.clear();
            addEnabledDevices(TimerDetailsActivity.this);
            hasEdits = true;
        }
    }

    /**
     * Row for one device. It listens to the brightness bar and, in layouts that have one, the
     * colour-temperature bar, and tells the two apart by comparing with this.seekBar.
     */
    public class DeviceViewHolder extends FlexibleViewHolder implements OnSeekChangeListener {
        public final TimerDetailsActivity activity = TimerDetailsActivity.this;
        @BindView(R.id.device_name) public TextView name;
        @BindView(R.id.checkbox) public CheckBox checkBox;
        @BindView(R.id.seekbar) public IndicatorSeekBar seekBar;
        @BindView(R.id.percentage) public TextView percentage;
        @BindView(R.id.power_button) public Button powerButton;
        @BindView(R.id.scene_controls_layout) public ConstraintLayout constraintLayout;
        @BindView(R.id.circadian_button) public TextView circadianBtn;
        @BindView(R.id.preset_controls_layout) public ConstraintLayout presetsLayout;
        @BindView(R.id.clock) public ImageView clock;
        @BindView(R.id.failed_icon) public ImageView failedIcon;
        @BindView(R.id.tw_seekbar) public IndicatorSeekBar twSeekbar;
        @BindView(R.id.tw_temperature) public TextView colorTemperature;
        @BindViews({R.id.preset1_button, R.id.preset2_button, R.id.preset3_button, R.id.preset4_button}) public List<TextView> presetBtns;

        //warm white progress shown in the colour temperature label
        public int warmWhiteProgress;

        /**
         * Views missing from the row layout are null, so listeners go only on the views present.
         * Each preset button gets its own PresetClickListener bound to this holder and row.
         */
        public DeviceViewHolder(View itemView, FlexibleAdapter listener) {
            super(itemView, listener);

            ButterKnife.bind(this, itemView);
            seekBar.setOnSeekChangeListener(this);
            if(twSeekbar != null) {
                twSeekbar.setOnSeekChangeListener(this);
            }

            if(circadianBtn != null) {
                circadianBtn.setOnClickListener(new CircadianClickListener(this, TimerDetailsActivity.this, itemView));
            }

            if(presetBtns != null) {
                for(int index=0; index < presetBtns.size(); index++) {
                    TextView button = presetBtns.get(index);
                    button.setOnClickListener(new PresetClickListener(this, TimerDetailsActivity.this, itemView));
                }
            }
        }

        @Override
        public void onIndicatorSetup(IndicatorSeekBar seekBar) {
            // The third argument is true only for the colour-temperature bar.
            SeekBarUtils.setTuningMode(seekBar, true, seekBar != this.seekBar);
        }

        /**
         * Deselects every preset button and the circadian button. presetBtns may be empty, and
         * circadianBtn may be null.
         */
        public void clearPresetSelection() {
            for(TextView button: presetBtns) {
                button.setSelected(false);
            }

            if(circadianBtn != null) {
                circadianBtn.setSelected(false);
            }
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            // Dragging the brightness bar lights the power button, because releasing that bar
            // switches the setting on. Any drag also clears the preset and circadian selection in
            // rows that have a circadian button.
            SeekBarUtils.setTuningMode(seekBar, false, seekBar != this.seekBar);
            if(seekBar == this.seekBar) {
                powerButton.setSelected(true);
            }

            if(circadianBtn != null) {
                clearPresetSelection();
            }
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            // Requires a setting for this row's device in deviceSettings. Releasing either bar
            // turns circadian mode off for the device, stores the new value, sends it at once
            // during live view and queues the setting for saving.
            DeviceItem item = (DeviceItem) itemView.getTag();
            Device device = item.device;
            List<NamedValue> presets = presetsByDevice.get(device);
            TimerSetting setting = deviceSettings.get(device.serverId);
            setting.circadianEnabled = false;
            int progress = seekBar.getProgress();
            if(seekBar == this.seekBar) {
                if(progress < 1) {
                    seekBar.setProgress(1);
                    SeekBarUtils.setProgress(seekBar, 1);
                }

                percentage.setText(progress + "%");
                // Moving the brightness bar of a switched-off device switches it on.
                if(!setting.power.powerOn()) {
                    setting.power = PowerState2.On;
                }

                setting.level = progress;
                if(liveViewActive) {
                    UserDeviceManager.getInstance().setLevelChecked(device, progress);
                }
            } else {
                setting.warmWhite = progress;
                // The warm-white value is only sent live when the power button shows the device as
                // on.
                if(liveViewActive && powerButton.isSelected()) {
                    UserDeviceManager.getInstance().setWarmWhite(device, progress);
                }
            }

            if(!changedDevices.contains(setting)) {
                changedDevices.add(setting);
            }

            // For RGBCCT devices with presets, the first preset is reselected whose order gives
            // the same warm-white colour as the colour bar and whose index equals the released
            // bar's progress.
            if(presets != null && device.isRgbcctDevice()) {
                clearPresetSelection();

                for(int i=0; i < presets.size(); i++) {
                    NamedValue preset = presets.get(i);
                    if(SeekBarUtils.getWarmWhiteColor(preset.order) == SeekBarUtils.getWarmWhiteColor(twSeekbar.getProgress())) {
                        if(preset.index == seekBar.getProgress()) {
                            presetBtns.get(i).setSelected(true);
                            break;
                        }
                    }
                }
            }

            // Refreshes every row with the refresh marker, so group checkboxes and clock icons
            // reflect the change; device rows rebind fully.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), TimerDetailsActivity.REFRESH_PAYLOAD);
        }

        /**
         * The indicator label shows the Kelvin value of the rounded bar position. It uses the
         * low-range scale for LowerRange LEDs and the standard scale otherwise.
         */
        @Override
        public String formatIndicatorText(IndicatorSeekBar indicatorSeekBar, float v) {
            DeviceItem item = (DeviceItem) itemView.getTag();
            int value = Math.round(v);
            return String.valueOf(item.device.ledType == RangeMode.LowerRange ?
                    Device.getKelvinLowRange(value):
                    Device.getKelvinStandard(value));
        }

        @Override
        public void onSeeking(SeekParams seekParams) {
            int progress = seekParams.progress;
            IndicatorSeekBar seekBar = seekParams.seekBar;
            getSeekTag(TimerDetailsActivity.this);

            // While dragging, only the display changes: the brightness bar updates the percentage,
            // and the colour bar updates warmWhiteProgress and the Kelvin label. Settings change
            // only on release.
            if (seekBar == this.seekBar) {
                SeekBarUtils.setProgress(seekBar, progress);
                percentage.setText(progress + "%");
            } else {
                warmWhiteProgress = progress;
                SeekBarUtils.setWarmWhiteProgress(seekBar, progress);

                DeviceItem item = (DeviceItem) itemView.getTag();
                Device device = item.device;
                String colorTempText = device.getKelvinForIndex(progress) + "K";
                colorTemperature.setText(colorTempText);
            }
        }

        /**
         * A missing setting is created with defaults. Checking the box adds the setting to
         * changedDevices, deviceSettings and newlyAddedDevices. Unchecking a setting whose
         * serverId is 0 removes it from changedDevices and deviceSettings altogether instead of
         * keeping it as disabled.
         */
        @OnClick(R.id.checkbox)
        public void onCheckBoxClicked(CheckBox box) {
            Device device = ((DeviceItem) itemView.getTag()).device;
            TimerSetting setting = deviceSettings.get(device.serverId);
            if (null == setting) {
                setting = createDeviceSetting(TimerDetailsActivity.this, device);
            }
            // Shows the setting's power state before the controls become visible.
            powerButton.setSelected(setting.power.powerOn());
            setting.enabled = box.isChecked();
            if (!changedDevices.contains(setting)) {
                changedDevices.add(setting);
                deviceSettings.put(device.serverId, setting);
            }
            if (!setting.enabled && setting.serverId == 0L) {
                changedDevices.remove(setting);
                deviceSettings.remove(device.serverId);
            }
            if (box.isChecked()) {
                if (!newlyAddedDevices.contains(setting)) {
                    newlyAddedDevices.add(setting);
                }
            } else if (newlyAddedDevices.contains(setting)) {
                newlyAddedDevices.remove(setting);
            }
            // The controls, and the presets where the layout has them, are visible only while the
            // device is included.
            constraintLayout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
            if (presetsLayout != null) {
                presetsLayout.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
            }
            TimerAdapter timerAdapter = adapter;
            timerAdapter.notifyItemRangeChanged(0, timerAdapter.getItemCount(), TimerDetailsActivity.REFRESH_PAYLOAD);
            // Live changes go out only within the 20-device limit and only when the device is
            // being included. Smart plugs get a power task on the manager's callback thread. Other
            // devices get their level and, for RGBCCT devices, warm white 500 ms later.
            if (isWithinDeviceLimit(TimerDetailsActivity.this) && liveViewActive && box.isChecked()) {
                if (device.deviceType == Device.DeviceType.SmartPlug) {
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    PowerState2 power = setting.power;
                    UserDeviceManager.SetPowerTask command = new UserDeviceManager.SetPowerTask(manager, device, power);
                    manager.callbackThread.getHandler().post(command);
                } else {
                    UserDeviceManager.getInstance().setLevelChecked(device, setting.level);
                    if (device.isRgbcctDevice()) {
                        int warmWhite = setting.warmWhite;
                        handler.postDelayed(new WarmWhiteCommand(this, device, warmWhite), 500L);
                    }
                }
            }
        }

        /**
         * Requires a setting for the device. Turning on restores the stored level, or 100 when
         * that level is 0. Turning off shows 0% but keeps setting.level, so the next turn-on
         * returns to it. Example: level 0, tap on, and 100% is shown.
         */
        @OnClick(R.id.power_button)
        public void onPowerButtonClicked(View clicked) {
            clicked.setSelected(!clicked.isSelected());
            Device device = ((DeviceItem) itemView.getTag()).device;
            TimerSetting setting = deviceSettings.get(device.serverId);
            int level;
            if (clicked.isSelected()) {
                setting.power = PowerState2.On;
                if (setting.level == 0) {
                    setting.level = 100;
                }
                level = setting.level;
            } else {
                setting.power = PowerState2.Off;
                level = 0;
            }
            SeekBarUtils.setSeekBarValue(seekBar, level, false);
            percentage.setText(level + "%");
            if (!changedDevices.contains(setting)) {
                changedDevices.add(setting);
            }
            TimerAdapter timerAdapter = adapter;
            timerAdapter.notifyItemRangeChanged(0, timerAdapter.getItemCount(), TimerDetailsActivity.REFRESH_PAYLOAD);
            if (circadianBtn != null) {
                clearPresetSelection();
            }
            // During live view smart plugs get a power task. Other devices get their level plus
            // delayed warm white when switched on, or an Off power task when switched off.
            if (liveViewActive) {
                if (device.deviceType == Device.DeviceType.SmartPlug) {
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    PowerState2 power = setting.power;
                    UserDeviceManager.SetPowerTask command = new UserDeviceManager.SetPowerTask(manager, device, power);
                    manager.callbackThread.getHandler().post(command);
                } else if (clicked.isSelected()) {
                    UserDeviceManager.getInstance().setLevelChecked(device, setting.level);
                    if (device.isRgbcctDevice()) {
                        int warmWhite = setting.warmWhite;
                        handler.postDelayed(new WarmWhiteCommand(this, device, warmWhite), 500L);
                    }
                } else {
                    UserDeviceManager manager = UserDeviceManager.getInstance();
                    PowerState2 power = PowerState2.Off;
                    UserDeviceManager.SetPowerTask command = new UserDeviceManager.SetPowerTask(manager, device, power);
                    manager.callbackThread.getHandler().post(command);
                }
            }
        }

        /**
         * Calls device.persist first. With no unsaved edits, the row's setting becomes
         * singleRetryDevice and the failure dialog opens; if a TimerLock event then arrives, the
         * save from onRetry syncs only that setting. With edits pending, the user is asked to
         * apply them instead.
         */
        @OnClick(R.id.failed_icon)
        public void onFailedIconClicked(View clicked) {
            Device device = ((DeviceItem) itemView.getTag()).device;
            device.persist();
            if (!hasEdits && changedDevices.size() <= 0) {
                singleRetryDevice = deviceSettings.get(device.serverId);
                ArrayList<Device> failed = new ArrayList<>();
                failed.add(device);
                String message = String.format("%s \n\n%s", UiHelper.joinDeviceNames(TimerDetailsActivity.this, failed, 5),
                        getString(R.string.setting_failed_error_msg));
                AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), message)
                        .show(getSupportFragmentManager(), "dialog");
            } else {
                loadingDialog.showAlert(getString(R.string.apply_new_setting), null);
            }
        }
    }

    /**
     * List entry for one device under a group. layoutType 7 uses the plain device row, and any
     * other value (3 for RGBCCT devices) uses the row with colour-temperature controls. position
     * is the index its group takes in items.
     */
    public class DeviceItem extends AbstractFlexibleItem {
        public final int layoutType;
        public final Device device;
        public final int position;

        public DeviceItem(int layoutType, Device name, int position) {
            this.layoutType = layoutType;
            device = name;
            this.position = position;
        }

        @Override
        public int getLayoutRes() {
            return (layoutType == 7) ?
                    R.layout.recycler_view_scene_details_item:
                    R.layout.recycler_view_scene_details_twdimmer_item;
        }

        /**
         * Items are equal when layout type, position and device all match. A device listed under
         * two groups therefore gives two distinct items.
         */
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof DeviceItem) {
                DeviceItem kid = (DeviceItem) otherObject;
                return kid.layoutType == layoutType &&
                        kid.position == position &&
                        kid.device.equals(device);
            } else {
                return false;
            }
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View v, FlexibleAdapter adapter) {
            return new DeviceViewHolder(v, adapter);
        }

        /**
         * Binds everything from deviceSettings and ignores payloads. The item is stored as the
         * view's tag, so the holder's handlers can find the device.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            deviceHolder.itemView.setTag(this);

            TimerSetting setting = deviceSettings.get(this.device.serverId);
            boolean isStoredLive = this.device.isStoredLive();
            boolean isNonRelayDevice = this.device.isNonRelayDevice();
            // Only non-relay devices show the brightness bar and percentage; relay rows keep the
            // space by using INVISIBLE.
            int visible = isNonRelayDevice ? View.VISIBLE: View.INVISIBLE;

            // Devices reported as stored live use the main text colour, and others the secondary
            // one.
            int color = getResources().getColor(
                    isStoredLive ? R.color.colorMainText: R.color.colorSecondaryText);
            deviceHolder.name.setText(this.device.name);
            deviceHolder.name.setTextColor(color);

            deviceHolder.seekBar.setVisibility(visible);
            CompoundButtonCompat.setButtonTintList(deviceHolder.checkBox,
                    getResources().getColorStateList(R.color.able_checkbox));
            deviceHolder.percentage.setVisibility(visible);
            deviceHolder.percentage.setTextColor(getResources().getColor(R.color.colorMainText));

            // Both bars are re-enabled on every bind, because a recycled holder may still carry
            // the disabled state of a circadian row.
            deviceHolder.seekBar.setEnabled(true);
            if(deviceHolder.twSeekbar != null) {
                deviceHolder.twSeekbar.setEnabled(true);
            }

            // RGBCCT rows use layout type 3 and rely on it having the circadian button, colour bar
            // and label, which are used here without null checks.
            if(device.isRgbcctDevice() && setting != null) {
                List<NamedValue> presets = presetsByDevice.get(device);
                DeviceSetting circadianSetting = circadianSettings.get(device.serverId);
                int temperature = setting.warmWhite;
                int brightness = setting.level;
                deviceHolder.clearPresetSelection();

                if(presets != null) {
                    for (int index =0; index < presets.size(); index++) {
                        NamedValue preset = presets.get(index);
                        TextView presetButton = deviceHolder.presetBtns.get(index);
                        presetButton.setText(preset.label);

                        // A preset is shown as selected when the device is on, the preset's index
                        // equals the level, and its order gives the same warm-white colour as the
                        // stored value. A later match replaces an earlier one.
                        if(preset.index == brightness && setting.power == PowerState2.On) {
                            if(SeekBarUtils.getWarmWhiteColor(temperature) == SeekBarUtils.getWarmWhiteColor(preset.order)){
                                deviceHolder.clearPresetSelection();
                                presetButton.setSelected(true);
                            }
                        }
                    }
                }

                // The circadian button appears only when gateways are present and the device has
                // an enabled circadian setting. When the timer's setting uses circadian mode, both
                // bars are locked.
                if(circadianSupported && circadianSetting != null && circadianSetting.enabled) {
                    deviceHolder.circadianBtn.setVisibility(View.VISIBLE);
                    deviceHolder.circadianBtn.setText(R.string.circadian);

                    if(setting.circadianEnabled) {
                        deviceHolder.clearPresetSelection();
                        deviceHolder.circadianBtn.setSelected(true);
                        deviceHolder.seekBar.setEnabled(false);
                        if(deviceHolder.twSeekbar != null) {
                            deviceHolder.twSeekbar.setEnabled(false);
                        }
                    } else {
                        deviceHolder.circadianBtn.setSelected(false);
                    }
                } else {
                    deviceHolder.circadianBtn.setVisibility(View.GONE);
                }

                SeekBarUtils.setSeekBarValue(deviceHolder.twSeekbar, temperature, true);
                deviceHolder.colorTemperature.setText(
                        this.device.getKelvinForIndex(deviceHolder.warmWhiteProgress) + "K");
                // Reattaches this holder as the colour bar's listener after the bar's value is
                // set.
                deviceHolder.twSeekbar.setOnSeekChangeListener(deviceHolder);
            }

            if(setting != null) {
                deviceHolder.checkBox.setChecked(setting.enabled);
                deviceHolder.constraintLayout.setVisibility(setting.enabled ? View.VISIBLE : View.GONE);
                if(deviceHolder.presetsLayout != null) {
                    deviceHolder.presetsLayout.setVisibility(setting.enabled ? View.VISIBLE : View.GONE);
                }

                deviceHolder.powerButton.setSelected(setting.power.powerOn());
                // A switched-off device shows 0% and an empty bar whatever its stored level.
                // Example: Off with level 70 shows 0%.
                int levelProgress = setting.power.powerOn() ? setting.level: 0;
                deviceHolder.percentage.setText(levelProgress + "%");
                SeekBarUtils.setSeekBarValue(deviceHolder.seekBar, levelProgress, false);
                deviceHolder.failedIcon.setVisibility(setting.settingFailed ? View.VISIBLE : View.GONE);
                deviceHolder.warmWhiteProgress = setting.warmWhite;
            } else {
                deviceHolder.failedIcon.setVisibility(View.GONE);
                deviceHolder.checkBox.setChecked(false);
                deviceHolder.constraintLayout.setVisibility(View.GONE);

                if(deviceHolder.presetsLayout != null) {
                    deviceHolder.presetsLayout.setVisibility(View.GONE);
                }
            }

            // For the clock icon, count the device's enabled settings in other timers plus its
            // changed enabled settings here. For the active count, changed settings are added only
            // while this timer is enabled. Example: one other timer in a disabled sector and
            // nothing changed gives counts 1 and 0, so the clock shows but is not selected.
            int timerAmount = enabledTimerDevices.get(device.serverId).size();
            int activeAmount = activeTimerDevices.get(device.serverId).size();
            for (TimerSetting newSetting: changedDevices) {
                if (newSetting.enabled && newSetting.deviceId == (device.serverId)) {
                    timerAmount++;
                    if (timer.enabled) {
                        activeAmount++;
                    }
                }
            }

            int visibility = View.GONE;
            if (timerAmount > 0) {
                visibility = View.VISIBLE;
            }
            deviceHolder.clock.setVisibility(visibility);
            deviceHolder.clock.setSelected(activeAmount > 0);
        }
    }

    /**
     * Row for a group. Tapping the row expands or collapses it, and the three-state checkbox
     * includes or excludes all of its devices.
     */
    public class GroupViewHolder extends ExpandableViewHolder {
        @BindView(R.id.group_icon) public ImageView icon;
        @BindView(R.id.group_name) public TextView name;
        @BindView(R.id.group_checkbox) public IndeterminateCheckBox checkBox;
        @BindView(R.id.expand_arrow) public ImageView expandIndicator;

        /**
         * The state updateCheckBox last gave the checkbox: true, false, or null when members are
         * mixed.
         */
        public Boolean lastCheckedState;

        public GroupViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            ButterKnife.bind(this, GroupViewHolder.this.itemView);

            itemView.setOnClickListener(this);
            checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox buttonView, Boolean isChecked) {
                    // Reacts only to a user press that changes the state. updateCheckBox sets
                    // lastCheckedState before calling setState, so programmatic changes match it
                    // and are ignored.
                    if(checkBox.isPressed() && lastCheckedState != isChecked) {
                        GroupItem item = (GroupItem) GroupViewHolder.this.itemView.getTag();
                        List<DeviceItem> devices = item.getSubItems();
                        boolean saveChange = false;

                        // Picks the new value for all members. From mixed, enable all if any
                        // member is missing or disabled; from unchecked, enable all; from checked,
                        // disable all. Example: A enabled and B without a setting is mixed, so
                        // both end up enabled.
                        if (null == lastCheckedState) {
                            Iterator<DeviceItem> itemIterator = devices.iterator();

                            while (itemIterator.hasNext()) {
                                DeviceItem deviceItem = itemIterator.next();
                                TimerSetting setting = deviceSettings.get(deviceItem.device.serverId);
                                if (null == setting || !setting.enabled) {
                                    saveChange = true;
                                    break;
                                }
                            }
                        } else if (!lastCheckedState) {
                            saveChange = true;
                        }

                        if (devices != null) {
                            for (DeviceItem deviceItem : devices) {
                                TimerSetting setting = deviceSettings.get(deviceItem.device.serverId);
                                // Members without a setting get a default one, which is also
                                // recorded as newly added.
                                if (null == setting) {
                                    setting = createDeviceSetting(TimerDetailsActivity.this, deviceItem.device);
                                    if (deviceItem.device.isRgbcctDevice()) {
                                        setting.warmWhite = 1;
                                    }
                                    newlyAddedDevices.add(setting);
                                }
                                setting.enabled = saveChange;
                                if (!changedDevices.contains(setting)) {
                                    changedDevices.add(setting);
                                    deviceSettings.put(deviceItem.device.serverId, setting);
                                }

                                // A disabled setting with no entry in persistedDevices is dropped
                                // rather than saved as disabled.
                                if (!setting.enabled && null == persistedDevices.get(setting.deviceId)) {
                                    changedDevices.remove(setting);
                                    deviceSettings.remove(setting.deviceId);
                                }
                            }

                            // Live view sends each included, stored-live member its state. Relay
                            // devices get a power task; non-relay devices that are on get their
                            // level and, 500 ms later, warm white of at least 1; those that are
                            // off get an Off task. Members still without a setting get a default
                            // one first.
                            if(isWithinDeviceLimit(TimerDetailsActivity.this) && liveViewActive) {
                                for(DeviceItem deviceItem: devices) {
                                    final Device device = deviceItem.device;
                                    TimerSetting timerSetting = deviceSettings.get(device.serverId);
                                    if(timerSetting == null) {
                                        timerSetting = createDeviceSetting(TimerDetailsActivity.this, device);
                                        deviceSettings.put(device.serverId, timerSetting);
                                        newlyAddedDevices.add(timerSetting);
                                    }

                                    if(device.isStoredLive() && timerSetting.enabled) {
                                        if (!device.isNonRelayDevice()) {
                                            UserDeviceManager manager = UserDeviceManager.getInstance();
                                            PowerState2 power = timerSetting.power;
                                            UserDeviceManager.SetPowerTask command = new UserDeviceManager.SetPowerTask(manager, device, power);
                                            manager.callbackThread.getHandler().post(command);
                                        } else if (timerSetting.power == PowerState2.On) {
                                            UserDeviceManager.getInstance().setLevelChecked(device, timerSetting.level);
                                            if (device.isRgbcctDevice()) {
                                                final int warmWhite = Math.max(timerSetting.warmWhite, 1);
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UserDeviceManager.getInstance().setWarmWhite(device, warmWhite);
                                                    }
                                                }, 500);
                                            }
                                        } else {
                                            UserDeviceManager manager = UserDeviceManager.getInstance();
                                            PowerState2 power = PowerState2.Off;
                                            UserDeviceManager.SetPowerTask command = new UserDeviceManager.SetPowerTask(manager, device, power);
                                            manager.callbackThread.getHandler().post(command);
                                        }
                                    }
                                }
                            }
                        }

                        // The list refresh is posted, so it runs after this state-change callback
                        // has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                TimerAdapter timerAdapter = TimerDetailsActivity.this.adapter;
                                timerAdapter.notifyItemRangeChanged(0, timerAdapter.getItemCount(), REFRESH_PAYLOAD);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void collapseView(int position) {
            // The arrow icon follows the expand state; expandView sets the opposite icon.
            expandIndicator.setImageResource(R.drawable.expand);
            super.collapseView(position);
        }

        @Override
        public void expandView(int position) {
            expandIndicator.setImageResource(R.drawable.collapse);
            super.expandView(position);
        }

        @Override
        public void onClick(View itemView) {
            super.onClick(itemView);
        }
    }

    /**
     * Top-level list entry: viewType 1 is the header row and 4 is a group row. A group row with a
     * null group collects the devices that belong to no group. Items start collapsed.
     */
    public class GroupItem extends AbstractExpandableItem {
        public final TimerDetailsActivity activity = TimerDetailsActivity.this;
        public final Group group;
        public final int viewType;

        public GroupItem(Group group, int viewType) {
            this.group = group;
            this.viewType = viewType;
            mExpanded = false;
        }

        @Override
        public int getLayoutRes() {
            return (viewType == 1) ?
                    R.layout.recycler_timer_header :
                    R.layout.recycler_view_timer_group_item;
        }

        /**
         * Items are equal when their view types match and their groups are equal; two null groups
         * count as equal.
         */
        @Override
        public boolean equals(Object otherObject) {
            if (otherObject instanceof GroupItem) {
                GroupItem kid = (GroupItem) otherObject;
                return kid.viewType == viewType &&
                        (kid.group == null ? group == null : kid.group.equals(group));
            } else {
                return false;
            }
        }

        /**
         * viewType 1 creates the header holder; any other value creates a group holder.
         */
        @Override
        public RecyclerView.ViewHolder createViewHolder(View v, FlexibleAdapter adapter) {
            return (viewType == 1) ?
                    new HeaderViewHolder(v, adapter) :
                    new GroupViewHolder(v, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            ExpandableViewHolder viewHolder = (ExpandableViewHolder) holder;
            viewHolder.itemView.setTag(this);

            // Position 0 is always the header, since rebuildAdapter adds it first. Until the timer
            // arrives the header is left unbound.
            if (position == 0) {
                if (timer != null) {
                    HeaderViewHolder header = (HeaderViewHolder) viewHolder;
                    // The live-view switch is forced off only while live view is not running;
                    // while it runs, the switch keeps the user's state.
                    if (!liveViewActive) {
                        header.liveViewSwitch.setChecked(false);
                    }
                    header.timerNameTextView.setText(timer.name);
                    header.startTimeTextView.setText((timer.startTime != null) ? timer.startTime.toString(): null);
                    header.endTimerTextView.setText(timer.endTime != null ? timer.endTime.toString(): null);
                    for(TextView sceneTextView: header.weekDayTextViews) {
                        // Each weekday view is selected when the timer bit at its tag position is
                        // set.
                        sceneTextView.setSelected(UiHelper.isBitSet(timer.weekDay, Integer.parseInt(sceneTextView.getTag().toString())));
                    }
                    header.activateSwitch.setChecked(timer.enabled);

                    // More than 20 enabled devices locks live view and shows the alert icon.
                    // Unchecking the switch here while live view runs fires its listener, which
                    // restores device states.
                    if (!isWithinDeviceLimit(TimerDetailsActivity.this)) {
                        header.liveViewAlertImage.setVisibility(View.VISIBLE);
                        header.liveViewSwitch.setChecked(false);
                        header.liveViewSwitch.setEnabled(false);
                    } else {
                        header.liveViewAlertImage.setVisibility(View.GONE);
                        header.liveViewSwitch.setEnabled(true);
                    }
                }
            } else {
                GroupViewHolder groupHolder = (GroupViewHolder) viewHolder;
                // The arrow is hidden, keeping its space, for groups without devices.
                groupHolder.expandIndicator.setVisibility(getSubItemsCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                groupHolder.expandIndicator.setImageResource(mExpanded ? R.drawable.collapse : R.drawable.expand);

                // A refresh marker only recomputes the checkbox. A full bind also sets the name
                // (null groups show as ungrouped) and the icon.
                if(payloads.contains(REFRESH_PAYLOAD)) {
                    updateCheckBox(groupHolder);
                } else {
                    if (group == null) {
                        groupHolder.name.setText(R.string.ungrouped);
                    } else {
                        groupHolder.name.setText(group.name);
                    }

                    updateCheckBox(groupHolder);

                    Group group = this.group;
                    if (group == null) {
                        groupHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getApplicationContext(), 0));
                    } else if (group.usePhoto) {
                        long groupId = group.serverId;
                        ((GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao()).getByGroupId(groupId)
                                .observe(TimerDetailsActivity.this, new GroupPhotoObserver(this, groupHolder));
                    } else {
                        groupHolder.icon.setImageDrawable(UiHelper.getGroupIcon(getApplicationContext(), this.group.iconId));
                    }
                }
            }
        }

        /**
         * Derives the group checkbox state: true when every member has an enabled setting, false
         * when none does, and null when mixed. A group with no members is false and its checkbox
         * is disabled. Example: one enabled member and two without settings gives null.
         */
        public final void updateCheckBox(GroupViewHolder groupHolder) {
            List<DeviceItem> devices = mSubItems;
            boolean enabled = false;
            boolean disabled = false;

            Boolean states = null;
            if (null != devices) {
                for (DeviceItem deviceItem : devices) {
                    TimerSetting setting = deviceSettings.get(deviceItem.device.serverId);
                    if (null != setting && setting.enabled && !enabled) {
                        enabled = true;
                    }
                    if (null == setting || !setting.enabled && !disabled) {
                        disabled = true;
                    }
                }

                if (enabled && disabled) {
                    states = null;
                } else if (enabled) {
                    states = true;
                } else {
                    states = false;
                }
            } else {
                states = false;
            }

            disabled = false;
            if (null != devices) {
                for (DeviceItem devItem : devices) {
                    // The name colour depends on whether any member is reported as stored live.
                    if (devItem.device.isStoredLive()) {
                        disabled = true;
                        break;
                    }
                }
            }

            CompoundButtonCompat.setButtonTintList(groupHolder.checkBox,
                    getResources().getColorStateList((null != devices && devices.size() > 0) ?
                            R.color.able_checkbox:
                            R.color.disable_checkbox));
            // lastCheckedState is set before setState, so the state listener, if it fires, sees no
            // change.
            groupHolder.lastCheckedState = states;
            groupHolder.checkBox.setState(states);
            groupHolder.checkBox.setEnabled(null != devices && devices.size() > 0);
            groupHolder.name.setTextColor(disabled ? getResources().getColor(R.color.able_checkbox) :
                    getResources().getColor(R.color.disable_checkbox));
        }
    }

    /**
     * Adapter over the group items; rebuildAdapter replaces it and attaches each new one to the
     * list.
     */
    public class TimerAdapter extends FlexibleAdapter<GroupItem> {
        public TimerAdapter(List<GroupItem> items) {
            super(items);
        }
    }

    /**
     * Settings put back into changedDevices when a save fails; startSaveJob empties this list.
     */
    public List<TimerSetting> originalDevices;
    public List<TimerSetting> failedDevices;
    public List<Device> pendingDevices;
    /**
     * When set, the next save syncs only this setting and the screen stays open after success.
     * Apply clears it.
     */
    public TimerSetting singleRetryDevice;
    /**
     * Settings chosen for the running save. They are filled on a background thread and then read
     * on the UI thread.
     */
    public List<TimerSetting> devicesToSync;
    public Handler uiHandler;
    /**
     * Single slot for a command waiting for the next poll tick. onPause replaces it to drop
     * anything still queued.
     */
    public PendingState pendingCommand;
    public long tickCount;
    /**
     * Repeating task started in onResume and removed in onPause.
     */
    public Runnable pollTask;

    /**
     * Sets every collection to empty and every flag to false before any observer runs, so the
     * handlers can use them without null checks.
     */
    public TimerDetailsActivity() {
        hasEdits = false;
        liveViewActive = false;
        devices = new ArrayList();
        deviceStates = new HashMap();
        changedDevices = new ArrayList();
        items = new ArrayList();
        newlyAddedDevices = new ArrayList();
        enabledTimerDevices = HashMultimap.create();
        activeTimerDevices = HashMultimap.create();
        persistedDevices = new HashMap<>();
        deviceSettings = new HashMap();
        groups = new ArrayList();
        groupMembers = new HashMap();
        circadianSettings = new HashMap<>();
        originalDevices = new ArrayList<>();
        failedDevices = new ArrayList<>();
        pendingDevices = new ArrayList<>();
        allDevicesSupportTimer = false;
        circadianSupported = false;
        new ArrayList<>();
        presetsByDevice = new HashMap<>();
        singleRetryDevice = null;
        devicesToSync = new ArrayList<>();
        uiHandler = new Handler();
        pendingCommand = new PendingState();
        tickCount = 0;
        pollTask = new Runnable() {
            @Override
            public void run() {
                String TAG = getStatusTag(TimerDetailsActivity.this);
                // Counts ticks since the activity was created.
                tickCount++;

                if(liveViewActive) {
                    // Sends at most one queued command per 500 ms tick, and only during live view;
                    // a newer value written before the tick replaces the older one. The visible
                    // flag chooses warm white over level.
                    if (pendingCommand.hasValue) {
                        UserDeviceManager deviceManager = UserDeviceManager.getInstance();
                        // The flag is cleared first, so each stored command is sent once.
                        pendingCommand.hasValue = false;
                        if(pendingCommand.value instanceof Device) {
                            Device device = (Device) (pendingCommand.value);
                            if (pendingCommand.visible) {
                                deviceManager.setWarmWhite(device, pendingCommand.selectedIndex);
                            } else {
                                deviceManager.setLevelChecked(device, pendingCommand.selectedIndex);
                            }
                        }
                    }
                }

                // Reschedules itself; only removeCallbacks in onPause stops it.
                uiHandler.postDelayed(this, 500);
            }
        };
    }

    // live view handles at most 20 enabled devices
    public static boolean isWithinDeviceLimit(TimerDetailsActivity activity) {
        boolean allowed = true;
        int enabledArea = 0;

        for (Map.Entry<Long, TimerSetting> entry: activity.deviceSettings.entrySet()) {
            if (entry.getValue().enabled) {
                enabledArea++;
            }

            if (enabledArea > 20) {
                allowed = false;
                break;
            }
        }

        return allowed;
    }

    /**
     * Ends live view and sends each included device its captured state three times, spacing
     * commands 100 ms apart, then hides the dialog and posts runnable if one was given.
     * liveViewActive is cleared first, so edits and the poll task stop sending. Every device needs
     * an entry in deviceStates, which the device observer creates for each listed device.
     */
    public final void restoreDeviceStates(final Runnable runnable) {
        int currentIndex = 0;
        liveViewActive = false;
        long delay = 0;

        loadingDialog.showProgress(getString(R.string.restoring_device_status));
        for (int i = 0; i < devices.size(); i++) {
            final Device device = devices.get(i);
            // Devices not in deviceSettings, and those whose settings are disabled, get no
            // commands.
            if(!deviceSettings.containsKey(device.serverId)) {
                continue;
            }

            final RangeSettings settings = deviceStates.get(device.serverId);
            TimerSetting setting = deviceSettings.get(device.serverId);
            if (setting.enabled) {

                //each live view command is sent three times
                for (int index = 0; index < 3; index++) {
                    final int finalCurrentIndex = currentIndex;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.showProgress(String.format("%s %d/%d",
                                    getString(R.string.sending_live_view_commands),
                                    finalCurrentIndex + 1,
                                    newlyAddedDevices.size()));
                            // A non-relay device that was on gets its captured level back; any
                            // other device gets its captured power state.
                            if(settings.setting.powerOn() && device.isNonRelayDevice()) {
                                UserDeviceManager.getInstance().setLevelChecked(device, settings.lowerBound);
                            } else {
                                UserDeviceManager.getInstance().setPower(device, settings.setting);
                            }
                        }
                    }, delay);
                    delay += 100;

                    // Warm white, at least 1, follows only for RGBCCT devices currently reported
                    // as on.
                    if (device.isRgbcctDevice() && device.getPowerState().powerOn()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserDeviceManager.getInstance().setWarmWhite(device, Math.max(settings.upperBound, 1));
                            }
                        }, delay);
                        delay += 100;
                    }
                }

                // Counts only the devices that got commands, for the progress text.
                currentIndex++;
            }
        }

        //hide the loading display once all queued commands have run, then run the callback if any
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the last queued command because it was posted with the total delay.
                // The callback is posted again, so it runs after everything already queued.
                loadingDialog.hide();
                if(runnable != null) {
                    handler.post(runnable);
                }
            }
        }, delay);
    }

    /**
     * A TimerLock event starts the save again; with singleRetryDevice set by the failed icon, only
     * that setting is synced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock lock) {
        startSaveJob();
    }

    /**
     * Hides the dialog, reattaches the groupedSettings observer that startSaveJob removed, asks
     * the gateway to upload and redraws the list.
     */
    public final void refreshAfterJob() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        viewModel.groupedSettings.observe(TimerDetailsActivity.this, new TimerListObserver(this));
        AppState.gatewayNetworkManager.requestUpload();
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches groupedSettings first, so database updates during the save do not reset the screen.
     * The background step picks the settings, stores each with this timer's id and settingFailed
     * set, cancels any previous job and creates the device task. The UI step then shows 1/N
     * progress or, with nothing to send, requests an upload and closes.
     */
    public final void startSaveJob() {
        viewModel.groupedSettings.removeObservers(this);
        loadingDialog.showLoading();
        devicesToSync.clear();
        failedDevices.clear();
        originalDevices.clear();
        settingNotSaved = false;

        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                timer.setSyncAction(SyncableEntity.SyncAction.Sync);
                // The retry path syncs only the chosen setting. Otherwise it syncs all changed
                // settings plus previously failed ones not already among them. Example: changes to
                // A and B with C failed earlier gives A, B, C.
                if(singleRetryDevice != null) {
                    devicesToSync.add(singleRetryDevice);
                } else {
                    devicesToSync.addAll(changedDevices);
                    for(TimerSetting setting: deviceSettings.values()) {
                        if(setting.settingFailed) {
                            if(!changedDevices.contains(setting)) {
                                devicesToSync.add(setting);
                            }
                        }
                    }
                }

                for(TimerSetting setting: devicesToSync) {
                    setting.timerId = timer.serverId;
                    // Every chosen setting is stored as failed before the task is created.
                    setting.settingFailed = true;
                    setting.persist();
                }

                pendingSettings = new ArrayList<>(devicesToSync);
                pendingDevices.clear();

                if(activeJob != null) {
                    activeJob.cancel();
                }

                activeJob = UserDeviceManager.getInstance().createDeviceGroupTask(devicesToSync);

                AppState.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (devicesToSync.size() > 0) {
                            loadingDialog.showProgress(String.format("%d/%d", 1, devicesToSync.size()));
                        } else {
                            AppState.gatewayNetworkManager.requestUpload();
                            loadingDialog.hide();
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing is unsaved; live view is still restored and a running job
        // cancelled.
        if(!hasEdits && changedDevices.size() == 0 && !settingNotSaved) {
            if (liveViewActive) {
                restoreDeviceStates(null);
            }

            if (null != activeJob) {
                activeJob.cancel();
            }

            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // After a failed save the question mentions device settings that were not saved;
            // otherwise it asks whether to discard the edits.
            builder.setMessage(settingNotSaved ? R.string.setting_not_saved_to_devices: R.string.discard_edit_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (liveViewActive) {
                        restoreDeviceStates(null);
                    }

                    if (null != activeJob) {
                        activeJob.cancel();
                    }

                    // Calls the superclass directly, so the unsaved-changes check does not run
                    // again.
                    TimerDetailsActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }
    }

    /**
     * Views are bound and the bus registered before any observer is added. The sector id and slot
     * come from the intent extras sct_id and slot, defaulting to -1, and select the not-deleted
     * timer row for that pair.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_details);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off, so the frequent refresh passes do not animate rows.
        animator.setSupportsChangeAnimations(false);
        setTitle(getString(R.string.timer));

        Intent startingIntent = getIntent();
        List<Gateway> gateways = DataModelManager.INSTANCE.gateways;
        // Read once here; gateways loaded later do not change it.
        circadianSupported = gateways != null && gateways.size() > 0;

        viewModel = ViewModelProviders.of(this).get(DeviceListViewModel2.class);
        final long sectorId = startingIntent.getLongExtra("sct_id", -1);
        final int slot = startingIntent.getIntExtra("slot", -1);
        DeviceListViewModel2 model = viewModel;
        TimerDaoImpl timerDao = (TimerDaoImpl) model.timerDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Timer where sectorId = ? and markDeleted = 0 and slot = ?", 2);
        query.bindLong(1, sectorId);
        query.bindLong(2, slot);
        model.device = new TimerLiveData2(timerDao, timerDao.__db.getQueryExecutor(), query).getLiveData();
        model.sectorId = sectorId;
        MediatorLiveData sectorDevices = new MediatorLiveData();
        // Wires the view model's device list, timer, grouped settings, groups and settings list.
        // groupedSettings and settingsList are derived with switchMap, so they follow the timer
        // and the device list respectively.
        sectorDevices.addSource(((DeviceDaoImpl) model.deviceDao).getBasicDevicesBySectorId(sectorId), new app.automation.viewmodel.DeviceListObserver(model, sectorDevices));
        model.groupedSettings.addSource(Transformations.switchMap(model.device, new TimerLookupFunction(model)), new ForwardObserver(model));
        model.devices = sectorDevices;
        model.masterLinks = ((GroupDaoImpl) DataModelManager.INSTANCE.groupDao()).observeBySectorId(sectorId);
        model.settingsList = Transformations.switchMap(sectorDevices, new DeviceIdsFunction(model));

        viewModel.devices.observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                List<Device> devices2 = (List) object;
                // Each emission replaces the list and recaptures deviceStates from current device
                // values; live view later restores those values.
                devices = devices2;
                deviceStates.clear();
                allDevicesSupportTimer = true;

                for (Device device : devices) {
                    // One DimmerGen1 device is enough to restrict end times to half-hour steps.
                    if (device.deviceType == Device.DeviceType.DimmerGen1) {
                        allDevicesSupportTimer = false;
                    }

                    RangeSettings state = new RangeSettings(device);
                    deviceStates.put(device.serverId, state);
                }

                AppState.runInBackground(new PresetLoader(TimerDetailsActivity.this));

                // The adapter is built only when every group's members have arrived and at least
                // one group exists; otherwise an existing adapter is just refreshed.
                if (groupMembers.size() == groups.size() && groups.size() != 0) {
                    rebuildAdapter(TimerDetailsActivity.this);
                    if(adapter != null && !loadingDialog.isShowing()) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (adapter != null && !loadingDialog.isShowing()) {
                    adapter.notifyDataSetChanged();
                }

                viewModel.groupedSettings.observe(TimerDetailsActivity.this, new TimerListObserver(TimerDetailsActivity.this));
            }
        });

        AuxiliaryDao circadianDao = DataModelManager.INSTANCE.circadianSettingDao();
        long circadianSectorId = viewModel.sectorId;
        ((CircadianSettingDaoImpl) circadianDao).observeBySector(circadianSectorId).observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                List<DeviceSetting> deviceSettings = (List) object;
                // Circadian settings are mapped by device id; entries are added or replaced here,
                // never removed.
                for(DeviceSetting setting: deviceSettings) {
                    circadianSettings.put(setting.deviceId, setting);
                    if(adapter != null && !loadingDialog.isShowing()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        viewModel.device.observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                timer = (ThermostatTimer2) object;

                // For an empty slot, a new enabled timer is named after the one-based slot, so
                // slot 0 becomes "Timer 1". Its weekDay is 127, with the low seven bits set.
                if (timer == null) {
                    timer = new ThermostatTimer2();
                    timer.name = new StringBuilder("Timer ").append(slot + 1).toString();
                    timer.timerSetId = sectorId;
                    timer.slot = slot;
                    timer.enabled = true;
                    timer.weekDay = 127;
                }

                // Rebinds the header; this does nothing until the adapter exists.
                notifyHeaderChanged(TimerDetailsActivity.this);
            }
        });

        viewModel.masterLinks.observe(this, new GroupMembersLoader() {
            @Override
            public void onChanged(Object object) {
                List<Group> groups = (List) object;
                TimerDetailsActivity.this.groups = groups;

                // Each group gets its own observer of its non-master members, and
                // DeviceListObserver records them in groupMembers.
                for (Group group : groups) {
                    GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.groupDeviceDao();
                    Long groupId = group.serverId;
                    ((GroupDeviceDaoImpl) groupDeviceDao).observeNonMasters(groupId).observe(TimerDetailsActivity.this, new DeviceListObserver(this, group));
                }
            }
        });

        viewModel.settingsList.observe(this, new Observer() {
            @Override
            public void onChanged(Object object) {
                List<SectorThermostatTimers> settings = (List) object;
                String TAG = getGroupTag(TimerDetailsActivity.this);
                settings.size();

                for (SectorThermostatTimers timerSettings : settings) {
                    for (TimerSetting setting : timerSettings.timers) {
                        // Only enabled, not-deleted settings count, and entries are only added to
                        // the multimaps, never removed.
                        if (setting.enabled && !setting.markDeleted) {
                            enabledTimerDevices.put(setting.deviceId, setting);
                            if (timerSettings.sector.enabled) {
                                activeTimerDevices.put(setting.deviceId, setting);
                            }
                        }
                    }
                }

                if (adapter != null && !loadingDialog.isShowing()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timer_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in order and stop at the first failure: an empty name first. For an enabled
        // timer they then check for no start time, an end equal to the start, a duration not a
        // multiple of 30 minutes when a DimmerGen1 is present, no weekday, and no enabled device.
        // A disabled timer only needs a name.
        if (item.getItemId() == R.id.apply) {
            singleRetryDevice = null;
            boolean invalid = false;
            if (timer.name.isEmpty()) {
                loadingDialog.showAlert(getString(R.string.timer_name_empty_warning), null);
                invalid = true;
            } else if (timer.enabled) {
                if (timer.startTime == null) {
                    loadingDialog.showAlert(getString(R.string.generic_no_start_time_warning), null);
                    invalid = true;
                } else if (timer.endTime != null && timer.endTime.equals(timer.startTime)) {
                    loadingDialog.showAlert(getString(R.string.end_time_equals_start_time_error), null);
                    invalid = true;
                } else if (!allDevicesSupportTimer && timer.endTime != null
                        && timer.endTime.until(timer.startTime, ChronoUnit.MINUTES) % 30 != 0) {
                    // Example: start 07:45 and end 08:15 measure -30 minutes, which passes. End
                    // 08:20 measures -35, and -35 % 30 is -5, so this warning shows.
                    loadingDialog.showAlert(getString(R.string.warning_timer_gen1_duration_limit), null);
                    invalid = true;
                } else if (timer.weekDay == 0) {
                    loadingDialog.showAlert(getString(R.string.generic_no_weekday_warning), null);
                    invalid = true;
                } else {
                    boolean validDevice = false;
                    Iterator<TimerSetting> it = deviceSettings.values().iterator();

                    while (it.hasNext()) {
                        TimerSetting setting = it.next();
                        if (setting.enabled) {
                            validDevice = true;
                            break;
                        }
                    }

                    if (!validDevice) {
                        loadingDialog.showAlert(getString(R.string.generic_no_device_warning), null);
                        invalid = true;
                    }
                }
            }

            if (!invalid) {
                // If the manager reports no pending requests while there are changes or failed
                // settings, the antenna error dialog opens and the save does not start.
                boolean pending = UserDeviceManager.getInstance().hasPendingRequests();

                if(!pending) {
                    boolean noWarningState = false;
                    Iterator<TimerSetting> it = deviceSettings.values().iterator();

                    while (it.hasNext()) {
                        TimerSetting setting = it.next();
                        if (setting.settingFailed && !changedDevices.contains(setting)) {
                            noWarningState = true;
                            break;
                        }
                    }

                    if (changedDevices.size() > 0) {
                        noWarningState = true;
                    }

                    if (noWarningState) {
                        AntennaIconErrorDialogFragment.newInstance()
                                .show(getSupportFragmentManager(), "dialog");
                        return false;
                    }
                }

                // With live view on, device states are restored first and the save starts only
                // after the restore commands have run. The header is rebound so it shows the
                // switch off.
                if(liveViewActive) {
                    restoreDeviceStates(new Runnable() {
                        @Override
                        public void run() {
                            startSaveJob();
                        }
                    });
                    adapter.notifyItemChanged(0);
                } else {
                    startSaveJob();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Success of the active job clears the changes. A single-device retry keeps the screen open;
     * any other save closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand task) {
        if(task.job == activeJob) {
            changedDevices.clear();
            settingNotSaved = false;
            refreshAfterJob();

            if(singleRetryDevice != null) {
                singleRetryDevice = null;
            } else {
                finish();
            }
        }
    }

    /**
     * Adds each enabled setting to changedDevices once, leaving settings already there in place.
     */
    public static void addEnabledDevices(TimerDetailsActivity activity) {
        for(TimerSetting setting: activity.deviceSettings.values()) {
            if(setting.enabled) {
                if(!activity.changedDevices.contains(setting)) {
                    activity.changedDevices.add(setting);
                }
            }
        }
    }

    /**
     * Set when the last save failed and cleared when a save starts or succeeds. While it is set,
     * back asks for confirmation with the not-saved message.
     */
    public boolean settingNotSaved = false;
    /**
     * Failure of the active job refills changedDevices from originalDevices and marks the settings
     * as not saved. It then reloads and shows the failure dialog with the names of the failed
     * records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(GroupRecordsTask task) {
        if(task.job == activeJob) {
            changedDevices.clear();
            changedDevices.addAll(originalDevices);
            settingNotSaved = true;
            refreshAfterJob();

            String deviceNames = UiHelper.joinDeviceNames(this, task.records, 5);
            String errorString = getString(R.string.setting_failed_error_msg);
            String errorMessage = String.format("%s \n\n%s", deviceNames, errorString);
            AntennaIconErrorDialogFragment.newInstance(getString(R.string.setting_failed_error_title), errorMessage)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Only progress messages from the active job's batch task are shown. stage is zero-based, so
     * stage 0 of 4 shows 1/4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand task) {
        if(task.job == activeJob && task.message != null && task.message.equals("Base Batch Job Task")) {
            loadingDialog.showProgress(String.format("%d/%d", task.stage + 1, task.total));
        }
    }

    /**
     * The start and end times are shown in the header row.
     */
    public static void updateTimeViews(TimerDetailsActivity activity) {
        notifyHeaderChanged(activity);
    }

    /**
     * A changed time range applies to every enabled device.
     */
    public static void refreshChangedDevices(TimerDetailsActivity activity) {
        addEnabledDevices(activity);
    }

    /**
     * The header is item 0; before the adapter exists there is nothing to refresh.
     */
    public static void notifyHeaderChanged(final TimerDetailsActivity activity) {
        RecyclerView.Adapter headerAdapter = activity.adapter;
        if(headerAdapter != null) {
            headerAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Rebuilds items from scratch: the header first, then one group item per group with its
     * members in member order, then an ungrouped item for devices in no group, added only if it
     * has devices. A device in two groups appears under both. Example: G1 with A and B, G2 with B,
     * and devices A, B, C give header, G1[A,B], G2[B], ungrouped[C].
     */
    public static void rebuildAdapter(TimerDetailsActivity activity) {
        List<Device> devices = new ArrayList();
        activity.items.clear();

        // items was just cleared, so the header is always added.
        if (activity.items.size() == 0) {
            activity.items.add(activity.new GroupItem(null, 1));
        }

        GroupItem childGroup;
        for (Group group : activity.groups) {
            childGroup = activity.new GroupItem(group, 4);
            List<GroupDevice> groupDevices = (List) activity.groupMembers.get(group);
            if (null != groupDevices) {
                for (GroupDevice groupDevice : groupDevices) {
                    for (Device achild : activity.devices) {
                        if (achild.serverId == groupDevice.deviceId) {
                            // RGBCCT devices get layout type 3 and others type 7. position is the
                            // index this group will take in items.
                            DeviceItem child = achild.isRgbcctDevice() ?
                                    activity.new DeviceItem(3, achild, activity.items.size()) :
                                    activity.new DeviceItem(7, achild, activity.items.size());
                            // Remembered so the device is left out of the ungrouped bucket.
                            devices.add(achild);
                            childGroup.addSubItem(child);
                        }
                    }
                }
            }

            activity.items.add(childGroup);
        }

        childGroup = activity.new GroupItem(null, 4);
        for (Device achild : activity.devices) {
            if (!devices.contains(achild)) {
                childGroup.addSubItem(achild.isRgbcctDevice() ?
                        activity.new DeviceItem(3, achild, activity.items.size()) :
                        activity.new DeviceItem(7, achild, activity.items.size()));
            }
        }

        if (childGroup.getSubItemsCount() != 0) {
            activity.items.add(childGroup);
        }

        // A new adapter is created and attached on each rebuild.
        activity.adapter = activity.new TimerAdapter(activity.items);
        activity.recyclerView.setAdapter(activity.adapter);
    }

    /**
     * All three tag helpers return the activity's tag field.
     */
    public static String getGroupTag(TimerDetailsActivity activity) {
        return activity.tag;
    }

    public static String getSeekTag(TimerDetailsActivity activity) {
        return activity.tag;
    }

    public static String getStatusTag(TimerDetailsActivity activity) {
        return activity.tag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list on return unless the loading dialog is showing, then starts the poll
        // 500 ms later.
        if(adapter != null) {
            if(loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing())) {
                adapter.notifyDataSetChanged();
            }
        }

        uiHandler.postDelayed(pollTask, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh PendingState drops any command not yet sent, and the poll stops until onResume.
        pendingCommand = new PendingState();
        uiHandler.removeCallbacks(pollTask);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus and cancels any running save job.
        EventBus.getDefault().unregister(this);

        if (null != activeJob) {
            activeJob.cancel();
        }
        super.onDestroy();
    }

    /**
     * Default setting for a device joining this timer: on, level 100 for non-relay devices and 0
     * otherwise, and warm white 1 for RGBCCT devices. Requires timer to be set; enabled is not set
     * here.
     */
    public static TimerSetting createDeviceSetting(TimerDetailsActivity activity, Device device) {
        TimerSetting setting = new TimerSetting();
        setting.timerId = activity.timer.serverId;
        setting.deviceId = device.serverId;
        setting.power = PowerState2.On;
        setting.level = device.isNonRelayDevice() ? 100: 0;

        if(device.isRgbcctDevice()) {
            setting.warmWhite = 1;
        }

        return setting;
    }

    /**
     * Receives the sector's groups; each group's members arrive through DeviceListObserver.
     */
    public abstract class GroupMembersLoader implements Observer {
        /**
         * Gives anonymous subclasses the outer activity as activity.
         */
        public final TimerDetailsActivity activity = TimerDetailsActivity.this;
    }
}
