/*
 * Binds GroupDetailsActivity's fragment container by looking it up in the given root view and
 * storing it on the activity. unbind does nothing.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class GroupDetailsActivity_ViewBinding implements Unbinder {
    public GroupDetailsActivity_ViewBinding(GroupDetailsActivity target, View source) {
        target.fragmentContainer = Utils.findRequiredViewAsType(
                source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
