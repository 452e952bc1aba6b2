/*
 * Declares Group lookups by id, sector and uuid, the latest server update, the highest display
 * order, and LiveData observers, on top of RangeDao.
 */
package app.db.dao;

import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.Group;

public interface VersionDao extends RangeDao<Group> {
    Group findById(long serverId);

    List<Group> findBySectorId(long sectorId);

    Group findByUuid(String uuid);

    Group findLatestServerUpdated();

    int getMaxDisplayOrder();

    LiveData<Group> observeById(long id);

    LiveData<List<Group>> observeBySectorId(long id);
}
