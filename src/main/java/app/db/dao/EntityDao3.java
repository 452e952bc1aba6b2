/*
 * Declares SceneSetting queries on top of the RangeDao base: lookups by device, scene, device
 * type, sector and scene number, a single-row lookup per scene and device, a duplicate search per
 * sector, a latest row, and a LiveData view for one scene number and sector.
 */
package app.db.dao;

import app.db.entity.Device;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.db.entity.SceneSetting;

public interface EntityDao3 extends RangeDao<SceneSetting> {
    List<SceneSetting> getByDeviceId(long deviceId);

    List<SceneSetting> getActiveBySceneId(Long sceneId);

    List<SceneSetting> getBySceneId(Long sceneId);

    SceneSetting getBySceneIdAndDeviceIdOrNull(Long sceneId, long deviceId);

    List<SceneSetting> getBySceneIdAndDeviceType(Long sceneId, Device.DeviceType type);

    List<SceneSetting> getBySectorIdAndSceneNumber(long sectorId, int sceneNumber);

    List<SceneSetting> getDuplicatesBySectorId(long sectorId);

    SceneSetting getLatest();

    List<SceneSetting> getSettingsByDeviceAndNumber(long deviceId, int sceneNumber);

    LiveData<List<SceneSetting>> observeBySceneNumberAndSectorId(long sceneNumber, long sectorId);
}
