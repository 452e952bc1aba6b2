/*
 * Shows and edits the settings of one device. The device comes from a view model keyed by the
 * intent's device_id, and updateViews shows only the sections that fit its type. Each click
 * handler opens a picker and writes the choice into the shared device object. It then either marks
 * the device for sync and upload, or starts a configuration job. Started jobs are kept in
 * currentJob and in deviceTypeJob, buttonOptionJob or pulseModeJob. Event-bus handlers, registered
 * only between onResume and onPause, match incoming results against those fields by identity to
 * show success, show an error dialog or restart the job.
 */
package no.elletor.led.ui.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Locale;

import app.control2.RunCompletedAction;
import app.control2.RunDeferredAction;
import app.control2.UserDeviceManager;
import app.home.VersionCheckActivity;
import app.device.listeners.DeviceRefreshRunnable;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.ImageValuePickerDialog;
import app.util.SingleValuePickerDialog;
import app.util.UiHelper;
import app.automation.viewmodel.DeviceSyncViewModel2;
import app.core.AppState;
import app.core.SceneDevice;
import app.core.TimerLock;
import app.core.ToggleCommand;
import app.control.RangeMode;
import app.mesh.sync.DeviceListArgCommand;
import app.mesh.sync.DeviceListCommand;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.control.job.sync.DeviceSetupJob2;
import app.control.job.sync.Job;
import app.control.job.sync.RelaySetupJob;
import app.control.job.sync.SmartPushButtonJob;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.SyncableEntity;


