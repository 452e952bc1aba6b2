/*
 * Reflects the observed wake-up scene on the home screen. It stores the scene on the activity,
 * then sets the icon's selection, the label text to the scene name, and the label colour from the
 * enabled flag.
 */
package app.home;

import androidx.annotation.Nullable;

import com.sgas.leddimapp.R;

import app.db.entity.Scene;
import no.elletor.led.ui.HomeActivity;
import androidx.lifecycle.Observer;

public class WakeUpModeObserver implements Observer<Scene> {
  private final HomeActivity activity;

  public WakeUpModeObserver(HomeActivity activity) {
    this.activity = activity;
  }

  @Override public void onChanged(@Nullable Scene scene) {
    activity.wakeUpScene = scene;
    // With no scene the label keeps its previous text; only the selection and the colour are
    // reset.
    if (scene == null) {
      activity.wakeUpIcon.setSelected(false);
      activity.wakeUpLabel.setTextColor(activity.getResources()
          .getColor(R.color.colorSecondaryText));
    } else {
      activity.wakeUpIcon.setSelected(scene.enabled);
      activity.wakeUpLabel.setText(scene.name);
      activity.wakeUpLabel.setTextColor(activity.getResources()
          .getColor(scene.enabled ? R.color.colorMainText : R.color.colorSecondaryText));
    }
  }
}
