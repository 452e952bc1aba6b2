/*
 * Sets one overview button's title to its bound scene's name whenever that scene loads or changes;
 * a null scene leaves the title as it was.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import app.db.entity.ButtonConfig;
import app.db.entity.Scene;

import no.elletor.led.ui.device.ButtonOverviewActivity;

public class ButtonNameObserver implements Observer<Scene> {
    public final ButtonOverviewActivity activity;
    public final ButtonConfig buttonBinding;

    public ButtonNameObserver(ButtonOverviewActivity activity, ButtonConfig buttonBinding) {
        this.activity = activity;
        this.buttonBinding = buttonBinding;
    }

    @Override
    public void onChanged(Scene scene) {
        if (scene != null) {
            // buttonIndex must be a valid position in the activity's buttonTitles list.
            activity.buttonTitles.get(buttonBinding.buttonIndex).setText(scene.name);
        }
    }
}
