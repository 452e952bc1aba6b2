/*
 * Declares lookups of Account rows by id, by sector and email, by sector and by latest update,
 * with LiveData variants for observing, on top of RangeDao<Account>.
 */
package app.db.dao;

import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.Account;

public interface ScheduleSettingDao extends RangeDao<Account> {
    Account findById(long id);

    Account findBySectorAndEmail(long sectorId,
			String email);

    LiveData<Account> observeBySectorAndEmail(long sectorId,
			String email);

    LiveData<List<Account>> observeBySectorId(long sectorId);

    List<Account> findBySectorId(long sectorId);

    Account findLatestUpdated();
}
