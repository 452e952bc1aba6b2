/*
 * Binds the testing fragment's recycler view and its replace-all button. A press ends scanning if
 * it is active, then tries a replace job for every pair in list order.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;

public class ReplaceTestingFragment_ViewBinding implements Unbinder {
  public ReplaceTestingFragment_ViewBinding(final ReplaceTestingFragment target, View source) {

    target.replaceTestingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'replaceTestingRecyclerView'", RecyclerView.class);

    Utils.findRequiredView(source, R.id.replace_all_button, "method 'onReplaceAllClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Clearing the flag here keeps onPause from calling onMeshReady again.
        if (target.scanning) {
          UserDeviceManager.getInstance().onMeshReady();
          target.scanning = false;
        }
        // Pairs whose two devices are not both indexed, or any pair when no household is set, are
        // skipped by startReplaceJob without notice.
        for (ReplaceTestingFragment.ReplacePair pair : target.replacePairs) {
          target.startReplaceJob(pair);
        }
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {

  }
}
