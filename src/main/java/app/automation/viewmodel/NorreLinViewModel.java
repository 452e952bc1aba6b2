/*
 * Provides the selected sector and two lists for it, sorted by name: rows of the NorreLin table
 * and rows of the Circadian table. Each list is rebuilt by switchMap whenever DataModelManager's
 * selected sector emits.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.NorreLinLiveData;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.CircadianLoader;
import app.db.entity.SectorSchedule;
import app.db.entity.CircadianProfile;
import app.db.entity.Household;

public class NorreLinViewModel extends ViewModel {

    public LiveData<Household> sector = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
    /**
     * Each emission acquires a one-argument query bound to the sector's serverId and wraps it in a
     * new NorreLinLiveData that runs on the DAO's query executor.
     */
    public LiveData<List<SectorSchedule>> astroClocks = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        NorreLinDaoImpl norreLinDao = (NorreLinDaoImpl) DataModelManager.INSTANCE.norreLinDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From NorreLin where sectorId = ? order by NorreLin.name", 1);
        query.bindLong(1, sector.serverId);
        return new NorreLinLiveData(norreLinDao, norreLinDao.database.getQueryExecutor(), query).getLiveData();
    });
    /**
     * Follows the same pattern for the Circadian table, loading through CircadianLoader on the
     * DAO's __db executor.
     */
    public LiveData<List<CircadianProfile>> circadians = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
        CircadianDaoImpl circadianDao = (CircadianDaoImpl) DataModelManager.INSTANCE.getCircadianDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Circadian where sectorId = ? order by Circadian.name", 1);
        query.bindLong(1, sector.serverId);
        return new CircadianLoader(circadianDao, circadianDao.__db.getQueryExecutor(), query).getLiveData();
    });
}
