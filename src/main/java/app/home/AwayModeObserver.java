/*
 * Keeps the home screen's away controls in step with an observed Scene. Each emission is stored on
 * the activity, then the icon's selection and the label colour follow the scene's enabled flag.
 */
package app.home;

import androidx.annotation.Nullable;

import com.sgas.leddimapp.R;

import app.db.entity.Scene;
import no.elletor.led.ui.HomeActivity;
import androidx.lifecycle.Observer;

public class AwayModeObserver implements Observer<Scene> {
  private final HomeActivity activity;

  public AwayModeObserver(HomeActivity activity) {
    this.activity = activity;
  }

  @Override public void onChanged(@Nullable Scene scene) {
    activity.awayScene = scene;
    // No scene is shown like a disabled one: the icon is unselected and the label uses the
    // secondary colour.
    if (scene == null) {
      activity.awayIcon.setSelected(false);
      activity.awayLabel.setTextColor(activity.getResources()
          .getColor(R.color.colorSecondaryText));
    } else {
      activity.awayIcon.setSelected(scene.enabled);
      activity.awayLabel.setTextColor(activity.getResources()
          .getColor(scene.enabled ? R.color.colorMainText : R.color.colorSecondaryText));
    }
  }
}
