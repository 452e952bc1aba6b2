/*
 * Lets the user set a device's trim, maximum and start-up levels with three seek bars, and keeps
 * those bars in step with the device while the screen is open. The device is loaded once from the
 * view model, and its levels reach the bars through applyLevel. When asked to resend, applyLevel
 * also sends the largest preset value that matches the level. User drags go through
 * applyLevelWithReminder, which clamps the value and shows a one-time warning. EventBus color
 * updates move a bar back to what the device reports, unless the user released that bar within the
 * last 8 seconds. A refresh command is posted every 2 seconds, and leaving the screen writes the
 * levels back into the device record and queues it for sync.
 */
package no.elletor.led.ui.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.SeekBarUtils;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.SeekParams;
import com.warkiz.widget.OnSeekChangeListener;

import java.util.Calendar;
import java.util.Collections;

import javax.annotation.Nullable;

import app.core.ColorDevice;
import app.core.DeviceManager;
import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.control2.RefreshDeviceCommand;
import app.control2.UserDeviceManager;
import app.automation.viewmodel.DeviceSyncViewModel2;
import app.device.listeners.RememberChoiceListener;
import app.device.listeners.StartupTrimRefresher;
import app.home.NoMenuActivity;
import led.app.ui.home.dialog.LoadingDialog;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own three bars; the tag each bar gets in onCreate tells onSeeking which level
 * that bar controls.
 */
public class StartupAndTrimLevelActivity extends NoMenuActivity implements OnSeekChangeListener
{
    @BindView(R.id.count_down_tv)
    public TextView countdownTv;
    @BindView(R.id.start_up_tv)
    public TextView startUpTv;
    @BindView(R.id.ls_seekbar)
    public IndicatorSeekBar startUpSeekbar;

    @BindView(R.id.low_trim_tv)
    public TextView lowTrimLevelTv;
    @BindView(R.id.low_trim_seekbar)
    public IndicatorSeekBar lowTrimLevelSeekbar;
    @BindView(R.id.high_trim_tv)
    public TextView highTrimLevelTv;
    @BindView(R.id.high_trim_seekbar)
    public IndicatorSeekBar highTrimLevelSeekbar;

    @BindView(R.id.ls_minus_btn)
    public Button startUpMinusBtn;
    @BindView(R.id.lt_minus_btn)
    public Button lowTrimMinusBtn;
    @BindView(R.id.ht_minus_btn)
    public Button highTrimMinusBtn;

    @BindView(R.id.ls_add_btn)
    public Button startUpAddBtn;
    @BindView(R.id.lt_add_btn)
    public Button lowTrimAddBtn;
    @BindView(R.id.ht_add_btn)
    public Button highTrimAddBtn;

    @BindView(R.id.reset_btn)
    public Button resetBtn;
    @BindView(R.id.test_btn)
    public Button testBtn;

    /**
     * Inverse of presetTrimLevels, from a level in percent to every preset value sharing it.
     * Callers take Collections.max when a level has several presets.
     */
    public Multimap<Float, Integer> trimLevelPresets;
    /**
     * Maps a preset value, as carried in the red or blue channel of a ColorDevice, to the trim or
     * start-up level in percent that it stands for.
     */
    public Multimap<Integer, Float> presetTrimLevels;
    /**
     * Inverse of presetMaxLevels, from a max level in whole percent to its preset values;
     * applyLevel sends the largest of them.
     */
    public Multimap<Integer, Integer> maxLevelPresets;
    /**
     * Maps a preset value, as carried in the green channel, to a max level in whole percent.
     */
    public Multimap<Integer, Integer> presetMaxLevels;

    /**
     * Null until the first deviceLive value arrives; after that, applyLevel writes each level
     * change straight into it.
     */
    public Device levelSettings;

    /**
     * Each flag stays true until the user first changes that level on this screen instance, so the
     * warning check runs at most once per level per visit.
     */
    public boolean trimReminderPending = true;
    public boolean maxReminderPending = true;
    public boolean startUpReminderPending = true;

    /**
     * Built during construction with no looper argument, so it posts to the thread that created
     * the activity; all delayed work here goes through it.
     */
    public Handler handler = new Handler();

