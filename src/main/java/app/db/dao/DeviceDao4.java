/*
 * Declares the Device lookups. Single reads go by uuid, id, mesh id or broadcast name, list reads
 * go by sector, and the LiveData variants let callers observe a sector's devices.
 */
package app.db.dao;

import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.Device;

public interface DeviceDao4 extends RangeDao<Device> {
    Device findByUuid(String uuid);

    LiveData<List<Device>> getActiveDevicesBySector(long sectorId);

    LiveData<List<Device>> getBasicDevicesBySectorId(long sectorId);

    Device getDeviceById(long deviceId);

    Device getDeviceByIdIncludingDeleted(long id);

    List<Device> getDevicesBySectorId(long sectorId);

    LiveData<List<Device>> observeAllTypesBySectorId(long sectorId);

    LiveData<List<Device>> observeDevicesBySector(long sectorId);

    LiveData<List<Device>> observeDevicesBySectorId(long sectorId);

    /**
     * The sector id comes first here, before the mesh id.
     */
    Device findByMeshIdAndSectorId(long sectorId, int meshId);

    Device findBySectorIdAndBroadcastName(long sectorId, String broadcastName);
}
