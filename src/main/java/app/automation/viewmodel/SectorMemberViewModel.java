/*
 * Loads the data for one sector member on demand. loadSectorMember replaces all four LiveData
 * fields, so they stay null until it runs, and observers attached earlier keep watching the old
 * instances.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.control.AppPreferences;
import app.core.DataModelManager;
import app.db.dao.SectorMemberGroupDaoImpl;
import app.db.dao.SectorMemberGroupLiveData;
import app.db.entity.Account;
import app.db.entity.Group;
import app.db.entity.SectorMemberGroup;
import androidx.room.RoomSQLiteQuery;

public class SectorMemberViewModel extends ViewModel {
    public LiveData<List<Group>> sectorMembers;

    public LiveData<List<SectorMemberGroup>> groups;
    public LiveData<Account> timer;
    public LiveData<Account> sectorTimer;

    public void loadSectorMember(long sectorMemberId, long houseId, String email) {
        // timer is the entry for the given email and sectorTimer is the entry for the email stored
        // in AppPreferences, both within houseId.
        timer = DataModelManager.INSTANCE.getSectorMemberDao().observeBySectorAndEmail(houseId, email);
        sectorTimer = DataModelManager.INSTANCE.getSectorMemberDao().observeBySectorAndEmail(houseId, AppPreferences.instance.getEmail());
        SectorMemberGroupDaoImpl memberGroupDao = (SectorMemberGroupDaoImpl) DataModelManager.INSTANCE.getSectorMemberGroupDao();
        // sectorMemberId is bound as the only argument, and the member's groups come from a new
        // SectorMemberGroupLiveData on the DAO's executor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from SectorMemberGroup where sectorMemberId = ?", 1);
        query.bindLong(1, sectorMemberId);
        groups = new SectorMemberGroupLiveData(memberGroupDao, memberGroupDao.__db.getQueryExecutor(), query).getLiveData();
        sectorMembers = DataModelManager.INSTANCE.getGroupDao().observeBySectorId(houseId);
    }
}
