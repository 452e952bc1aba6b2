package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.db.dao.SectorDao2;
import app.db.entity.Household;

/**
 * sector stays null and initialized false until a caller assigns them; the DAO is fetched once
 * at construction.
 */
public class SettingViewModel extends ViewModel {
    public LiveData<Household> sector;
    public boolean initialized;
    public SectorDao2 sectorDao;

    {
        sector = null;
        initialized = false;
        sectorDao = Household.householdDao();
    }
}
