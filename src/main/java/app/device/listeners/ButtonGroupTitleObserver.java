/*
 * Updates one button's title on the button overview screen when its bound group loads or changes.
 * The title is the group name plus a localized suffix in parentheses for group on, off, warmer,
 * cooler and CCT buttons. A null group is ignored, so the title keeps its previous text.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import com.sgas.leddimapp.R;

import app.db.entity.ButtonConfig;
import app.db.entity.Group;

import no.elletor.led.ui.device.ButtonOverviewActivity;

public class ButtonGroupTitleObserver implements Observer<Group> {
    public final ButtonOverviewActivity activity;
    public final ButtonConfig buttonBinding;

    public ButtonGroupTitleObserver(ButtonOverviewActivity activity, ButtonConfig buttonBinding) {
        this.activity = activity;
        this.buttonBinding = buttonBinding;
    }

    @Override
    public void onChanged(Group group) {
        if (group != null) {
            String name;
            ButtonConfig.ButtonType type = buttonBinding.type;
            if (type == ButtonConfig.ButtonType.GroupOn) {
                name = group.name + " (" + activity.getString(R.string.switch_setting_on) + ")";
            } else if (type == ButtonConfig.ButtonType.GroupOff) {
                name = group.name + " (" + activity.getString(R.string.switch_setting_off) + ")";
            } else if (type == ButtonConfig.ButtonType.GroupCCTWarmer) {
                name = group.name + " (" + activity.getString(R.string.switch_setting_cct_warmer) + ")";
            } else if (type == ButtonConfig.ButtonType.GroupCCTCooler) {
                name = group.name + " (" + activity.getString(R.string.switch_setting_cct_cooler) + ")";
            } else if (type == ButtonConfig.ButtonType.GroupCCT) {
                name = group.name + " (" + activity.getString(R.string.switch_setting_cct) + ")";
            } else {
                name = group.name;
            }
            // buttonIndex must be a valid position in buttonTitles. Example: a GroupOff button on
            // a group named Hall shows Hall followed by the off string in parentheses.
            activity.buttonTitles.get(buttonBinding.buttonIndex).setText(name);
        }
    }
}
