/*
 * Reflects the observed welcome scene on the home screen. It stores the scene on the activity,
 * then sets the icon's selection, the label text to the scene name, and the label colour from the
 * enabled flag.
 */
package app.home;

import androidx.annotation.Nullable;

import com.sgas.leddimapp.R;

import app.db.entity.Scene;
import no.elletor.led.ui.HomeActivity;
import androidx.lifecycle.Observer;

public class WelcomeModeObserver implements Observer<Scene> {
  private final HomeActivity activity;

  public WelcomeModeObserver(HomeActivity activity) {
    this.activity = activity;
  }

  @Override public void onChanged(@Nullable Scene scene) {
    activity.welcomeScene = scene;
    // With no scene the label keeps its previous text; only the selection and the secondary colour
    // are applied.
    if (scene == null) {
      activity.welcomeIcon.setSelected(false);
      activity.welcomeLabel.setTextColor(activity.getResources()
          .getColor(R.color.colorSecondaryText));
    } else {
      activity.welcomeIcon.setSelected(scene.enabled);
      activity.welcomeLabel.setText(scene.name);
      activity.welcomeLabel.setTextColor(activity.getResources()
          .getColor(scene.enabled ? R.color.colorMainText : R.color.colorSecondaryText));
    }
  }
}
