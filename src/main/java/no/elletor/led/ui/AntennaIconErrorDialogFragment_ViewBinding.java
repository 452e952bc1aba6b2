/*
 * Connects the dialog's layout to its fragment: it looks up the antenna icon and retry button into
 * the fragment's fields and sets click listeners that call the retry and cancel handlers.
 */
package no.elletor.led.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.elletor.led.ui.widget.AntennaIconView;

public class AntennaIconErrorDialogFragment_ViewBinding implements Unbinder {

	public AntennaIconErrorDialogFragment_ViewBinding(AntennaIconErrorDialogFragment target, View view) {

		// The findRequired lookups throw if the id is missing from the layout, naming the field or
		// method in the message.
		target.antennaIconView = Utils.findRequiredViewAsType(view, R.id.antenna_icon, "field 'antennaIconView'", AntennaIconView.class);

		View view2 = Utils.findRequiredView(view, R.id.retry_button, "field 'retryButton' and method 'onResetButtonClicked'");

		target.retryButton = Utils.castView(view2, R.id.retry_button, "field 'retryButton'", Button.class);
		// The debouncing listener drops clicks that arrive before the current one is handled, so a
		// rapid double tap calls the handler once.
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onResetButtonClicked();
			}
		});

		View view3 = Utils.findRequiredView(view, R.id.cancel_button, "method 'onCancelButtonClicked'");
		view3.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCancelButtonClicked();
			}
		});
	}

	/**
	 * Nothing is released here; fields and listeners stay set.
	 */
	@Override
	public void unbind() {
	}
}
