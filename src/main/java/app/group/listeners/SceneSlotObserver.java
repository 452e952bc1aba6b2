/*
 * One-shot LiveData observer that stores the action list for one scene slot, then redraws all four
 * slots from the scene map.
 */
package app.group.listeners;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import java.util.List;

import app.db.entity.Scene;
import app.util.UiHelper;

import no.elletor.led.ui.group.GroupDetailFragment;

public class SceneSlotObserver implements Observer {
    public final GroupDetailFragment fragment;
    public final int index;

    public SceneSlotObserver(GroupDetailFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public void onChanged(Object data) {
        List slotItems = (List) data;
        fragment.sceneSlotItems.put(index, slotItems);
        // After this removal, later action updates for this slot are not received.
        fragment.viewModel.getSceneActions(index).removeObserver(this);

        // refresh the four scene slots
        for (int i = 0; i < 4; i++) {
            TextView sceneText = fragment.sceneTextViews.get(i);
            ImageView sceneImage = fragment.sceneImageViews.get(i);
            Scene scene = fragment.sceneSlots.get(i);
            boolean enabled;
            // An empty slot keeps whatever text it already shows, but it is drawn in the secondary
            // colour with the disabled icon.
            if (scene != null) {
                enabled = scene.enabled;
                sceneText.setText(scene.name);
            } else {
                enabled = false;
            }
            // The colour and the icon depend only on the scene's enabled flag.
            sceneText.setTextColor(fragment.getContext().getResources()
                    .getColor(enabled ? R.color.colorMainText : R.color.colorSecondaryText));
            sceneImage.setImageDrawable(UiHelper.getSceneIcon(fragment.getContext(), enabled));
        }
    }
}
