/*
 * Maps Account objects to and from rows of the SectorMember table through Room's low-level
 * statement and cursor API. The constructor builds one insert, one update and one delete adapter
 * and two shared statements, all on the same RoomDatabase. Each write method runs its statement
 * inside its own transaction. Every read binds its arguments into a pooled RoomSQLiteQuery, walks
 * the cursor and copies each column into a new Account, or into a SectorOwnedRecord for the join
 * with Sector, converting timestamps, sync state and role through DbValueConverters. The two
 * observe methods wrap the same reading in ComputableLiveData, which keeps the bound query until
 * the wrapper is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.entity.Account;
import app.db.entity.TimestampedEntity;
import app.db.entity.SyncableEntity;
import app.automation.dto.SectorOwnedRecord;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Reads and writes Account objects in the SectorMember table. The insert, update and delete
 * adapters cast their item to Account, so whatever TimestampedEntity the public methods receive must
 * be an Account instance, or the cast throws ClassCastException.
 */
public final class SectorMemberDaoImpl implements ScheduleSettingDao {
	/**
	 * The one database that every adapter, shared statement and query in this class is bound to;
	 * the transactions begun below and the reads all go through this instance.
	 */
	public final RoomDatabase db;

	/**
	 * Writes one row per call with INSERT OR IGNORE, so a row that breaks a uniqueness or key
	 * constraint is skipped and the stored row stays as it was.
	 */
	public final EntityInsertionAdapter insertionAdapter;

	/**
	 * Matches rows by the id column alone, so only the serverId of the passed item matters and its
	 * other fields are ignored.
	 */
	public final EntityDeletionOrUpdateAdapter deletionAdapter;

	/**
	 * Rewrites every column of the row whose id equals the item's serverId; with OR REPLACE, a row
	 * that conflicts with the new values on a constraint is removed so the update can go through.
	 */
	public final EntityDeletionOrUpdateAdapter updateAdapter;

	/**
	 * Empties the whole SectorMember table in one statement, since its SQL has no WHERE clause.
	 */
	public final SharedSQLiteStatement deleteAllStatement;

	/**
	 * Moves rows from one sync state to another in bulk; updateSyncState fixes the order of its
	 * two arguments.
	 */
	public final SharedSQLiteStatement updateSyncStateStatement;

