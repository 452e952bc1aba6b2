/*
 * Flags the member details screen as changed on every toggle of this button. When the button
 * becomes checked, it also sets the admin role flag and refreshes the access list to match;
 * unchecking sets only isDirty.
 */
package app.location.listeners;

import android.widget.CompoundButton;

import no.elletor.led.ui.location.MemberDetailsActivity;

public class MemberAccessCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MemberDetailsActivity.RoleViewHolder activityHolder;

    public MemberAccessCheckedListener(MemberDetailsActivity.RoleViewHolder holder) {
        this.activityHolder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activityHolder.activity.isDirty = true;
        if (isChecked) {
            activityHolder.activity.isAdminRole = true;
            activityHolder.activity.accessList.notifyDataSetChanged();
        }
    }
}
