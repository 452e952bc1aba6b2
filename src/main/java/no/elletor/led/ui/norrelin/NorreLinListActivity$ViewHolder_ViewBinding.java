/*
 * Fills an astro clock row's ViewHolder fields from its inflated view, including the seven weekday
 * labels. It also attaches a reset control that asks for confirmation before passing the holder to
 * CircadianDeleteListener2. ButterKnife locates this class by its name when ViewHolder's
 * constructor binds itself.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.norrelin.runnable.CircadianDeleteListener2;

public class NorreLinListActivity$ViewHolder_ViewBinding implements Unbinder {
	public NorreLinListActivity$ViewHolder_ViewBinding(final NorreLinListActivity.ViewHolder target, View source) {
		// The power button is optional here, but onBindItemViewHolder calls
		// powerButton.setSelected without a null check, so layouts used in this list need it.
		target.powerButton = Utils.findOptionalViewAsType(source, R.id.power_button, "field 'powerButton'", Button.class);
		target.startTime = Utils.castView(source.findViewById(R.id.start_time), R.id.start_time, "field 'startTime'", TextView.class);
		target.endTime = Utils.castView(source.findViewById(R.id.end_time), R.id.end_time, "field 'endTime'", TextView.class);
		target.status = Utils.castView(source.findViewById(R.id.status_text), R.id.status_text, "field 'status'", TextView.class);
		target.norreLinName = Utils.castView(source.findViewById(R.id.astro_clock_name), R.id.astro_clock_name, "field 'norreLinName'", TextView.class);
		target.swipeLayout = Utils.castView(source.findViewById(R.id.swipe_layout), R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
		View view;
		// Same confirmation flow as the circadian row, but it uses the astro clock reset message
		// and CircadianDeleteListener2 as the Yes action.
		view = source.findViewById(R.id.reset);
		if (view != null) {
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					NorreLinListActivity.ViewHolder holder = target;
					AlertDialog.Builder builder = new AlertDialog.Builder(p0.getContext());
					builder.setTitle(holder.getActivity().getString(R.string.alert));
					builder.setMessage(holder.getActivity().getString(R.string.astro_clock_reset_message));
					builder.setPositiveButton(holder.getActivity().getString(R.string.yes), new CircadianDeleteListener2(holder));
					builder.setNegativeButton(holder.getActivity().getString(R.string.cancel), null);
					builder.show();
				}
			});
		}
		// Missing weekday views are dropped instead of kept as null, so weekDays can hold fewer
		// than seven labels. The adapter matches each label to its weekday bit through the view's
		// tag, not through its place in this list.
		target.weekDays = Utils.listFilteringNull(new TextView[]{Utils.castView(source.findViewById(R.id.mon), R.id.mon, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.tue), R.id.tue, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.wed), R.id.wed, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.thur), R.id.thur, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.fri), R.id.fri, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.sat), R.id.sat, "field 'weekDays'", TextView.class), Utils.castView(source.findViewById(R.id.sun), R.id.sun, "field 'weekDays'", TextView.class)});
	}

	@Override
	public void unbind() {
	}
}
