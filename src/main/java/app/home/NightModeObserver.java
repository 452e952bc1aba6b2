/*
 * Reflects the observed night scene on the home screen. It stores the scene on the activity, then
 * sets the icon's selection, the label text to the scene name, and the label colour from the
 * enabled flag.
 */
package app.home;

import androidx.annotation.Nullable;

import com.sgas.leddimapp.R;

import app.db.entity.Scene;
import no.elletor.led.ui.HomeActivity;
import androidx.lifecycle.Observer;

public class NightModeObserver implements Observer<Scene> {
  private final HomeActivity activity;

  public NightModeObserver(HomeActivity activity) {
    this.activity = activity;
  }

  @Override public void onChanged(@Nullable Scene scene) {
    activity.nightScene = scene;
    // With no scene the label keeps its previous text; only the selection and the colour are
    // reset.
    if (scene == null) {
      activity.nightIcon.setSelected(false);
      activity.nightLabel.setTextColor(activity.getResources()
          .getColor(R.color.colorSecondaryText));
    } else {
      activity.nightIcon.setSelected(scene.enabled);
      activity.nightLabel.setText(scene.name);
      activity.nightLabel.setTextColor(activity.getResources()
          .getColor(scene.enabled ? R.color.colorMainText : R.color.colorSecondaryText));
    }
  }
}
