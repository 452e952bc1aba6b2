/*
 * Decides whether the home screen's database-correction layer should be visible. run issues the
 * DAO queries on whatever thread calls it, then posts the visibility change and the matching
 * needs-correction preference to the UI thread.
 */
package app.home;

import android.view.View;

import app.control.AppPreferences;
import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.TimestampedEntity;
import no.elletor.led.ui.HomeActivity;

public class CorrectionLayerUpdater implements Runnable {

  private final HomeActivity activity;

  public CorrectionLayerUpdater(HomeActivity homeActivity) {
    this.activity = homeActivity;
  }
  @Override
  public void run() {
    // check whether the correction layer is shown or not
    final TimestampedEntity household = activity.household;
    final boolean shouldShow;
    // Without a current household there is nothing to check, so the layer is hidden.
    if (household == null) {
      shouldShow = false;
    } else {

      // Any scene stored under scene number -2 for this household is enough to show the layer.
      boolean foundTemporal =
          DataModelManager.INSTANCE.getSceneDao()
              .getBySectorAndSceneNumber(household.serverId, -2)
          .size() > 0;
      // The || chain stops at the first true test, so each later query runs only when all earlier
      // ones found nothing; the enabled-in-groups count must exceed 80 to count.
      shouldShow =
          foundTemporal ||
              DataModelManager.INSTANCE.getSceneDao().getDuplicateScenesBySector(household.serverId).size() > 0 ||
              DataModelManager.INSTANCE.getSceneDao().countEnabledInGroupsBySector(household.serverId) > 80
              ||
              DataModelManager.INSTANCE.getSceneSettingDao()
                  .getBySectorIdAndSceneNumber(household.serverId, -2).size() > 0
              || DataModelManager.INSTANCE.getSceneSettingDao().getDuplicatesBySectorId(household.serverId).size() > 0;
    }

    // Views may only be changed on the UI thread; shouldShow is final, so the anonymous Runnable
    // can capture it.
    AppState.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (shouldShow) {
          // The preference and the view are set in the same step, so the stored flag matches what
          // is shown.
          AppPreferences.instance.setNeedsCorrectDB(true);
          activity.correctionLayer.setVisibility(View.VISIBLE);
        } else {
          AppPreferences.instance.setNeedsCorrectDB(false);
          activity.correctionLayer.setVisibility(View.GONE);
        }
      }
    });
  }

}
