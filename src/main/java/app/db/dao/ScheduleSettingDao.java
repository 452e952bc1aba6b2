package app.db.dao;

import app.db.entity.Account;

/**
 * DAO for Account rows. It adds nothing to BaseDao.
 */
public interface ScheduleSettingDao extends RangeDao<Account> {
}
