package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

public class QRPairingActivity_ViewBinding implements Unbinder {
  public QRPairingActivity_ViewBinding(QRPairingActivity target, View source) {
    target.deviceNameTextView = d_2.e(source, R.id.device_name, "field 'deviceNameTextView'", TextView.class);
    target.qrPairStatusTextView = d_2.e(source, R.id.pair_status_text, "field 'qrPairStatusTextView'", TextView.class);
    target.recyclerView = d_2.e(source, R.id.step_table_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Each button view sets both the field and a click listener that calls the matching handler.
    // Renaming a handler or id has to be matched here.
    view = d_2.d(source, R.id.done_button, "field 'doneButton' and method 'onDoneButtonClicked'");
    target.doneButton = d_2.b(view, R.id.done_button, "field 'doneButton'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.onDoneButtonClicked();
      }
    });
    // Retry clicks go to the same method that the TimerLock event calls.
    view = d_2.d(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
    target.retryButton = d_2.b(view, R.id.retry_button, "field 'retryButton'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.onRetryButtonClicked();
      }
    });
    view = d_2.d(source, R.id.start_button, "field 'startButton' and method 'onStartButtonClicked'");
    target.startButton = d_2.b(view, R.id.start_button, "field 'startButton'", Button.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.onStartButtonClicked();
      }
    });
  }

}
