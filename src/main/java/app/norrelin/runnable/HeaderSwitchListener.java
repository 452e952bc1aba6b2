/*
 * Handles the header's activate switch. It copies the switch state into the details activity's
 * enabled flag, empties the changed-settings list and refills it through collectChangedSettings,
 * then marks the activity as having unsaved changes.
 */
package app.norrelin.runnable;

import android.widget.CompoundButton;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class HeaderSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final NorreLinDetailsActivity.GroupItem owner;
    public final NorreLinDetailsActivity.HeaderViewHolder holder;

    public HeaderSwitchListener(
            NorreLinDetailsActivity.GroupItem groupItem,
            NorreLinDetailsActivity.HeaderViewHolder headerViewHolder) {
        this.owner = groupItem;
        this.holder = headerViewHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.activity.norreLin.enabled = holder.activateSwitch.isChecked();
        // Clearing first means the collection starts from an empty list instead of adding to
        // earlier entries.
        owner.activity.changedSettings.clear();
        NorreLinDetailsActivity.collectChangedSettings(owner.activity);
        owner.activity.hasUnsavedChanges = true;
    }
}