    /**
     * Trim and start-up progress count half-percent steps, so 25 means 12.5%. Max progress counts
     * whole percent. onBackPressed converts them back.
     */
    public int minLevelProgress, maxLevelProgress, startUpProgress;
    /**
     * Seconds left in the test countdown; countdownRunnable displays it as mm:ss and decrements it
     * after each tick.
     */
    public int countdownSeconds = 120;
    public boolean testRunning = false;

    public LoadingDialog bridgeStatusHelper;

    public DeviceSyncViewModel2 viewModel;
    public CheckBox confirmCheckBox;

    /**
     * True while a finger is on any bar; onPresetUpdated ignores device reports meanwhile.
     */
    public boolean seekDragging = false;
    /**
     * Device reports may not move the matching bar before these times; onStopTrackingTouch sets
     * them 8000 ms ahead. They start at construction time, so the first reports apply at once.
     */
    public long trimLockUntil = Calendar.getInstance().getTimeInMillis();
    public long maxLockUntil = Calendar.getInstance().getTimeInMillis();
    public long startUpLockUntil = Calendar.getInstance().getTimeInMillis();

    /**
     * Holds the delayed re-apply from the last finished drag, so that a newer release can cancel
     * it.
     */
    public Runnable pendingSeekRunnable;
    /**
     * Shared by all three levels: a send of any level blocks sends of every level for the next 200
     * ms.
     */
    public long lastSendMillis = Calendar.getInstance().getTimeInMillis();

    /**
     * Posts a RefreshDeviceCommand for the loaded device on the manager's callback thread, then
     * reposts itself. Once started, it therefore repeats every 2000 ms until it is removed from
     * handler.
     */
    public Runnable periodicSendRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            UserDeviceManager manager = UserDeviceManager.getInstance();
            RefreshDeviceCommand command = new RefreshDeviceCommand(manager, levelSettings);
            manager.callbackThread.getHandler().post(command);
            handler.postDelayed(periodicSendRunnable, 2000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_and_trim_level);

        ButterKnife.bind(this);

        presetTrimLevels = SeekBarUtils.trimLevelsByPreset();
        presetMaxLevels = SeekBarUtils.maxLevelsByPreset();

        // HashMultimap lets one level map to several preset values, which is why lookups into
        // these inverses take Collections.max.
        trimLevelPresets = Multimaps.invertFrom(presetTrimLevels, HashMultimap.create());
        maxLevelPresets = Multimaps.invertFrom(presetMaxLevels, HashMultimap.create());

        // The tags let onSeeking find the level type directly from the bar that moved.
        lowTrimLevelSeekbar.setTag(DeviceManager.LevelType.Trim);
        highTrimLevelSeekbar.setTag(DeviceManager.LevelType.Max);
        startUpSeekbar.setTag(DeviceManager.LevelType.StartUp);

        lowTrimLevelSeekbar.setOnSeekChangeListener(this);
        highTrimLevelSeekbar.setOnSeekChangeListener(this);
        startUpSeekbar.setOnSeekChangeListener(this);

        viewModel = ViewModelProviders.of(this).get(DeviceSyncViewModel2.class);
        // A missing extra yields the default of -1.
        viewModel.setDeviceId(getIntent().getLongExtra("device_id", -1));
        // Handles only the first device value, because it removes all of this activity's observers
        // at the end of onChanged.
        viewModel.deviceLive.observe(this, new DeviceLoadTask()
        {
            @Override
            public void onChanged(@Nullable Object o)
            {
                Device device = (Device) o;

                // levelSettings is set before the applyLevel calls, so each call writes its level
                // back into the device. A stored zero becomes a default: minLevel 0 gives progress
                // 20, the bar shows 10.0%, and device.minLevel becomes 10.0. A stored 12.5 gives
                // progress 25.
                levelSettings = device;
                applyLevel(DeviceManager.LevelType.Trim, device.minLevel == 0f ? 20 : (int) (device.minLevel * 2), false);
                applyLevel(DeviceManager.LevelType.StartUp, device.startUpLevel == 0f ? 60 : (int) (device.startUpLevel * 2), false);
                // Max is stored in whole percent, so it is not doubled; a stored 0 becomes 100.
                applyLevel(DeviceManager.LevelType.Max, device.getMaxLevel() == 0 ? 100 : device.getMaxLevel(), false);

                // Hands over this observer, which carries its activity reference, together with
                // the loaded device.
                runOnUiThread(new StartupTrimRefresher(this, device));

                // Sends the first refresh immediately; the runnable then keeps reposting itself
                // every 2 seconds.
                periodicSendRunnable.run();
                viewModel.deviceLive.removeObservers(StartupAndTrimLevelActivity.this);
            }
        });

