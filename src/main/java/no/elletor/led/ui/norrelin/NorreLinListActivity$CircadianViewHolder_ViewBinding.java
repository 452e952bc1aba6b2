/*
 * Copies the views of one circadian list row into a CircadianViewHolder's fields and hooks the
 * row's reset control to a confirmation dialog. ButterKnife finds this class by its name when the
 * holder's constructor calls ButterKnife.bind(this, itemView). Choosing Yes hands the holder to
 * CircadianDeleteListener, and all dialog texts come from the activity reached through
 * holder.getActivity().
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.norrelin.runnable.CircadianDeleteListener;

public class NorreLinListActivity$CircadianViewHolder_ViewBinding implements Unbinder {
	public NorreLinListActivity$CircadianViewHolder_ViewBinding(final NorreLinListActivity.CircadianViewHolder target, View source) {
		// The layout and label are required, so a row layout without them fails here. The fields
		// filled through castView below stay null when their view is absent.
		target.circadianLayout = Utils.findRequiredViewAsType(source, R.id.circadian_layout, "field 'circadianLayout'", ConstraintLayout.class);
		target.circadianLabel = Utils.findRequiredViewAsType(source, R.id.circadian_label, "field 'circadianLabel'", TextView.class);
		target.circadianMode = Utils.castView(source.findViewById(R.id.circadian_mode), R.id.circadian_mode, "field 'circadianMode'", TextView.class);
		target.status = Utils.castView(source.findViewById(R.id.status_text), R.id.status_text, "field 'status'", TextView.class);
		target.powerButton = Utils.castView(source.findViewById(R.id.power_button), R.id.power_button, "field 'powerButton'", Button.class);
		target.swipeLayout = Utils.castView(source.findViewById(R.id.swipe_layout), R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
		View view;
		view = source.findViewById(R.id.reset);
		// The reset control is optional; without it the row has no reset action.
		if (view != null) {
			// DebouncingOnClickListener drops clicks that arrive before the previous one has been
			// handled, so one tap opens one dialog.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					NorreLinListActivity.CircadianViewHolder holder = target;
					AlertDialog.Builder builder = new AlertDialog.Builder(p0.getContext());
					builder.setTitle(holder.getActivity().getString(R.string.alert));
					builder.setMessage(holder.getActivity().getString(R.string.circadian_reset_message));
					builder.setPositiveButton(holder.getActivity().getString(R.string.yes), new CircadianDeleteListener(holder));
					// A null listener means Cancel only dismisses the dialog.
					builder.setNegativeButton(holder.getActivity().getString(R.string.cancel), null);
					builder.show();
				}
			});
		}
	}

	/**
	 * Nothing is cleared here, so the holder keeps its view references after unbind.
	 */
	@Override
	public void unbind() {
	}
}
