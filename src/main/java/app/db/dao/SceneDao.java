/*
 * Declares scene lookups keyed by sector, group, slot and scene number, each either as a one-shot
 * result or as a LiveData to observe.
 */
package app.db.dao;

import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.Scene;

public interface SceneDao extends RangeDao<Scene>{
    int countEnabledInGroupsBySector(long sectorId);

    List<Scene> getByGroup(long groupId);

    Scene getByGroupAndSlot(long gridId, int slot);

    Scene getById(Long id);

    List<Scene> getBySectorAndSceneNumber(long sectorId, int sceneNumber);

    List<Scene> getDuplicateScenesBySector(long sectorId);

    Scene getLatestServerUpdated();

    Scene getUngroupedBySectorAndSlot(long sectorId, int slot);

    /**
     * Most observe methods mirror a one-shot lookup with the same keys; observeUngroupedBySector
     * has no one-shot counterpart here.
     */
    LiveData<Scene> observeByGroupAndSlot(long groupId, int slot);

    LiveData<Integer> observeCountEnabledInGroupsBySector(long sectorId);

    LiveData<List<Scene>> observeUngroupedBySector(long sectorId);

    LiveData<Scene> observeUngroupedBySectorAndSlot(long sectorId, int slot);
}