        bridgeStatusHelper = new LoadingDialog(this);
        // Connection is checked only once, at creation; the dialog shows the not-connected
        // message.
        if (!UserDeviceManager.getInstance().isDeviceConnected())
            bridgeStatusHelper.show(getString(R.string.bridge_not_connected), null);
    }

    /**
     * Clamps a user-chosen progress per level, keeps start-up at or above trim, then applies and
     * sends the value. On the first change of each level it shows a warning unless the saved
     * preference is already true. Ranges are 1..80 for trim, 40..100 for max, and the current trim
     * progress up to 80 for start-up. For example, with the trim bar at 30, a start-up drag to 20
     * becomes 30 (15.0%).
     */
    public final void applyLevelWithReminder(int progress, DeviceManager.LevelType levelType)
    {
        int min = 1, max = 80;
        boolean reminderEnabled = false;
        switch (levelType)
        {
            case Trim:
                if (trimReminderPending)
                {
                    trimReminderPending = false;
                    reminderEnabled = true;
                }

                min = 1;
                break;
            case Max:
                if (maxReminderPending)
                {
                    maxReminderPending = false;
                    reminderEnabled = true;
                }

                max = 100;
                min = 40;
                break;
            case StartUp:
                if (startUpReminderPending)
                {
                    startUpReminderPending = false;
                    reminderEnabled = true;
                }

                // The start-up lower bound is the trim bar's current progress rather than a fixed
                // value.
                min = lowTrimLevelSeekbar.getProgress();

                break;
            default:
                min = 5;
                max = 100;
                break;
        }
        if (progress < min)
            progress = min;
        else if (progress > max)
            progress = max;

        // if user is adjusting trim level, make sure startup level is not less than trim level
        if (levelType == DeviceManager.LevelType.Trim)
        {
            // Start-up is pushed up before trim is applied. With start-up at 40 and trim moved to
            // 50, start-up is set to 50 and its valid minimum becomes 50.
            int startUpMin = startUpSeekbar.getProgress();

            if (startUpMin < progress)
            {
                applyLevel(DeviceManager.LevelType.StartUp, progress, true);
                startUpSeekbar.setValidMin(progress);
            }
        }

        applyLevel(levelType, progress, true);

        if (reminderEnabled)
        {
            String prefKey;

            if (levelType == DeviceManager.LevelType.Trim)
                prefKey = "TRIM_LEVEL_REMINDER";
            else if (levelType == DeviceManager.LevelType.Max)
                prefKey = "MAX_LEVEL_REMINDER";
            else
                prefKey = "START_UP_LEVEL_REMINDER";

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing key counts as false, so the warning shows until the key is stored as true.
            boolean reminder = preferences.getBoolean(prefKey, false);

            if (!reminder)
            {
                View dialogView = getLayoutInflater().inflate(R.layout.level_change_reminder, null);

                confirmCheckBox = (CheckBox) dialogView.findViewById(R.id.confirm_check_box);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.warning).setView(dialogView);

                switch (levelType)
                {
                    case Trim:
                        dialogBuilder.setMessage(R.string.trim_level_warning);
                        break;
                    case StartUp:
                        dialogBuilder.setMessage(R.string.start_up_level_warning);
                        break;
                    case Max:
                        dialogBuilder.setMessage(R.string.max_level_warning);
                        break;
                }

                dialogBuilder.setPositiveButton(R.string.ok, new RememberChoiceListener(this, prefKey));
                // Because the dialog is not cancelable, it can only be closed through OK, and OK
                // hands the preference key to RememberChoiceListener.
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        }
    }

    /**
     * Moves the bar, records the progress, updates the label, and writes the level into
     * levelSettings once it is loaded. With resend true, it also sends the largest matching preset
     * value, but only if more than 200 ms have passed since the last send. A level with no preset
     * is shown but never sent.
     */
    public final void applyLevel(DeviceManager.LevelType levelType, int progress, boolean resend)
    {
        long currentMillis = Calendar.getInstance().getTimeInMillis();

        switch (levelType)
        {
            case Trim:
                SeekBarUtils.setSeekBarProgress(lowTrimLevelSeekbar, progress, false);
                minLevelProgress = progress;
                // Progress 25 becomes 12.5 and the label "12.5%". The float itself is the map key,
                // so only an exact preset level matches.
                float minLevel = progress / 2.0f;
                lowTrimLevelTv.setText(String.format("%.1f%%", minLevel));

                if (!trimLevelPresets.get(minLevel).isEmpty())
                {
                    int presetColor = Collections.max(trimLevelPresets.get(minLevel));

                    if (resend && currentMillis - lastSendMillis > 200)
                    {
                        lastSendMillis = Calendar.getInstance().getTimeInMillis();
                        UserDeviceManager.getInstance().setDeviceState(levelSettings, presetColor,
                                DeviceManager.LevelType.Trim);
                    }
                }

                // Keeps the start-up bar from going below the new trim level.
                startUpSeekbar.setValidMin(progress);
                if (minLevelProgress < progress)
                    minLevelProgress = progress;

                if (levelSettings != null)
                    levelSettings.minLevel = minLevel;

                break;
            case Max:
                SeekBarUtils.setSeekBarProgress(highTrimLevelSeekbar, progress, false);
                maxLevelProgress = progress;
                // Max progress is shown as is, for example 75 as "75%".
                highTrimLevelTv.setText(String.format("%d%%", progress));

                if (!maxLevelPresets.get(progress).isEmpty())
                {
                    int presetColor = Collections.max(maxLevelPresets.get(progress));

                    if (resend && currentMillis - lastSendMillis > 200)
                    {
                        lastSendMillis = Calendar.getInstance().getTimeInMillis();
                        UserDeviceManager.getInstance().setDeviceState(levelSettings, presetColor,
                                DeviceManager.LevelType.Max);
                    }
                }

                if (levelSettings != null)
                    levelSettings.maxLevel = progress;
                break;
            case StartUp:
                SeekBarUtils.setSeekBarProgress(startUpSeekbar, progress, false);
                startUpProgress = progress;
                float startUp = progress / 2.0f;

                startUpTv.setText(String.format("%.1f%%", startUp));

                // Start-up uses the same preset table as trim.
                if (!trimLevelPresets.get(startUp).isEmpty())
                {
                    int presetColor = Collections.max(trimLevelPresets.get(startUp));

                    if (resend && currentMillis - lastSendMillis > 200)
                    {
                        lastSendMillis = Calendar.getInstance().getTimeInMillis();
                        UserDeviceManager.getInstance().setDeviceState(levelSettings, presetColor,
                                DeviceManager.LevelType.StartUp);
                    }
                }

                if (levelSettings != null)
                    levelSettings.startUpLevel = startUp;
                break;
        }
    }

    /**
     * Shows the loaded levels on their bars and labels, without sending them.
     */
    public static void refreshViews(StartupAndTrimLevelActivity activity)
    {
        // Reads the stored progress fields, so the bars show whatever the latest applyLevel calls
        // recorded.
        activity.applyLevel(DeviceManager.LevelType.Trim, activity.minLevelProgress, false);
        activity.applyLevel(DeviceManager.LevelType.Max, activity.maxLevelProgress, false);
        activity.applyLevel(DeviceManager.LevelType.StartUp, activity.startUpProgress, false);
    }

    private void leaveScreen()
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // While a test runs, leaving needs confirmation; choosing no only closes the dialog and
        // the screen stays open.
        if (testRunning)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.warning);
            dialogBuilder.setMessage(R.string.force_leave_at_test);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    leaveScreen();
                }
            });
            dialogBuilder.setNegativeButton(R.string.no, null);
            dialogBuilder.show();
        }
        else if (levelSettings == null)
        {
            // Nothing was loaded, so there is nothing to save.
            leaveScreen();
        }
        else
        {
            // Converts progress back to stored units: trim 25 becomes 12.5, max is kept as is, and
            // start-up 60 becomes 30.0. The device is marked ToSync before the upload request and
            // the view-model sync.
            levelSettings.minLevel = minLevelProgress / 2.0f;
            levelSettings.maxLevel = (maxLevelProgress);
            levelSettings.startUpLevel = startUpProgress / 2.0f;
            levelSettings.syncState = SyncableEntity.SyncState.ToSync;

            AppState.gatewayNetworkManager.requestUpload();

            viewModel.syncDevice(levelSettings);

            leaveScreen();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.antenna_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void setControlsEnabled(boolean enabled)
    {
        lowTrimLevelSeekbar.setEnabled(enabled);
        highTrimLevelSeekbar.setEnabled(enabled);
        startUpSeekbar.setEnabled(enabled);

        lowTrimMinusBtn.setEnabled(enabled);
        lowTrimAddBtn.setEnabled(enabled);
        highTrimMinusBtn.setEnabled(enabled);
        highTrimAddBtn.setEnabled(enabled);
        startUpMinusBtn.setEnabled(enabled);
        startUpAddBtn.setEnabled(enabled);
        resetBtn.setEnabled(enabled);
        // The test button stays enabled while a test runs, even when all other controls are
        // disabled.
        testBtn.setEnabled(enabled || testRunning);
    }


    @Override
    public void onPause()
    {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Stops the periodic refresh together with event delivery, so no commands are posted while
        // the screen is paused.
        handler.removeCallbacks(periodicSendRunnable);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. The red channel holds trim, green holds max, and blue holds
     * start-up. A level is updated without resending when its stored value has no preset, or its
     * largest preset differs from the reported channel, and its lock time has passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresetUpdated(ColorDevice colorDevice)
    {
        if (!seekDragging && levelSettings != null)
        {
            // find datamap with matching red value
            int red = colorDevice.red;

            if ((trimLevelPresets.get(levelSettings.minLevel).isEmpty() ||
                    Collections.max(trimLevelPresets.get(levelSettings.minLevel)) != (colorDevice.red)) &&
                            Calendar.getInstance().getTimeInMillis() > trimLockUntil)
            {
                // The reported preset maps back to a percent, which is doubled into half-percent
                // progress: 12.5 becomes 25.
                int trimLevel = (int) (Collections.max(presetTrimLevels.get(colorDevice.red)) * 2);
                applyLevel(DeviceManager.LevelType.Trim, trimLevel, false);
            }

            if ((maxLevelPresets.get(levelSettings.getMaxLevel()).isEmpty() ||
                    Collections.max(maxLevelPresets.get(levelSettings.getMaxLevel())) != (colorDevice.green)) &&
                            Calendar.getInstance().getTimeInMillis() > maxLockUntil)
            {
                int maxLevel = Collections.max(presetMaxLevels.get(colorDevice.green));
                applyLevel(DeviceManager.LevelType.Max, maxLevel, false);
            }

            if ((trimLevelPresets.get(levelSettings.startUpLevel).isEmpty() ||
                            Collections.max(trimLevelPresets.get(levelSettings.startUpLevel)) != (colorDevice.blue)) &&
                            Calendar.getInstance().getTimeInMillis() > startUpLockUntil)
            {
                int startUpLevel =(int) (Collections.max(presetTrimLevels.get(colorDevice.blue)) * 2);
                // A reported start-up below the current trim bar is not applied.
                if (startUpLevel >= lowTrimLevelSeekbar.getProgress())
                    applyLevel(DeviceManager.LevelType.StartUp, startUpLevel, false);
            }
        }
    }

    /**
     * Shows the remaining time as mm:ss, so 125 seconds shows "02:05". It reposts itself every
     * second while time remains. At zero it hides the countdown, restores the button text and
     * re-enables the controls.
     */
    public Runnable countdownRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (countdownSeconds > 0)
                    {
                        countdownTv.setText(getResources().getString(R.string.trim_level_test_count_down) + " " +
                                String.format("%02d:%02d", countdownSeconds / 60, countdownSeconds % 60));
                        handler.postDelayed(countdownRunnable, 1000);
                    }
                    else
                    {
                        testRunning = false;
                        countdownTv.setVisibility(View.GONE);
                        testBtn.setText(R.string.test);
                        setControlsEnabled(true);
                    }
                }
            });

            // The decrement runs after the UI part has been posted; on the main thread that part
            // runs at once, so the text shows the value before the decrement.
            countdownSeconds--;
        }
    };

    public Runnable startTestRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Queues a level change of 1 for the loaded device.
            UserDeviceManager.getInstance().queueLevelChange(levelSettings, 1);
        }
    };

    @Override
    public void onIndicatorSetup(IndicatorSeekBar seekBar)
    {
        // The max bar gets its tuning through SeekBarUtils. The trim and start-up bars get fine
        // tuning and percent-suffixed indicator text.
        if (seekBar.getId() == highTrimLevelSeekbar.getId())
        {
            SeekBarUtils.setTuningMode(seekBar, true, false);
        }
        else
        {
            seekBar.setFineTuning(true);
            seekBar.setIndicatorTextFormat("${FUNCTION} %");
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar)
    {
        // Marks a drag as in progress so that device reports cannot move bars mid-drag.
        seekDragging = true;
        SeekBarUtils.setTuningMode(seekBar, false, false);
        // stop periodic refresh while seekbar is adjusting
        handler.removeCallbacks(periodicSendRunnable);
    }

    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar seekBar)
    {
        // send level when seekbar stopped being adjusted by user
        if (pendingSeekRunnable != null)
            handler.removeCallbacks(pendingSeekRunnable);

        pendingSeekRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (seekBar.getId() == lowTrimLevelSeekbar.getId())
                {
                    // The user's value wins over device reports for the next 8 seconds.
                    trimLockUntil = Calendar.getInstance().getTimeInMillis() + 8000;
                    applyLevelWithReminder(seekBar.getProgress(), DeviceManager.LevelType.Trim);
                }

                if (seekBar.getId() == highTrimLevelSeekbar.getId())
                {
                    maxLockUntil = Calendar.getInstance().getTimeInMillis() + 8000;
                    applyLevelWithReminder(seekBar.getProgress(), DeviceManager.LevelType.Max);
                }

                if (seekBar.getId() == startUpSeekbar.getId())
                {
                    startUpLockUntil = Calendar.getInstance().getTimeInMillis() + 8000;
                    applyLevelWithReminder(seekBar.getProgress(), DeviceManager.LevelType.StartUp);
                }
            }
        };

        // Applies at once and again 300 ms later. The second run falls more than 200 ms after the
        // first, so the send throttle does not block it unless another send happens in between.
        pendingSeekRunnable.run();
        handler.postDelayed(pendingSeekRunnable, 300);

        handler.removeCallbacks(periodicSendRunnable);
        // The periodic refresh resumes after the same 8 seconds that the lock lasts.
        handler.postDelayed(periodicSendRunnable, 8000);

        seekDragging = false;
    }

    @Override
    public String formatIndicatorText(IndicatorSeekBar seekBar, float progress)
    {
        // Halves progress and shows one decimal, to match half-percent steps: 25 becomes "12.5".
        return String.format("%.1f", progress / 2.0f);
    }

    @Override
    public void onSeeking(SeekParams seek)
    {
        int progress = seek.progress;
        DeviceManager.LevelType levelType = (DeviceManager.LevelType)seek.seekBar.getTag();

        // Progress set from code is ignored here, so moving a bar through applyLevel does not feed
        // back into this method.
        if (seek.fromUser)
        {
            // only changes made by the user are applied
            applyLevelWithReminder(progress, levelType);
        }
    }

    /**
     * Receives the device; its levels are refreshed through StartupTrimRefresher.
     */
    public abstract class DeviceLoadTask implements Observer {
        /**
         * Gives code that holds the observer a reference to the outer activity; onChanged passes
         * the observer itself to StartupTrimRefresher.
         */
        public final StartupAndTrimLevelActivity activity = StartupAndTrimLevelActivity.this;
    }
}