import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.group.AddDeviceToGroupActivity;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class DeviceDetailsActivity extends VersionCheckActivity {

    @BindView(R.id.device_name)
    public EditText deviceNameTextView;
    @BindView(R.id.app)
    public TextView applicationTv;
    @BindView(R.id.led_type)
    public TextView ledTypeTv;
    @BindView(R.id.countdown)
    public TextView countdownTv;
    @BindView(R.id.din_type)
    public TextView dinTypeTv;
    @BindView(R.id.din_1000_type)
    public TextView din1000TypeTv;
    @BindView(R.id.floor_box_type)
    public TextView floorBoxTypeTv;
    @BindView(R.id.relay_mode)
    public TextView relayModeTv;
    @BindView(R.id.firmwareVersion)
    public TextView firmwareVersionTv;
    @BindView(R.id.tw_setting_layout)
    public View twSettingLayout;
    @BindView(R.id.level_setting_layout)
    public View levelSettingLayout;
    @BindView(R.id.pir_setting_layout)
    public View pirSettingLayout;
    @BindView(R.id.din_setting_layout)
    public View dinSettingLayout;
    @BindView(R.id.din_1000_setting_layout)
    public View din1000SettingLayout;
    @BindView(R.id.floor_box_setting_layout)
    public View floorBoxSettingLayout;
    @BindView(R.id.thermostat_setting_layout)
    public View thermostatSettingLayout;
    @BindView(R.id.countdown_setting_layout)
    public View countdownSettingLayout;
    @BindView(R.id.product_instruction_layout)
    public View productInstructionLayout;
    @BindView(R.id.master_function_layout)
    public View masterFunctionLayout;
    @BindView(R.id.group_layout)
    public View groupLayout;
    @BindView(R.id.group_title)
    public TextView groupTitle;
    @BindView(R.id.group_arrow)
    public ImageView groupArrow;
    @BindView(R.id.relay_mode_layout)
    public View relayModeLayout;
    @BindView(R.id.button_option_layout)
    public View buttonOptionLayout;
    @BindView(R.id.button_overview_layout)
    public View buttonOverviewLayout;
    @BindView(R.id.button_option_image)
    public ImageView buttonOptionImage;

    /**
     * Replaced by each view-model emission in onCreate. The pickers mutate this shared instance
     * directly before syncing it or starting a job on it.
     */
    public Device device;
    public SmartPushButtonJob buttonOptionJob;
    public RelaySetupJob pulseModeJob;
    /**
     * The most recently started job of any kind. onJobFailed, onJobSuccess and onRetry act only on
     * this one, so starting another job makes later results of the previous job go unhandled
     * there.
     */
    public Job currentJob;

    public DeviceSyncViewModel2 viewModel;
    /**
     * Set true when a button-option or relay job starts and when a job fails, and false when a job
     * succeeds. openStartScreen and onBackPressed ask for confirmation while it is true.
     */
    public boolean hasUnsavedChanges;
    public DeviceSetupJob2 deviceTypeJob;
    /**
     * Gates both countdown result handlers. They act only while this is true, and the first
     * matching result clears it.
     */
    public boolean awaitingCountdownResult = false;

    public LoadingDialog progressDialog;

    /**
     * Countdown value restored by onCountdownTimeFailed. It is taken when the countdown picker
     * opens, and taken again after a pending device is queued.
     */
    public int savedCountdownTime;

    /**
     * The index order is shared by updateViews, the button-option picker and its mapping back to a
     * layout. Index 0 is left side, 1 is right side, 2 to 5 are single-button variants and 6 is
     * customized.
     */
    public final int[] buttonOptionImages = {
            R.drawable.smartpush2_on_l,
            R.drawable.smartpush2_on_r,
            R.drawable.smartpush2_on_tl,
            R.drawable.smartpush2_on_bl,
            R.drawable.smartpush2_on_tr,
            R.drawable.smartpush2_on_br,
            R.drawable.smartpush2_customized,
    };

    /**
     * Changes the local type at once, before the job reports. It then cancels any earlier type job
     * and posts a new DeviceSetupJob2, wrapped in RunCompletedAction, to the manager's callback
     * thread. Storing the job in currentJob lets onJobSuccess and onJobFailed recognise its
     * result. The progress dialog stays up until one of them runs.
     */
    public static void changeDeviceType(DeviceDetailsActivity activity, Device.DeviceType deviceType) {
        Device device = activity.device;
        device.deviceType = deviceType;
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        if (activity.deviceTypeJob != null) {
            activity.deviceTypeJob.cancel();
        }
        UserDeviceManager manager = UserDeviceManager.getInstance();
        DeviceSetupJob2 job = new DeviceSetupJob2(device, deviceType, manager.meshLocationId);
        manager.callbackThread.getHandler().post(new RunCompletedAction(manager, job));
        activity.deviceTypeJob = job;
        activity.currentJob = job;
        activity.updateViews();
    }

    /**
     * Every int of 'values' is corresponding to the element of string array located in same index.
     */
    @OnClick(R.id.led_type_setting_layout)
    public void LEDTypeSetting(View view) {
        final String[] labels = getResources().getStringArray(R.array.led_type_strings);
        final int[] values = getResources().getIntArray(R.array.led_type_values);
        // Scans from the last entry backwards for the value equal to the device's LED type. With
        // no match, the index ends at -1.
        int selectIndex = values.length - 1;
        int mode = device.ledType.getValue();
        for (; selectIndex >= 0; selectIndex--) {
            if (mode == values[selectIndex]) {
                break;
            }
        }
        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.led_type));
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectIndex = picker.numberPicker.getValue();
                ledTypeTv.setText(labels[selectIndex]);
                RangeMode newMode = RangeMode.fromInt(values[selectIndex]);
                device.ledType = newMode;
                // Lower-range LEDs keep only the Home or Customized application. For example, a
                // device set to Office is moved to Home, while Customized is left as is.
                if (newMode == RangeMode.LowerRange) {
                    int app = device.cctApplication;
                    int defaultApp = Device.Environment2.Home.ordinal();
                    if (app != defaultApp && app != Device.Environment2.Customized.ordinal()) {
                        device.cctApplication = defaultApp;
                    }
                }

                // Marking the device for sync runs off the UI thread. The refresh is posted back
                // to the UI thread, and the upload request follows without waiting for it.
                AppState.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        device.setSyncAction(SyncableEntity.SyncAction.Sync);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateViews();
                            }
                        });

                        AppState.gatewayNetworkManager.requestUpload();
                    }
                });
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    @Override
    public void openStartScreen() {
        // Only the Yes button leaves the screen, after saving the name. No just closes the dialog
        // and keeps the user here.
        if (hasUnsavedChanges) {
            showSaveConfirmDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    saveDeviceName();
                    DeviceDetailsActivity.super.openStartScreen();
                }
            });
        } else {
            super.openStartScreen();
        }
    }

    /**
     * Compares the trimmed text with the stored name, so " Desk " against "Desk" causes no sync. A
     * change is synced through the view model and then uploaded. It is called on Done, on
     * confirmed exit and on destroy.
     */
    public final void saveDeviceName() {
        String newName = deviceNameTextView.getText().toString().trim();
        if (!newName.equals(device.name)) {
            device.name = deviceNameTextView.getText().toString().trim();
            viewModel.syncDevice(device);
            AppState.gatewayNetworkManager.requestUpload();
        }
    }

    /**
     * Returns null for every other type. A null result keeps the product instruction section
     * hidden in updateViews.
     */
    public String getProductInstructionUrl() {
        String url = null;
        // thermostat device types, matched by enum ordinal
        switch (device.deviceType.ordinal()) {
            case 14:
            case 24:
                url = getString(R.string.product_instruction_thermostat_url);
                break;
        }
        return url;
    }

    /**
     * Builds a label for a minute count. A value of 1 uses the _1min string. Any other value looks
     * up a string resource named "_<n>mins" by name, so 30 looks for "_30mins". When that resource
     * does not exist, it falls back to plain text such as "30min".
     */
    public String getCountdownLabel(int value) {
        String label;
        if (value == 1) {
            label = getString(R.string._1min);
        } else {
            String myIdString = String.format("_%dmins", value);
            final String PACKAGE_NAME = getPackageName();
            Resources resources = getResources();

            // Before the lookup, the locale of the shared Resources configuration is set to the
            // default locale. This affects every later lookup through these Resources.
            Configuration conf = resources.getConfiguration();
            conf.locale = Locale.getDefault();
            resources.updateConfiguration(conf, null);

            int resId = resources.getIdentifier(myIdString, "string", PACKAGE_NAME);

            if (resId != 0) {
                label = resources.getString(resId);
            } else {
                label = String.format("%dmin", value);
            }
        }

        return label;
    }

    /**
     * progressDialog is created in onCreate, so this relies on onCreate having run.
     */
    public final void resetLoadingState() {
        progressDialog.dismiss();
    }

    public final void updateViews() {
        // Every optional section is hidden first so that repeated calls, for example after a type
        // change, never leave a section of the previous type visible. The checks below then reveal
        // only what applies.
        twSettingLayout.setVisibility(View.GONE);
        levelSettingLayout.setVisibility(View.GONE);
        pirSettingLayout.setVisibility(View.GONE);
        dinSettingLayout.setVisibility(View.GONE);
        thermostatSettingLayout.setVisibility(View.GONE);
        countdownSettingLayout.setVisibility(View.GONE);
        din1000SettingLayout.setVisibility(View.GONE);
        relayModeLayout.setVisibility(View.GONE);
        floorBoxSettingLayout.setVisibility(View.GONE);
        groupLayout.setVisibility(View.GONE);
        buttonOverviewLayout.setVisibility(View.GONE);
        masterFunctionLayout.setVisibility(View.GONE);
        buttonOptionLayout.setVisibility(View.GONE);
        productInstructionLayout.setVisibility(View.GONE);

        deviceNameTextView.setText(device.name);
        firmwareVersionTv.setText(device.getFirmwareVersion());

        // Groups are offered for every type except the two SmartSwitch variants.
        if (device.deviceType != Device.DeviceType.SmartSwitch
                && device.deviceType != Device.DeviceType.SmartSwitchV2) {
            groupLayout.setVisibility(View.VISIBLE);
        }

        if (device.isRgbcctDevice()) {
            twSettingLayout.setVisibility(View.VISIBLE);
            String application;
            // cctApplication must be a valid Environment2 index, because it is used directly as an
            // index into values(). Its ordinal is the same number, so 0 to 4 pick the five labels.
            switch (Device.Environment2.values()[device.cctApplication].ordinal()) {
                case 0:
                    application = getString(R.string.home);
                    break;
                case 1:
                    application = getString(R.string.office);
                    break;
                case 2:
                    application = getString(R.string.education);
                    break;
                case 3:
                    application = getString(R.string.health_care);
                    break;
                case 4:
                    application = getString(R.string.customized);
                    break;
                default:
                    application = "";
                    break;
            }
            applicationTv.setText(application);
            ledTypeTv.setText(device.ledType == RangeMode.LowerRange ? R.string.led_type_low : R.string.led_type_normal);
        }

        // A device can show several sections at once. This switch picks the type-specific one, and
        // the capability checks below can add countdown, relay, level, master and button-option
        // sections.
        switch (device.deviceType) {
            case SmartFloor:
            case SmartFloorOnOff:
                floorBoxSettingLayout.setVisibility(View.VISIBLE);
                floorBoxTypeTv.setText(device.deviceType == Device.DeviceType.SmartFloor
                        ? R.string.floor_box_dimming : R.string.floor_box_on_off);
                break;
            case DIN1000:
            case TWDIN1000:
            case DIN1000OnOff:
            case DIN1000Countdown:
            case DIN1000Gen3:
            case TWDIN1000Gen3:
            case DIN1000OnOffGen3:
            case DIN1000CountdownGen3:
                din1000SettingLayout.setVisibility(View.VISIBLE);
                // DIN1000 device types, matched by enum ordinal
                switch (device.deviceType.ordinal()) {
                    case 17:
                    case 28:
                        din1000TypeTv.setText(R.string.din_1000_tunnable_white);
                        break;
                    case 18:
                    case 29:
                        din1000TypeTv.setText(R.string.din_1000_on_off);
                        break;
                    case 19:
                    case 30:
                        din1000TypeTv.setText(R.string.din_1000_countdown);
                        break;
                    default:
                        // Types in this case group whose ordinal is not listed above get the
                        // dimming label.
                        din1000TypeTv.setText(R.string.din_1000_dimming);
                        break;
                }
                break;
            case PIRSensor:
                pirSettingLayout.setVisibility(View.VISIBLE);
                break;
            case SmartSwitch:
            case SmartSwitchV2:
            case SmartMaster:
            case SmartMasterGen3:
            case SmartPush:
            case SmartPushGen3:
                buttonOverviewLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // Only types not named in the cases above reach the thermostat check.
                if (Device.isThermostatAlt(device.deviceType)) {
                    thermostatSettingLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

        if (device.isRelayOutputDevice()) {
            countdownSettingLayout.setVisibility(View.VISIBLE);
            // The label comes from getCountdownLabel, so it matches the text the countdown picker
            // searches for.
            countdownTv.setText(getCountdownLabel(device.getCountdownTime()));
        }

        if (device.isOnOffPill()) {
            relayModeLayout.setVisibility(View.VISIBLE);
            relayModeTv.setText(device.relayMode == Device.RelayMode.Pulse ? getString(R.string.relay_pulse_mode)
                    : getString(R.string.relay_normal_mode));
        }

        if (device.isDinOrPushDevice()) {
            levelSettingLayout.setVisibility(View.VISIBLE);
        }

        // The master function is offered for SmartPush devices unless their button option is
        // Customized.
        if (device.isSmartPush() && device.smartPushButtonOption != Device.ButtonLayout.Customized.value) {
            masterFunctionLayout.setVisibility(View.VISIBLE);
        }

        if (device.isSmartPushGen3()) {
            buttonOptionLayout.setVisibility(View.VISIBLE);

            // Maps the stored layout back to an image index. For example, SingleButton with
            // powerOnButtonIndex 0 gives 4 and with 1 gives 5, while 2 and 3 keep their own
            // number. An unknown power index gives 0, and any layout other than the three named
            // ones gives 6.
            int index = 6;
            if (device.smartPushButtonOption == Device.ButtonLayout.LeftSide.value) {
                index = 0;
            } else if (device.smartPushButtonOption == Device.ButtonLayout.RightSide.value) {
                index = 1;
            } else if (device.smartPushButtonOption == Device.ButtonLayout.SingleButton.value) {
                if (device.powerOnButtonIndex == 2) {
                    index = 2;
                } else if (device.powerOnButtonIndex == 3) {
                    index = 3;
                } else if (device.powerOnButtonIndex == 0) {
                    index = 4;
                } else if (device.powerOnButtonIndex == 1) {
                    index = 5;
                } else {
                    index = 0;
                }
            }

            buttonOptionImage.setImageResource(buttonOptionImages[index]);
        }

        if (getProductInstructionUrl() != null) {
            productInstructionLayout.setVisibility(View.VISIBLE);
        }

        // The group entry is always re-enabled with the active colour and arrow here.
        groupLayout.setEnabled(true);
        groupTitle.setTextColor(getResources().getColor(R.color.able_checkbox));
        groupArrow.setImageResource(R.drawable.accessor);
    }

    /**
     * Shared by back and home navigation. The caller's listener runs on Yes, and No only dismisses
     * the dialog.
     */
    public final void showSaveConfirmDialog(final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.setting_not_saved_to_devices)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Needs two confirmations: the picker's Yes opens a warning that button settings will be
     * cleared, and only its OK applies the choice. The start index is derived from the device
     * exactly as in updateViews.
     */
    @OnClick(R.id.button_option_layout)
    public void buttonOption(View view) {
        final String[] labels = getResources().getStringArray(R.array.button_option_strings);

        int selectIndex = 6;
        if (device.smartPushButtonOption == Device.ButtonLayout.LeftSide.value) {
            selectIndex = 0;
        } else if (device.smartPushButtonOption == Device.ButtonLayout.RightSide.value) {
            selectIndex = 1;
        } else if (device.smartPushButtonOption == Device.ButtonLayout.SingleButton.value) {
            if (device.powerOnButtonIndex == 2) {
                selectIndex = 2;
            } else if (device.powerOnButtonIndex == 3) {
                selectIndex = 3;
            } else if (device.powerOnButtonIndex == 0) {
                selectIndex = 4;
            } else if (device.powerOnButtonIndex == 1) {
                selectIndex = 5;
            } else {
                selectIndex = 0;
            }
        }

        final ImageValuePickerDialog picker = new ImageValuePickerDialog(view.getContext(), labels, buttonOptionImages, selectIndex);
        picker.setTitle(getString(R.string.button_option));
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AlertDialog.Builder(DeviceDetailsActivity.this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.button_settings_will_be_cleared)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int selectIndex = picker.wheelPicker.getSelectedPositions()[0];
                                buttonOptionImage.setImageResource(buttonOptionImages[selectIndex]);

                                Device.ButtonLayout buttonLayout;
                                int powerIndex;

                                // Inverts the image index into a layout and power-on index. For
                                // example, 1 gives RightSide with 0, 3 gives SingleButton with 3,
                                // 5 gives SingleButton with 1, 6 gives Customized with 2, and 0
                                // gives LeftSide with 2.
                                if (selectIndex == 1) {
                                    buttonLayout = Device.ButtonLayout.RightSide;
                                    powerIndex = 0;
                                } else if (selectIndex == 2 || selectIndex == 3) {
                                    buttonLayout = Device.ButtonLayout.SingleButton;
                                    powerIndex = selectIndex;
                                } else if (selectIndex == 4 || selectIndex == 5) {
                                    buttonLayout = Device.ButtonLayout.SingleButton;
                                    powerIndex = selectIndex - 4;
                                } else if (selectIndex == 6) {
                                    buttonLayout = Device.ButtonLayout.Customized;
                                    powerIndex = 2;
                                } else {
                                    buttonLayout = Device.ButtonLayout.LeftSide;
                                    powerIndex = 2;
                                }

                                // The image changes before the job runs. The progress dialog then
                                // stays up until onJobSuccess or onJobFailed matches this job.
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.show();
                                }

                                hasUnsavedChanges = true;
                                // A job is started only for Gen3 SmartPush devices. Any earlier
                                // button job is cancelled first so that only the newest one is
                                // tracked in buttonOptionJob and currentJob.
                                if (device.isSmartPushGen3()) {
                                    if (buttonOptionJob != null) {
                                        buttonOptionJob.cancel();
                                    }

                                    buttonOptionJob = new SmartPushButtonJob(device, buttonLayout, powerIndex);
                                    currentJob = buttonOptionJob;
                                    UserDeviceManager.getInstance().startJob(buttonOptionJob);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    @OnClick(R.id.button_overview_layout)
    public void buttonOverview(View view) {
        // The device is identified by its server id under device_id. CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance of the target screen if one is on the stack.
        Intent intent = new Intent(this, ButtonOverviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("device_id", device.serverId);
        startActivity(intent);
    }

    @OnClick(R.id.countdown_setting_layout)
    public void countdownSetting(View view) {
        String[] labels;
        int[] values;
        int selectIndex;

        // DIN1000 countdown types get a generated list of 120 whole minutes. Other relay devices
        // use the countdown resource arrays.
        boolean isDin1000CountdownDevice = device.deviceType == Device.DeviceType.DIN1000Countdown ||
                device.deviceType == Device.DeviceType.DIN1000CountdownGen3;
        if (isDin1000CountdownDevice) {
            labels = new String[120];
            values = new int[120];
        } else {
            labels = new String[getResources().getStringArray(R.array.countdown_strings).length];
            values = new int[getResources().getStringArray(R.array.countdown_strings).length];
        }
        String label = getCountdownLabel(device.getCountdownTime());
        savedCountdownTime = device.getCountdownTime();

        if (isDin1000CountdownDevice) {
            // Entry i holds i + 1 minutes, so a countdown of 15 preselects index 14.
            for (int i = 0; i < 120; i++) {
                labels[i] = String.format("%dmin", i + 1);
                values[i] = i + 1;
            }
            selectIndex = device.getCountdownTime() - 1;
        } else {
            // Matches the current countdown by label text, so getCountdownLabel must produce
            // exactly the strings in countdown_strings. With no match, the index ends at -1.
            labels = getResources().getStringArray(R.array.countdown_strings);
            values = getResources().getIntArray(R.array.countdown_values);
            selectIndex = labels.length - 1;
            for (; selectIndex >= 0; selectIndex--) {
                if (label.equals(labels[selectIndex])) {
                    break;
                }
            }
        }

        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.title_countdown_timer));
        final int[] selectedValues = values;
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectIndex = picker.numberPicker.getValue();
                countdownTv.setText(getCountdownLabel(selectedValues[selectIndex]));
                device.countdownTime = selectedValues[selectIndex];
                // Pending devices are only marked for sync with a pending-task flag and an upload.
                // All devices then show progress and start a DeviceRefreshRunnable in the
                // background.
                if (device.isPending()) {
                    AppState.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            savedCountdownTime = device.getCountdownTime();
                            device.setSyncAction(SyncableEntity.SyncAction.Sync);
                            DeviceStatus.addPendingTasks(device, 4096);

                            AppState.gatewayNetworkManager.requestUpload();
                        }
                    });
                }

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }

                AppState.runInBackground(new DeviceRefreshRunnable(DeviceDetailsActivity.this));
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    /**
     * Unlike the DIN1000 and floor box pickers, this changes the type locally and marks it for
     * sync without starting a setup job or showing progress.
     */
    @OnClick(R.id.din_type_setting_layout)
    public void dinTypeSetting(View view) {
        final String[] labels = getResources().getStringArray(R.array.din_type_strings);
        final int[] values = getResources().getIntArray(R.array.din_type_values);
        int selectIndex = values.length - 1;
        int mode = device.deviceType.getValue();

        for (; selectIndex >= 0; selectIndex--) {
            if (mode == values[selectIndex]) {
                break;
            }
        }
        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.din_type));
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectIndex = picker.numberPicker.getValue();
                dinTypeTv.setText(labels[selectIndex]);
                Device.DeviceType newMode = Device.DeviceType.fromInt(values[selectIndex]);
                device.deviceType = newMode;

                AppState.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        device.setSyncAction(SyncableEntity.SyncAction.Sync);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateViews();
                            }
                        });

                        AppState.gatewayNetworkManager.requestUpload();
                    }
                });
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    @OnClick(R.id.advance_setting_layout)
    public void onAdvanceSettingClicked(View view) {
        // Opens thermostat advanced settings for this device by server id, reusing an existing
        // instance when present.
        Intent intent = new Intent(this, ThermostatAdvancedSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("device_id", device.serverId);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Same confirmation rule as openStartScreen. Yes saves the name and then passes the back
        // press on to the dispatcher, and No keeps the screen open.
        if (hasUnsavedChanges) {
            showSaveConfirmDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    saveDeviceName();
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Handles countdown results for this device only, compared by equals. It restores the value
     * from before the change, refreshes its label and dismisses progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimeFailed(ToggleCommand command) {
        if (device.equals(command.device)) {
            if (awaitingCountdownResult) {
                awaitingCountdownResult = false;
                device.countdownTime = savedCountdownTime;
                countdownTv.setText(getCountdownLabel(savedCountdownTime));
                resetLoadingState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        ButterKnife.bind(this);

        // The progress dialog must exist before the observer below runs, because the observer
        // checks whether it is showing.
        progressDialog = new LoadingDialog(this);
        viewModel = ViewModelProviders.of(this).get(DeviceSyncViewModel2.class);
        // With no device_id extra, the view model receives -1.
        viewModel.setDeviceId(getIntent().getLongExtra("device_id", -1L));
        // Each emission replaces the device field, so handlers always work on the latest object.
        viewModel.deviceLive.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Device d = (Device) o;
                device = d;
                // The refresh is skipped while the device is null, and also when
                // progressDialog.isShowing() returns true.
                if (device != null && progressDialog != null && !progressDialog.isShowing()) {
                    updateViews();
                }
            }
        });
        // Done hides the keyboard and saves the name. Returning true marks every editor action as
        // consumed, Done or not.
        deviceNameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (in != null) {
                        in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    saveDeviceName();
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Saves any edited name on destroy once the device is loaded, and cancels a running
        // pulse-mode job so it does not outlive the screen.
        if (device != null) {
            saveDeviceName();
        }
        if (pulseModeJob != null) {
            pulseModeJob.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs the same backward value search as the other type pickers. The chosen type is applied
     * only after the warning in Din1000TypeListener is confirmed.
     */
    @OnClick(R.id.din_1000_type_setting_layout)
    public void onDin1000TypeSettingClick(View view) {
        String[] labels = getResources().getStringArray(R.array.din_1000_type_strings);
        int[] values;

        // Thermostat and Gen3 devices use the Gen3 value table with the same labels, so both value arrays
        // must line up index for index with din_1000_type_strings.
        if (device.isThermostatOrGen3Device()) {
            values = getResources().getIntArray(R.array.din_1000_gen3_type_values);
        } else {
            values = getResources().getIntArray(R.array.din_1000_type_values);
        }

        int selectIndex = values.length - 1;
        int mode = device.deviceType.getValue();
        for (; selectIndex >= 0; selectIndex--) {
            if (mode == values[selectIndex]) {
                break;
            }
        }

        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.din_type));
        // The listener chain keeps references to this picker and both arrays, so the index read on
        // confirmation maps into the same label and value tables.
        picker.setPositiveButton(getString(android.R.string.yes), new Din1000TypeListener(this, picker, labels, values));
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    /**
     * Unlike the DIN1000 picker, this applies the chosen type through changeDeviceType as soon as
     * Yes is pressed, with no extra warning.
     */
    @OnClick(R.id.floor_box_type_setting_layout)
    public void onFloorBoxTypeSettingClick(View view) {
        String[] labels = getResources().getStringArray(R.array.floor_box_type_strings);
        int[] values;
        values = getResources().getIntArray(R.array.floor_box_type_values);

        int selectIndex = values.length - 1;
        int mode = device.deviceType.getValue();
        for (; selectIndex >= 0; selectIndex--) {
            if (mode == values[selectIndex]) {
                break;
            }
        }

        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.din_type));
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectIndex = picker.numberPicker.getValue();
                floorBoxTypeTv.setText(labels[selectIndex]);
                Device.DeviceType newMode = Device.DeviceType.fromInt(values[selectIndex]);
                changeDeviceType(DeviceDetailsActivity.this, newMode);
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    @OnClick(R.id.group_layout)
    public void onGroupClicked(View view) {
        // Opens group assignment for this device by server id, reusing an existing instance when
        // present.
        Intent intent = new Intent(this, AddDeviceToGroupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("device_id", device.serverId);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobFailed(OptionalMapCommand command) {
        // Only the job in currentJob is handled. A failure keeps hasUnsavedChanges set, so leaving
        // the screen asks first.
        if (currentJob == command.job) {
            hasUnsavedChanges = true;
            updateViews();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            ArrayList<Device> devices = new ArrayList<>();
            devices.add(device);

            // The message lists this device's name, passing 5 as the limit to joinDeviceNames,
            // followed by the generic failure text.
            String msg = String.format("%s \n\n%s",
                    UiHelper.joinDeviceNames(this, devices, 5),
                    getString(R.string.setting_failed_error_msg));

            AntennaIconErrorDialogFragment dialogFragment = AntennaIconErrorDialogFragment.newInstance(
                    getString(R.string.setting_failed_error_title), msg);
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobProgressChanged(PlainCommand command) {
        if (this.currentJob == command.job) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJobSuccess(MapParamCommand command) {
        // Success clears the unsaved flag and lets the progress dialog show its success state
        // instead of simply closing.
        if (currentJob == command.job) {
            hasUnsavedChanges = false;
            updateViews();

            if (progressDialog != null) {
                progressDialog.showSuccess();
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering here means job and countdown results that arrive while the screen is
        // paused are not delivered to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The registration check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetry(TimerLock command) {
        // Restarts whatever currentJob holds, on a background thread. With no job, only the
        // progress dialog appears.
        if (progressDialog != null) {
            progressDialog.show();
        }

        AppState.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (currentJob != null) {
                    currentJob.restart();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetPulseModeJobFailed(DeviceListCommand command) {
        // Matches only the relay job. The error lists the devices carried by the event, not just
        // this screen's device.
        if (pulseModeJob == command.job) {
            hasUnsavedChanges = true;
            updateViews();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            String msg = String.format("%s \n\n%s",
                    UiHelper.joinDeviceNames(this, command.devices, 5),
                    getString(R.string.setting_failed_error_msg));

            AntennaIconErrorDialogFragment dialogFragment = AntennaIconErrorDialogFragment.newInstance(
                    getString(R.string.setting_failed_error_title), msg);
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetPulseModeJobSuccess(DeviceListArgCommand command) {
        // Success for the relay job clears the unsaved flag and shows the success state.
        if (pulseModeJob == command.job) {
            hasUnsavedChanges = false;
            updateViews();

            if (progressDialog != null) {
                progressDialog.showSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountdownTimerSuccess(SceneDevice command) {
        // Applies only to this device and only while a countdown result is awaited. It then syncs
        // the new value, dismisses progress and requests an upload.
        if (device.equals(command.device)) {
            if (awaitingCountdownResult) {
                awaitingCountdownResult = false;
                viewModel.syncDevice(device);
                resetLoadingState();

                AppState.gatewayNetworkManager.requestUpload();
            }
        }
    }

    @OnClick(R.id.pir_setting_layout)
    public void pirSettingClicked(View view) {
        // Opens PIR settings for this device by server id.
        Intent intent = new Intent(this, PIRSettingsActivity.class);
        intent.putExtra("device_id", device.serverId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.product_instruction_layout)
    public void productInstruction(View view) {
        // Reached only when the section is visible, which requires a non-null URL from
        // getProductInstructionUrl.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getProductInstructionUrl()));
        startActivity(browserIntent);
    }

    /**
     * Every int of 'values' is corresponding to the element of string array located in same index.
     */
    @OnClick(R.id.relay_mode_setting_layout)
    public void relayModeSetting(View view) {
        final String[] labels = getResources().getStringArray(R.array.relay_mode_strings);
        final int[] values = getResources().getIntArray(R.array.relay_mode_values);
        // The current mode is found by comparing its label with relay_mode_strings, so those
        // strings must match relay_pulse_mode and relay_normal_mode. The pre-decrement loop starts
        // at the last index and ends at -1 when nothing matches.
        String label = device.relayMode == Device.RelayMode.Pulse ? getString(R.string.relay_pulse_mode) : getString(R.string.relay_normal_mode);
        Device.RelayMode modeValue = device.relayMode;
        int selectIndex = labels.length;
        for (; --selectIndex >= 0; ) {
            if (label.equals(labels[selectIndex])) {
                break;
            }
        }
        final SingleValuePickerDialog picker = new SingleValuePickerDialog(view.getContext(), labels, selectIndex);
        picker.setTitle(getString(R.string.title_relay_mode));
        picker.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectIndex = picker.numberPicker.getValue();
                relayModeTv.setText(labels[selectIndex]);
                device.relayMode = Device.RelayMode.fromInt(values[selectIndex]);
                // A pending device is only marked for sync with a pending-task flag and then
                // uploaded. Otherwise the device is synced, progress is shown and, for on/off
                // pills, a RelaySetupJob replaces any earlier one.
                if (device.isPending()) {
                    AppState.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            device.setSyncAction(SyncableEntity.SyncAction.Sync);
                            DeviceStatus.addPendingTasks(device, 32768);

                            AppState.gatewayNetworkManager.requestUpload();
                        }
                    });
                } else {
                    viewModel.syncDevice(device);

                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    hasUnsavedChanges = true;
                    if (device.isOnOffPill()) {
                        if (pulseModeJob != null) {
                            pulseModeJob.cancel();
                        }

                        UserDeviceManager manager = UserDeviceManager.getInstance();
                        RelaySetupJob job = new RelaySetupJob(device, manager.meshLocationId);
                        // The job is posted through RunDeferredAction on the callback thread. Its
                        // results arrive through onSetPulseModeJobSuccess and
                        // onSetPulseModeJobFailed, which match pulseModeJob.
                        manager.callbackThread.getHandler().post(new RunDeferredAction(manager, job));
                        pulseModeJob = job;
                        currentJob = job;
                    }
                }
            }
        });
        picker.setNegativeButton(getString(android.R.string.no), null);
        picker.show();
    }

    @Override
    public boolean hasAntennaMenu() {
        return true;
    }

    @OnClick(R.id.trimming_setting_layout)
    public void trimmingSetting(View view) {
        // Opens startup and trim level settings for this device by server id, reusing an existing
        // instance when present.
        Intent intent = new Intent(this, StartupAndTrimLevelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("device_id", device.serverId);
        startActivity(intent);
    }

}
