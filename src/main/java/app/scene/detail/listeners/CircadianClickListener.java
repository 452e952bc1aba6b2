/*
 * Handles a tap on a row's circadian control in the group scene editor by switching that row's
 * device setting to circadian mode and flagging it for saving.
 */
package app.scene.detail.listeners;

import android.view.View;

import app.db.entity.Device;
import app.db.entity.SceneSetting;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class CircadianClickListener implements View.OnClickListener {

    private final GroupSceneDetailsFragment.ViewHolder holder;

    public CircadianClickListener(GroupSceneDetailsFragment.ViewHolder v, GroupSceneDetailsFragment f) {
        this.holder = v;
    }

    @Override
    public void onClick(View view) {
        // Notifies the fragment before anything else, so whatever onDimmerTouched does happens
        // ahead of the selection and state changes below.
        GroupSceneDetailsFragment.onDimmerTouched(holder.fragment);

        // The holder must be bound to a position in displayedDevices, and that device's serverId
        // must have an entry in sceneSettings, or state is null on the next lines.
        Device d = holder.fragment.displayedDevices.get(holder.getAdapterPosition());
        SceneSetting state = holder.fragment.sceneSettings.get(d.serverId);
        // Preset highlights are cleared before this view is selected, so only the circadian
        // control shows as chosen.
        holder.clearPresetSelection();
        view.setSelected(true);
        state.circadianEnabled = true;
        state.modified = true;
    }

}
