/*
 * Exposes the non-deleted automations of the selected sector, ordered by name, and re-runs that
 * query each time the selected sector changes. The sector's serverId is also kept in the public
 * sectorId field.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.AutomationDaoImpl;
import app.db.dao.AutomationLoader;
import app.db.entity.ThermostatTimerSet;

public class AutomationViewModel extends ViewModel {
    public LiveData<List<ThermostatTimerSet>> automations;
    public long sectorId;

    public AutomationViewModel() {
        // switchMap drops the previous query and subscribes to a new one on each sector emission.
        // The lambda runs only while automations has an active observer, and it expects a non-null
        // sector.
        automations = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), sector -> {
            // sectorId is written as a side effect, so it holds the last sector seen while
            // automations was observed.
            AutomationViewModel.this.sectorId = sector.serverId;
            AutomationDaoImpl dao = (AutomationDaoImpl) DataModelManager.INSTANCE.getAutomationDao();
            // The argument count of 1 matches the single placeholder, which bindLong fills with
            // sectorId below.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Automation where sectorId = ? and markDeleted = 0 order by Automation.name",
                    1);
            query.bindLong(1, sectorId);
            return new AutomationLoader(dao, dao.database.getQueryExecutor(), query).getLiveData();
        });
    }

}
