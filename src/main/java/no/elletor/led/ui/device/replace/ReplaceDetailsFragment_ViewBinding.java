/*
 * Binds the details fragment's step list, done button and retry button, and wires up the two
 * buttons. Done finishes the hosting activity. Retry first hides both buttons, so neither can be
 * pressed during the new attempt. It then posts a ReplaceDetailsRefreshRunnable for the fragment
 * to the MeshCache handler, so the retry runs later on that handler's looper rather than inside
 * the click. The fragment's failure and success handlers are what show a button again.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.device.replace.ReplaceDetailsRefreshRunnable;
import app.mesh.sync.MeshCache;

public class ReplaceDetailsFragment_ViewBinding implements Unbinder {
    public ReplaceDetailsFragment_ViewBinding(final ReplaceDetailsFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.step_table_view, "field 'recyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.done_button, "field 'doneButton' and method 'onDoneButtonClicked'");
        target.doneButton = Utils.castView(view, R.id.done_button, "field 'doneButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getActivity().finish();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.retry_button, "field 'retryButton' and method 'onRetryButtonClicked'");
        target.retryButton = Utils.castView(view2, R.id.retry_button, "field 'retryButton'", Button.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doneButton.setVisibility(View.INVISIBLE);
                target.retryButton.setVisibility(View.INVISIBLE);
                MeshCache.getInstance().handler.post(new ReplaceDetailsRefreshRunnable(target));
            }
        });
    }

    @Override
    public void unbind() {
    }
}
