/*
 * Binds a device level-settings screen's seek bars, value labels and buttons, found by resource id
 * under source, onto fields of the target activity, and attaches debounced click handlers. The
 * test button toggles a timed test run: it switches the device off, starts a countdown, and later
 * restores power or cancels. The reset button applies fixed trim, start-up and max levels, then
 * copies the target's progress fields onto its Device. The six plus and minus buttons step one
 * level by a single progress unit and stamp a lock time eight seconds ahead. All handlers read and
 * write the target's shared fields at click time.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.control2.UserDeviceManager;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.control.PowerState2;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Calendar;

public class StartupAndTrimLevelActivity_ViewBinding implements Unbinder {
  public StartupAndTrimLevelActivity_ViewBinding(final StartupAndTrimLevelActivity target, View source) {
    View view;
    // Each required lookup throws if the id is not under source; the quoted string names the field
    // in that error.
    target.lowTrimLevelSeekbar = Utils.findRequiredViewAsType(source, R.id.low_trim_level_seekbar, "field 'lowTrimLevelSeekbar'", IndicatorSeekBar.class);
    target.highTrimLevelSeekbar = Utils.findRequiredViewAsType(source, R.id.high_trim_level_seekbar, "field 'highTrimLevelSeekbar'", IndicatorSeekBar.class);
    target.startUpSeekbar = Utils.findRequiredViewAsType(source, R.id.start_up_seekbar, "field 'startUpSeekbar'", IndicatorSeekBar.class);
    target.lowTrimLevelTv = Utils.findRequiredViewAsType(source, R.id.low_trim_level_value, "field 'lowTrimLevelTv'", TextView.class);
    target.highTrimLevelTv = Utils.findRequiredViewAsType(source, R.id.high_trim_level_value, "field 'highTrimLevelTv'", TextView.class);
    target.startUpTv = Utils.findRequiredViewAsType(source, R.id.start_up_value, "field 'startUpTv'", TextView.class);
    // The plain View is kept in view so the listener can be attached after the cast to Button.
    view = Utils.findRequiredView(source, R.id.test, "field 'testBtn' and method 'onTestButtonClicked'");
    target.testBtn = Utils.castView(view, R.id.test, "field 'testBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Toggle the test run; it is ended by the delayed runnable after two minutes
        target.testRunning = !target.testRunning;
        if (target.testRunning) {
          // The countdown starts at 120 seconds, matching the 120000 ms delay posted three lines
          // below.
          target.countdownSeconds = 120;
          UserDeviceManager.getInstance().setPower(target.levelSettings, PowerState2.Off);
          target.testBtn.setText(R.string.cancel_test);
          target.handler.postDelayed(target.startTestRunnable, 120000L);
          // run() is called directly, so the first countdown tick happens now rather than after a
          // delay.
          target.countdownRunnable.run();
          target.countdownTv.setVisibility(View.VISIBLE);
        } else {
          target.testBtn.setText(R.string.test);
          // Both pending callbacks are removed so neither the test start nor a countdown tick
          // fires after cancelling.
          target.handler.removeCallbacks(target.startTestRunnable);
          target.handler.removeCallbacks(target.countdownRunnable);
          UserDeviceManager.getInstance().setPower(target.levelSettings, PowerState2.On);
          target.countdownTv.setVisibility(View.GONE);
        }
        // Controls are disabled exactly while a test is running and enabled again when it is
        // cancelled.
        target.setControlsEnabled(!target.testRunning);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "field 'resetBtn' and method 'onResetButtonClicked'");
    target.resetBtn = Utils.castView(view, R.id.reset, "field 'resetBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The three levels are applied first, because the assignments below read the progress
        // fields after these calls.
        target.applyLevel(DeviceManager.LevelType.Trim, 20, false);
        target.applyLevel(DeviceManager.LevelType.StartUp, 60, false);
        target.applyLevel(DeviceManager.LevelType.Max, 100, false);
        Device device = target.levelSettings;
        // Min and start-up progress are halved but max is not; for example, a minLevelProgress of
        // 20 gives minLevel 10.0, while a maxLevelProgress of 100 gives maxLevel 100.
        device.minLevel = target.minLevelProgress / 2.0F;
        device.maxLevel = target.maxLevelProgress;
        device.startUpLevel = target.startUpProgress / 2.0F;
      }
    });
    view = Utils.findRequiredView(source, R.id.low_trim_minus, "field 'lowTrimMinusBtn' and method 'onMinusLowTrimLevel'");
    target.lowTrimMinusBtn = Utils.castView(view, R.id.low_trim_minus, "field 'lowTrimMinusBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This handler does no clamping; it passes progress minus one on, so a minLevelProgress of
        // 0 is sent as -1.
        target.applyLevelWithReminder(target.minLevelProgress - 1, DeviceManager.LevelType.Trim);
        // The current epoch time plus 8000 ms is stored; for example, a click at 1,000,000 ms
        // stores 1,008,000. Each later click pushes the stamp forward again.
        target.trimLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    view = Utils.findRequiredView(source, R.id.low_trim_add, "field 'lowTrimAddBtn' and method 'onAddLowTrimLevel'");
    target.lowTrimAddBtn = Utils.castView(view, R.id.low_trim_add, "field 'lowTrimAddBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyLevelWithReminder(target.minLevelProgress + 1, DeviceManager.LevelType.Trim);
        target.trimLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    view = Utils.findRequiredView(source, R.id.high_trim_minus, "field 'highTrimMinusBtn' and method 'onMinusHighTrimLevel'");
    target.highTrimMinusBtn = Utils.castView(view, R.id.high_trim_minus, "field 'highTrimMinusBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Max level steps the same way as trim, using maxLevelProgress and its own maxLockUntil
        // stamp.
        target.applyLevelWithReminder(target.maxLevelProgress - 1, DeviceManager.LevelType.Max);
        target.maxLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    view = Utils.findRequiredView(source, R.id.high_trim_add, "field 'highTrimAddBtn' and method 'onAddHighTrimLevel'");
    target.highTrimAddBtn = Utils.castView(view, R.id.high_trim_add, "field 'highTrimAddBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyLevelWithReminder(target.maxLevelProgress + 1, DeviceManager.LevelType.Max);
        target.maxLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    view = Utils.findRequiredView(source, R.id.start_up_minus, "field 'startUpMinusBtn' and method 'onMinusStartUpLevel'");
    target.startUpMinusBtn = Utils.castView(view, R.id.start_up_minus, "field 'startUpMinusBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Start-up level steps the same way, with its own startUpLockUntil stamp, so each level's
        // stamp is independent.
        target.applyLevelWithReminder(target.startUpProgress - 1, DeviceManager.LevelType.StartUp);
        target.startUpLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    view = Utils.findRequiredView(source, R.id.start_up_add, "field 'startUpAddBtn' and method 'onAddStartUpLevel'");
    target.startUpAddBtn = Utils.castView(view, R.id.start_up_add, "field 'startUpAddBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyLevelWithReminder(target.startUpProgress + 1, DeviceManager.LevelType.StartUp);
        target.startUpLockUntil = Calendar.getInstance().getTimeInMillis() + 8000L;
      }
    });
    // countdownTv is bound last. The test handler reads it only when clicked, so it is set before
    // any click can run.
    target.countdownTv = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'countdownTv'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the bound fields and click listeners stay attached to target.
   */
  @Override
  public void unbind() {
  }
}
