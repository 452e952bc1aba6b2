/*
 * Watches the GroupDevice rows and asks MeshCache to refresh its devices on every change; the
 * emitted list itself is not read.
 */
package app.home;

import java.util.List;

import app.db.entity.GroupDevice;
import app.mesh.sync.MeshCache;
import androidx.lifecycle.Observer;

public class GroupDevicesObserver implements Observer<List<GroupDevice>> {
  private final VersionCheckActivity activity;

  public GroupDevicesObserver(VersionCheckActivity vca) {
    this.activity = vca;
  }

  @Override public void onChanged(List<GroupDevice> refresh) {
    // Changes are ignored until SectorObserver has set a current sector.
    if (activity.currentSector != null) {
      String message = "groupDevicesObserver called: "
          + activity.getClass();
      MeshCache.getInstance().refreshDevices();
    }
  }
}
