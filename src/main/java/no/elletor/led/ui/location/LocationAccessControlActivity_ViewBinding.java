/*
 * Fills the activity's list, e-mail field and two role radio buttons from its content view. Each
 * lookup is required, so a layout lacking location_list, email, admin or user fails at bind time
 * instead of leaving a null field.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LocationAccessControlActivity_ViewBinding implements Unbinder {
	public LocationAccessControlActivity_ViewBinding(LocationAccessControlActivity target, View view) {
		// The screen's onCreate reads all four fields right after binding, so required lookups
		// surface a bad layout at that point.
		target.locationList = Utils.findRequiredViewAsType(view, R.id.location_list, "field 'locationList'", RecyclerView.class);
		target.emailText = Utils.findRequiredViewAsType(view, R.id.email, "field 'emailText'", TextInputEditText.class);
		target.admin = Utils.findRequiredViewAsType(view, R.id.admin, "field 'admin'", RadioButton.class);
		target.user = Utils.findRequiredViewAsType(view, R.id.user, "field 'user'", RadioButton.class);
	}

	@Override
	public void unbind() {
	}
}
