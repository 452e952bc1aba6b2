/*
 * Wires the repair screen's header views, step list and three buttons to RepairActivity. Done
 * finishes the activity, Retry reruns the remaining devices through onRetryButtonClicked, and
 * Start hands the current job to the user device manager. Every button listener is debounced, so a
 * fast double tap is not handled twice.
 */
package no.elletor.led.ui.device.repair;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;

public class RepairActivity_ViewBinding implements Unbinder {
  public RepairActivity_ViewBinding(final RepairActivity target, View source) {
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTextView'", TextView.class);
    target.repairStatusTextView = Utils.findRequiredViewAsType(source, R.id.repair_status_text, "field 'repairStatusTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.step_table_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both as the field and as the click target; a missing view, or one that is
    // not a Button, fails at bind time.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'onDoneButtonClicked'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
    target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onStartButtonClicked'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Start does nothing until a job exists. When it does run, all three buttons are hidden
        // first so none can be pressed while the job starts.
        if (target.currentJob != null) {
          target.doneButton.setVisibility(View.INVISIBLE);
          target.retryButton.setVisibility(View.INVISIBLE);
          target.startButton.setVisibility(View.INVISIBLE);
          UserDeviceManager.getInstance().startJob(target.currentJob);
        }
      }
    });
  }

  @Override
  public void unbind() {
  }
}
