/*
 * Fills ShareLocationActivity's group list, e-mail field and the two role radio buttons from the
 * content view. Each id is required and type-checked, so a missing or mismatched view stops
 * binding with an exception. unbind leaves all four fields set.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.sgas.leddimapp.R;

public class ShareLocationActivity_ViewBinding implements Unbinder {
    public ShareLocationActivity_ViewBinding(ShareLocationActivity target, View source) {
        target.locationList = Utils.findRequiredViewAsType(source, R.id.location_list, "field 'locationList'", RecyclerView.class);
        target.emailText = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailText'", TextInputEditText.class);
        target.admin = Utils.findRequiredViewAsType(source, R.id.admin, "field 'admin'", RadioButton.class);
        target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", RadioButton.class);
    }

    @Override
    public void unbind() {
    }
}
