/*
 * Holds sector form fields and exposes all sectors not marked deleted, sorted by name, as a
 * LiveData built once in the constructor.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.HashMap;
import java.util.List;

import app.db.dao.SectorDaoImpl;
import app.db.dao.SectorLiveData;
import app.db.entity.Gateway;
import app.db.entity.Household;

public class SectorViewModel2 extends ViewModel {


    public Gateway gateway;
    public String sectorName;
    public String mac;
    public String ipAddress;
    public String address;
    public List<Household> sectorList;
    public HashMap<String, String> attributes;
    public List<Household> sectors;
    public final LiveData<List<Household>> allSectors;

    public SectorViewModel2() {
        SectorDaoImpl dao = (SectorDaoImpl) Household.householdDao();
        // The query takes no arguments, so it is acquired with zero bind slots. SectorLiveData
        // runs it on the DAO's query executor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sector where markDeleted = 0 ORDER BY name", 0);
        allSectors = new SectorLiveData(dao, dao.__db.getQueryExecutor(), query).getLiveData();
    }



}
