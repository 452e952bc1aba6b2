/*
 * Binds one row of the location list to its holder. The group name uses an optional lookup, so a
 * row layout without that id raises no error. The checkbox and delete button are found with plain
 * findViewById and then cast.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LocationAccessControlActivity$MemberDetailsViewHolder_ViewBinding implements Unbinder {
	public LocationAccessControlActivity$MemberDetailsViewHolder_ViewBinding(
			final LocationAccessControlActivity.MemberDetailsViewHolder target, View source) {
		// Optional lookup: if the layout has no group_name view, groupName is left null.
		target.groupName = Utils.findOptionalViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
		// Unlike groupName this is not an optional lookup. The holder's constructor still checks
		// checkbox for null before attaching its click listener.
		target.checkbox = Utils.castView(source.findViewById(R.id.checkbox), R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
		target.deleteButton = Utils.castView(source.findViewById(R.id.delete_button), R.id.delete_button, "field 'deleteButton'", TextView.class);
	}

	@Override
	public void unbind() {
	}
}
