/*
 * A Runnable that fills the owner's masterMap from the groups returned for its stored id. It keeps
 * only master groups that hold one device.
 */
package app.automation.viewmodel;

import java.util.List;

import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

public class SectorMasterLoader implements Runnable {
    public final MasterViewModel owner;
    public final  long sectorId;

    public SectorMasterLoader(MasterViewModel viewModel, long sectorId) {
        this.owner = viewModel;
        this.sectorId = sectorId;
    }
    @Override
    public void run() {
            // Maps the single device of each master group to that group.
            List<Group> groups = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getGroupsByDevice(sectorId);
            for (Group group : groups) {
                // A group counts only when it is flagged isMaster and holds exactly one device, so
                // a master group of two is skipped. Each group flagged isMaster costs one
                // device-list query, and each kept group one more for its master device.
                if (group.isMaster && ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getDevicesInGroup(group.serverId).size() == 1) {
                   Device master = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getMasterDevice(group.serverId);
                   if (master != null) {
                       // Entries are added, or overwritten for an equal device, but the map is not
                       // cleared first, so a second run adds to what is already there.
                       owner.masterMap.put(master, group);
                   }
                }
            }

    }

}