	/**
	 * Only creates the adapter and statement objects; their SQL runs when the public methods below
	 * call into them.
	 */
	public SectorMemberDaoImpl(RoomDatabase __db) {
		this.db = __db;
		this.insertionAdapter = new EntityInsertionAdapter(__db) {
			@Override
			public String createQuery() {
				// nullif(?, 0) turns a serverId of 0 into NULL for the id column, so an Account
				// whose serverId is still 0 is written with NULL there rather than the literal 0.
				// The column order in this list fixes bind indexes 1 to 14 in bind below.
				return "INSERT OR IGNORE INTO `SectorMember`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`locationStatus`,`email`,`username`,`accessControlEnabled`,`googleHomeEnabled`,`role`,`status`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
			}

			// Binds by 1-based index in the column order of createQuery; reordering one side
			// without the other writes values into the wrong columns.
			@Override
			public void bind(SupportSQLiteStatement statement,
			                        Object item) {
				final Account entity = (Account) item;
				final Long _tmp;
				// Each timestamp passes through DbValueConverters.toTimestamp; when that yields
				// null the slot is bound to NULL, because passing a null Long to bindLong would
				// throw NullPointerException on unboxing.
				_tmp = DbValueConverters.toTimestamp(entity.createdAt);
				if (_tmp == null) {
					statement.bindNull(1);
				} else {
					statement.bindLong(1, _tmp);
				}
				final Long _tmp_1;
				_tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
				if (_tmp_1 == null) {
					statement.bindNull(2);
				} else {
					statement.bindLong(2, _tmp_1);
				}
				final Long _tmp_2;
				_tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
				if (_tmp_2 == null) {
					statement.bindNull(3);
				} else {
					statement.bindLong(3, _tmp_2);
				}
				// Index 4 is the slot wrapped in nullif, so a serverId of 0 becomes NULL in the
				// stored row.
				statement.bindLong(4, entity.serverId);
				final int _tmp_3;
				// Booleans are stored as 1 for true and 0 for false; the readers turn any nonzero
				// value back into true.
				_tmp_3 = (entity.markDeleted ? 1 : 0);
				statement.bindLong(5, _tmp_3);
				final long _tmp_4;
				_tmp_4 = DbValueConverters.fromSyncState(entity.syncState);
				statement.bindLong(6, _tmp_4);
				// userId is written into the sectorId column, and every reader puts sectorId back
				// into userId, so both directions must change together.
				statement.bindLong(7, entity.userId);
				// locationStatus, email and username may be null and are then bound as NULL, which
				// the readers turn back into null.
				if (entity.locationStatus == null) {
					statement.bindNull(8);
				} else {
					statement.bindLong(8, entity.locationStatus);
				}
				if (entity.email == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, entity.email);
				}
				if (entity.username == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, entity.username);
				}
				final int _tmp_5;
				_tmp_5 = (entity.accessControlEnabled ? 1 : 0);
				statement.bindLong(11, _tmp_5);
				final int _tmp_6;
				_tmp_6 = (entity.googleHomeEnabled ? 1 : 0);
				statement.bindLong(12, _tmp_6);
				final long _tmp_7;
				// role and syncState are stored as the long values DbValueConverters returns and
				// are read back through toRole and toSyncState.
				_tmp_7 = DbValueConverters.fromRole(entity.role);
				statement.bindLong(13, _tmp_7);
				// status must be non-null, since getValue is called on it directly; a null status
				// throws NullPointerException before the statement runs.
				statement.bindLong(14, entity.status.getValue());
			}
		};
		// Created but never stored
		new AtomicBoolean(false);
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			public String createQuery() {
				// A serverId with no matching row deletes nothing and raises no error.
				return "DELETE FROM `SectorMember` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object item) {
				statement.bindLong(1, ((Account) item).serverId);
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
			@Override
			public String createQuery() {
				// The SET list keeps the insert's column order, so indexes 1 to 14 take the same
				// fields as the insert; index 15 is the WHERE key.
				return "UPDATE OR REPLACE `SectorMember` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`locationStatus` = ?,`email` = ?,`username` = ?,`accessControlEnabled` = ?,`googleHomeEnabled` = ?,`role` = ?,`status` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, Object item) {
				final Account entity = (Account) item;
				final Long _tmp;
				_tmp = DbValueConverters.toTimestamp(entity.createdAt);
				if (_tmp == null) {
					statement.bindNull(1);
				} else {
					statement.bindLong(1, _tmp);
				}
				final Long _tmp_1;
				_tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
				if (_tmp_1 == null) {
					statement.bindNull(2);
				} else {
					statement.bindLong(2, _tmp_1);
				}
				final Long _tmp_2;
				_tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
				if (_tmp_2 == null) {
					statement.bindNull(3);
				} else {
					statement.bindLong(3, _tmp_2);
				}
				// The same serverId fills the SET id slot here and the WHERE slot at 15. Example:
				// an Account with serverId 42 updates the row whose id is 42 and writes 42 back
				// into id, so the id does not change.
				statement.bindLong(4, entity.serverId);
				final int _tmp_3;
				_tmp_3 = (entity.markDeleted ? 1 : 0);
				statement.bindLong(5, _tmp_3);
				final long _tmp_4;
				_tmp_4 = DbValueConverters.fromSyncState(entity.syncState);
				statement.bindLong(6, _tmp_4);
				statement.bindLong(7, entity.userId);
				if (entity.locationStatus == null) {
					statement.bindNull(8);
				} else {
					statement.bindLong(8, entity.locationStatus);
				}
				if (entity.email == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, entity.email);
				}
				if (entity.username == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, entity.username);
				}
				final int _tmp_5;
				_tmp_5 = (entity.accessControlEnabled ? 1 : 0);
				statement.bindLong(11, _tmp_5);
				final int _tmp_6;
				_tmp_6 = (entity.googleHomeEnabled ? 1 : 0);
				statement.bindLong(12, _tmp_6);
				final long _tmp_7;
				_tmp_7 = DbValueConverters.fromRole(entity.role);
				statement.bindLong(13, _tmp_7);
				statement.bindLong(14, entity.status.getValue());
				statement.bindLong(15, entity.serverId);
			}
		};
		this.deleteAllStatement = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM SectorMember";
			}
		};
		this.updateSyncStateStatement = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// The first ? is the new state and the second the state to match, which is why
				// updateSyncState binds newState before previousState.
				return "Update SectorMember set syncState = ? where syncState = ?";
			}
		};
	}

	/**
	 * Returns the row id from insertAndReturnId; when INSERT OR IGNORE skips a conflicting row,
	 * the underlying SQLite insert reports -1 rather than an id.
	 */
	@Override
	public long insert(TimestampedEntity setting) {
		// The write runs inside try, then db.setTransactionSuccessful() runs, with db.endTransaction() in finally. If the write
		// throws, db.setTransactionSuccessful() is skipped and db.endTransaction() still runs.
		db.beginTransaction();
		try {
			final long _result = insertionAdapter.insertAndReturnId(setting);
			db.setTransactionSuccessful();
			return _result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * handle's count of affected rows is dropped, so a caller cannot tell whether any row matched
	 * the serverId.
	 */
	@Override
	public void delete(TimestampedEntity setting) {
		db.beginTransaction();
		try {
			deletionAdapter.handle(setting);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same transaction pattern as delete; an Account whose serverId is not in the table changes no
	 * rows and raises nothing.
	 */
	@Override
	public void update(TimestampedEntity setting) {
		db.beginTransaction();
		try {
			updateAdapter.handle(setting);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Changes every row whose syncState equals previousState to newState in one statement.
	 * Example: with rows in states A, A, B, calling updateSyncState(A, C) leaves C, C, B. Passing
	 * the same state twice rewrites the matching rows with the value they already hold.
	 */
	@Override
	public void updateSyncState(SyncableEntity.SyncState previousState, SyncableEntity.SyncState newState) {
		// The shared statement is taken before beginTransaction, so the finally block always has
		// one to hand back.
		final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
		db.beginTransaction();
		try {
			// newState goes to index 1, the SET value, and previousState to index 2, the WHERE
			// value, matching the order in the SQL.
			final long _tmp = DbValueConverters.fromSyncState(newState);
			_stmt.bindLong(1, _tmp);
			final long _tmp_1;
			_tmp_1 = DbValueConverters.fromSyncState(previousState);
			_stmt.bindLong(2, _tmp_1);
			// The count of changed rows returned here is dropped, so callers cannot tell whether
			// any row was in previousState.
			_stmt.executeUpdateDelete();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The statement was taken before the try, so it is handed back here even when binding
			// or execution throws. This happens after db.endTransaction() so that call is never skipped.
			updateSyncStateStatement.release(_stmt);
		}
	}

	/**
	 * Returns the members in the given sync state, each with the uuid of its Sector, joined on
	 * Sector.id = SectorMember.sectorId. The inner join drops any member whose sectorId has no
	 * Sector row, so the list can be shorter than the number of members in that state; with no
	 * matches it is empty, not null.
	 */
	public List<SectorOwnedRecord> findBySyncState(
			SyncableEntity.SyncState start) {
		// Only uuid is taken from Sector, under the alias sectorUuid, so names such as id come
		// only from SectorMember and the column lookups below resolve to one column each.
		final String _sql = "SELECT SectorMember.*, Sector.uuid as sectorUuid FROM SectorMember inner join Sector on Sector.id = SectorMember.sectorId where SectorMember.syncState = ?";
		// acquire takes the SQL and its placeholder count, 1 here; the pooled query goes back to
		// the pool through release in the finally block.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		final long _tmp = DbValueConverters.fromSyncState(start);
		_statement.bindLong(_argIndex, _tmp);
		final Cursor _cursor = db.query(_statement);
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
			// renamed column fails here before any row is read.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
			final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
			final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
			final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
			final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
			// The list is presized to the cursor's row count; with no rows it stays empty.
			final List<SectorOwnedRecord> _result = new ArrayList<SectorOwnedRecord>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final SectorOwnedRecord _item;
				_item = new SectorOwnedRecord();
				final Long _tmp_1;
				// isNull is checked first so that a NULL column reaches
				// DbValueConverters.fromTimestamp as null rather than as a number.
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				_item.createdAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				_item.updatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				final Long _tmp_3;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_3 = null;
				} else {
					_tmp_3 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				_item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);
				_item.serverId = _cursor.getLong(_cursorIndexOfId);
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				// Any nonzero value reads as true; for example both 1 and 2 give true, and only 0
				// gives false.
				_item.markDeleted = _tmp_4 != 0;
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
				_item.syncState = DbValueConverters.toSyncState(_tmp_5);
				// The sectorId column fills userId, mirroring how the insert binds userId.
				_item.userId = _cursor.getLong(_cursorIndexOfSectorId);
				if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
					_item.locationStatus = null;
				} else {
					_item.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
				}
				// getString gives null for a NULL column, so email and username can come back
				// null.
				_item.email = _cursor.getString(_cursorIndexOfEmail);
				_item.username = _cursor.getString(_cursorIndexOfUsername);
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
				_item.accessControlEnabled = _tmp_6 != 0;
				final int _tmp_7;
				_tmp_7 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
				_item.googleHomeEnabled = _tmp_7 != 0;
				final int _tmp_8;
				_tmp_8 = _cursor.getInt(_cursorIndexOfRole);
				_item.role = DbValueConverters.toRole(_tmp_8);
				final int _tmp_9;
				_tmp_9 = _cursor.getInt(_cursorIndexOfStatus);
				// status is rebuilt from its stored int by Account.AccountStatus.get, the reverse
				// of the getValue call in the writers.
				_item.status = Account.AccountStatus.get(_tmp_9);
				// sectorUuid comes from the join's aliased column and is set only here, on
				// SectorOwnedRecord; the Account readers below have no such column.
				_item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Returns the row with the greatest serverUpdatedAt, or null when the table is empty. SQLite
	 * orders NULL below every value, so under desc the rows with NULL serverUpdatedAt come last
	 * and one is returned only if every row has NULL there. The SQL sets no order among ties.
	 */
	public Account findLatestUpdated() {
		final String _sql = "SELECT * From SectorMember order by serverUpdatedAt desc limit 1";
		// The placeholder count is 0 because this SQL binds no arguments.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
			final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
			final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
			final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
			final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final Account _result;
			// moveToFirst is false only on an empty result, and then null is returned; limit 1
			// means there is never a second row.
			if (_cursor.moveToFirst()) {
				_result = new Account();
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				_result.createdAt = DbValueConverters.fromTimestamp(_tmp);
				final Long _tmp_1;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				_result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				_result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				_result.serverId = _cursor.getLong(_cursorIndexOfId);
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				_result.markDeleted = _tmp_3 != 0;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
				_result.syncState = DbValueConverters.toSyncState(_tmp_4);
				_result.userId = _cursor.getLong(_cursorIndexOfSectorId);
				if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
					_result.locationStatus = null;
				} else {
					_result.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
				}
				_result.email = _cursor.getString(_cursorIndexOfEmail);
				_result.username = _cursor.getString(_cursorIndexOfUsername);
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
				_result.accessControlEnabled = _tmp_5 != 0;
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
				_result.googleHomeEnabled = _tmp_6 != 0;
				final int _tmp_7;
				_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
				_result.role = DbValueConverters.toRole(_tmp_7);
				final int _tmp_8;
				_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
				_result.status = Account.AccountStatus.get(_tmp_8);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	public Account findBySectorAndEmail(long sectorId,
			String email) {
		final String _sql = "select * from SectorMember where sectorId = ? and upper(email) = upper(?)";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, sectorId);
		_argIndex = 2;
		// A null email binds NULL; upper(NULL) is NULL and comparing with NULL is never true, so
		// the method then returns null whatever the table holds.
		if (email == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, email);
		}
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
			final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
			final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
			final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
			final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final Account _result;
			// When several rows match, only the first the cursor returns is mapped and the rest
			// are left unread.
			if (_cursor.moveToFirst()) {
				_result = new Account();
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				_result.createdAt = DbValueConverters.fromTimestamp(_tmp);
				final Long _tmp_1;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				_result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				_result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				_result.serverId = _cursor.getLong(_cursorIndexOfId);
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				_result.markDeleted = _tmp_3 != 0;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
				_result.syncState = DbValueConverters.toSyncState(_tmp_4);
				_result.userId = _cursor.getLong(_cursorIndexOfSectorId);
				if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
					_result.locationStatus = null;
				} else {
					_result.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
				}
				_result.email = _cursor.getString(_cursorIndexOfEmail);
				_result.username = _cursor.getString(_cursorIndexOfUsername);
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
				_result.accessControlEnabled = _tmp_5 != 0;
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
				_result.googleHomeEnabled = _tmp_6 != 0;
				final int _tmp_7;
				_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
				_result.role = DbValueConverters.toRole(_tmp_7);
				final int _tmp_8;
				_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
				_result.status = Account.AccountStatus.get(_tmp_8);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Looks up the row whose id column holds the given value, the same column the writers fill
	 * from serverId; returns null when there is none.
	 */
	public Account findById(long id) {
		final String _sql = "select * from SectorMember where id = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
			final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
			final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
			final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
			final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final Account _result;
			// Only the first row is mapped; an empty cursor gives null.
			if (_cursor.moveToFirst()) {
				_result = new Account();
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				_result.createdAt = DbValueConverters.fromTimestamp(_tmp);
				final Long _tmp_1;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				_result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				_result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				_result.serverId = _cursor.getLong(_cursorIndexOfId);
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				_result.markDeleted = _tmp_3 != 0;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
				_result.syncState = DbValueConverters.toSyncState(_tmp_4);
				_result.userId = _cursor.getLong(_cursorIndexOfSectorId);
				if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
					_result.locationStatus = null;
				} else {
					_result.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
				}
				_result.email = _cursor.getString(_cursorIndexOfEmail);
				_result.username = _cursor.getString(_cursorIndexOfUsername);
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
				_result.accessControlEnabled = _tmp_5 != 0;
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
				_result.googleHomeEnabled = _tmp_6 != 0;
				final int _tmp_7;
				_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
				_result.role = DbValueConverters.toRole(_tmp_7);
				final int _tmp_8;
				_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
				_result.status = Account.AccountStatus.get(_tmp_8);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * Runs the same query as findBySectorAndEmail but returns LiveData: ComputableLiveData runs
	 * compute on the database's query executor and publishes the Account, or null, that it
	 * returns.
	 */
	public LiveData<Account> observeBySectorAndEmail(long sectorId,
			String email) {
		final String _sql = "select * from SectorMember where sectorId = ? and upper(email) = upper(?)";
		// The query is bound once here and reused by every compute call, so sector and email stay
		// fixed for the life of this LiveData; other values need a new call.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, sectorId);
		_argIndex = 2;
		if (email == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, email);
		}
		return new ComputableLiveData(db.getQueryExecutor()) {
			// Starts null and is filled on the first compute only.
			public InvalidationTracker.Observer observer;

			@Override
			public Account compute() {
				// The null check keeps the observer from being added to the invalidation tracker
				// again on later computes; it is built from this wrapper and the table name
				// SectorMember.
				if (observer == null) {
					observer = new SceneOwnerTableObserver(this, "SectorMember");
					db.getInvalidationTracker().addObserver(observer);
				}
				// Each compute opens and closes its own cursor over the shared query; the query
				// itself is not released here because later computes reuse it.
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
					final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
					final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
					final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
					final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
					final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
					final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
					final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
					final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
					final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
					final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
					final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
					final Account _result;
					// An empty result yields null, and that null is what gets published in place
					// of any earlier Account.
					if (_cursor.moveToFirst()) {
						_result = new Account();
						final Long _tmp;
						if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
						}
						_result.createdAt = DbValueConverters.fromTimestamp(_tmp);
						final Long _tmp_1;
						if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
						}
						_result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
						final Long _tmp_2;
						if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
							_tmp_2 = null;
						} else {
							_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
						}
						_result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
						_result.serverId = _cursor.getLong(_cursorIndexOfId);
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
						_result.markDeleted = _tmp_3 != 0;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
						_result.syncState = DbValueConverters.toSyncState(_tmp_4);
						_result.userId = _cursor.getLong(_cursorIndexOfSectorId);
						if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
							_result.locationStatus = null;
						} else {
							_result.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
						}
						_result.email = _cursor.getString(_cursorIndexOfEmail);
						_result.username = _cursor.getString(_cursorIndexOfUsername);
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
						_result.accessControlEnabled = _tmp_5 != 0;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
						_result.googleHomeEnabled = _tmp_6 != 0;
						final int _tmp_7;
						_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
						_result.role = DbValueConverters.toRole(_tmp_7);
						final int _tmp_8;
						_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
						_result.status = Account.AccountStatus.get(_tmp_8);
					} else {
						_result = null;
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// Hands the pooled query back only when this wrapper is finalized by the garbage
			// collector, since every compute before then needs it.
			@Override
			public void finalize() {
				_statement.release();
			}
		}.getLiveData();
	}

	/**
	 * Returns each member row with the given sectorId as a new Account, in no order the SQL sets;
	 * an unknown sector gives an empty list.
	 */
	public List<Account> findBySectorId(long sectorId) {
		final String _sql = "SELECT * From SectorMember where sectorId = ?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, sectorId);
		final Cursor _cursor = db.query(_statement);
		try {
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
			final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
			final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
			final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
			final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
			final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			// Presized to the row count; each row becomes a separate Account instance.
			final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Account _item;
				_item = new Account();
				final Long _tmp;
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				_item.createdAt = DbValueConverters.fromTimestamp(_tmp);
				final Long _tmp_1;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				_item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				_item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				_item.serverId = _cursor.getLong(_cursorIndexOfId);
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				_item.markDeleted = _tmp_3 != 0;
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
				_item.syncState = DbValueConverters.toSyncState(_tmp_4);
				_item.userId = _cursor.getLong(_cursorIndexOfSectorId);
				if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
					_item.locationStatus = null;
				} else {
					_item.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
				}
				_item.email = _cursor.getString(_cursorIndexOfEmail);
				_item.username = _cursor.getString(_cursorIndexOfUsername);
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
				_item.accessControlEnabled = _tmp_5 != 0;
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
				_item.googleHomeEnabled = _tmp_6 != 0;
				final int _tmp_7;
				_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
				_item.role = DbValueConverters.toRole(_tmp_7);
				final int _tmp_8;
				_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
				_item.status = Account.AccountStatus.get(_tmp_8);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	/**
	 * LiveData over the members of one sector, sorted by email; in ascending order SQLite puts
	 * NULL emails first. Each compute builds a fresh list from a full rerun of the query.
	 */
	public LiveData<List<Account>> observeBySectorId(long sectorId) {
		final String _sql = "SELECT * From SectorMember where sectorId = ? order by email";
		// Bound once and reused by every compute, so the sectorId is fixed for this LiveData.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, sectorId);
		return new ComputableLiveData(db.getQueryExecutor()) {
			public InvalidationTracker.Observer observer;

			@Override
			public List<Account> compute() {
				if (observer == null) {
					// Created and added to the invalidation tracker on the first compute only,
					// built from this wrapper and the table name SectorMember.
					observer = new SectorInvalidationObserver(this, "SectorMember");
					db.getInvalidationTracker().addObserver(observer);
				}
				final Cursor _cursor = db.query(_statement);
				try {
					final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
					final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
					final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
					final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
					final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
					final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
					final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
					final int _cursorIndexOfLocationStatus = _cursor.getColumnIndexOrThrow("locationStatus");
					final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
					final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
					final int _cursorIndexOfAccessControlEnabled = _cursor.getColumnIndexOrThrow("accessControlEnabled");
					final int _cursorIndexOfGoogleHomeEnabled = _cursor.getColumnIndexOrThrow("googleHomeEnabled");
					final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
					final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
					// A new list on every compute; a sector with no members gives an empty list
					// rather than null.
					final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final Account _item;
						_item = new Account();
						final Long _tmp;
						if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
						}
						_item.createdAt = DbValueConverters.fromTimestamp(_tmp);
						final Long _tmp_1;
						if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
							_tmp_1 = null;
						} else {
							_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
						}
						_item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
						final Long _tmp_2;
						if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
							_tmp_2 = null;
						} else {
							_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
						}
						_item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
						_item.serverId = _cursor.getLong(_cursorIndexOfId);
						final int _tmp_3;
						_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
						_item.markDeleted = _tmp_3 != 0;
						final int _tmp_4;
						_tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
						_item.syncState = DbValueConverters.toSyncState(_tmp_4);
						_item.userId = _cursor.getLong(_cursorIndexOfSectorId);
						if (_cursor.isNull(_cursorIndexOfLocationStatus)) {
							_item.locationStatus = null;
						} else {
							_item.locationStatus = _cursor.getInt(_cursorIndexOfLocationStatus);
						}
						_item.email = _cursor.getString(_cursorIndexOfEmail);
						_item.username = _cursor.getString(_cursorIndexOfUsername);
						final int _tmp_5;
						_tmp_5 = _cursor.getInt(_cursorIndexOfAccessControlEnabled);
						_item.accessControlEnabled = _tmp_5 != 0;
						final int _tmp_6;
						_tmp_6 = _cursor.getInt(_cursorIndexOfGoogleHomeEnabled);
						_item.googleHomeEnabled = _tmp_6 != 0;
						final int _tmp_7;
						_tmp_7 = _cursor.getInt(_cursorIndexOfRole);
						_item.role = DbValueConverters.toRole(_tmp_7);
						final int _tmp_8;
						_tmp_8 = _cursor.getInt(_cursorIndexOfStatus);
						_item.status = Account.AccountStatus.get(_tmp_8);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			// Releases the shared query only when the wrapper is finalized, for the same reason as
			// in observeBySectorAndEmail.
			@Override
			public void finalize() {
				_statement.release();
			}
		}.getLiveData();
	}
}
