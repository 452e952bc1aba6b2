/*
 * Reacts when the selected household changes. It refreshes the mesh cache for that household, sets
 * the gateway owner id, prunes empty groups and remembers the household as the activity's current
 * sector.
 */
package app.home;

import app.db.entity.Household;
import app.mesh.sync.MeshCache;
import androidx.lifecycle.Observer;

public class SectorObserver implements Observer<Household> {
  private final VersionCheckActivity activity;

  public SectorObserver(VersionCheckActivity vca) {
    this.activity = vca;
  }

  @Override public void onChanged(Household refresh) {
    // refresh only if the household has changed!
    if ((refresh != null) && !refresh.equals(activity.currentSector)) {
      String message = "sectorObserver called: "
          + activity.getClass();
      MeshCache.getInstance().refreshDevices();
      MeshCache.getInstance().gateway.ownerId = refresh.householdId;
      MeshCache.getInstance().pruneEmptyGroups();
      // This is set last, after the cache work, and it is the value GroupDevicesObserver checks
      // before it refreshes.
      activity.currentSector = refresh;
    }
  }
}
