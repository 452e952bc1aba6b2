/*
 * Connects QRPairingActivity to its layout. It finds the device name label, the status label and
 * the step list by id, then finds the done, retry and start buttons, stores each on its field and
 * attaches a click listener that forwards to the matching handler. Each lookup must succeed and is
 * cast to the field's type. The listeners are debounced, so a quick double tap leads to a single
 * handler call.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QRPairingActivity_ViewBinding implements Unbinder {
  public QRPairingActivity_ViewBinding(QRPairingActivity target, View source) {
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTextView'", TextView.class);
    target.qrPairStatusTextView = Utils.findRequiredViewAsType(source, R.id.pair_status_text, "field 'qrPairStatusTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.step_table_view, "field 'recyclerView'", RecyclerView.class);
    // Reused for each button: the raw view is kept so the listener can be set on it after the
    // typed cast.
    View view;
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'onDoneButtonClicked'");
    target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
    target.retryButton = Utils.castView(view, R.id.retry_button, "field 'retryButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onStartButtonClicked'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStartButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
