/*
 * Maps rows of the SQLite Timer table to and from ThermostatTimer2 objects through Room. The
 * constructor builds three entity adapters (insert, update, delete) and one shared bulk statement.
 * Each write method runs its adapter or statement inside a transaction on the shared RoomDatabase.
 * Each read method builds a RoomSQLiteQuery, looks up column indexes by name, copies every column
 * into entity fields through DbValueConverters and DateTimeConverter, and closes the cursor and
 * releases the query in a finally block. The same 13-column layout, including the sectorId column
 * being filled from timerSetId, must stay in step across the binders and all four readers.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateTimeConverter;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SectorLinkEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every write method casts its TimestampedEntity argument to ThermostatTimer2, so only that
 * subtype can be stored through this class.
 */
@SuppressWarnings("unchecked")
public final class TimerDaoImpl implements ThermostatSettingDao {
  /**
   * The database that every adapter, shared statement and query here is built on; the write
   * methods also open and close their transactions on it.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter used only by insert(); its SQL skips a row that violates a constraint instead
   * of raising an error.
   */
  public final EntityInsertionAdapter __insertionAdapterOfThermostatTimer;

  /**
   * Delete adapter used by delete(); it matches rows on the id column alone.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfThermostatTimer;

  /**
   * Update adapter used by update(); it rewrites all 13 columns of the row whose id equals the
   * entity's serverId.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfThermostatTimer;

  /**
   * Bulk sync-state statement that updateSyncState() acquires before each run and releases
   * afterwards.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  /**
   * Only builds the adapters and the shared statement; no SQL runs until one of the DAO methods is
   * called.
   */
  public TimerDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThermostatTimer = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a serverId of 0 into NULL before it reaches the id column, so an
        // object without an id is inserted with NULL there. OR IGNORE leaves any conflicting
        // existing row untouched and stores nothing.
        return "INSERT OR IGNORE INTO `Timer`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`slot`,`name`,`enabled`,`startTime`,`endTime`,`weekDay`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        final ThermostatTimer2 entity = (ThermostatTimer2) item;
        final Long _tmp;
        // Each timestamp is stored as the Long that DbValueConverters.toTimestamp returns, and a
        // null result becomes NULL in the column.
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
        statement.bindLong(4, entity.serverId);
        final int _tmp_3;
        // Booleans are stored as 1 or 0; the readers turn any nonzero value back into true.
        _tmp_3 = entity.markDeleted ? 1 : 0;
        statement.bindLong(5, _tmp_3);
        // syncState is stored as the number from DbValueConverters.fromSyncState; updateSyncState
        // and findBySyncState compare against that same conversion.
        statement.bindLong(6, DbValueConverters.fromSyncState(entity.syncState));
        // The entity's timerSetId field fills the sectorId column, and every reader copies
        // sectorId back into timerSetId.
        statement.bindLong(7, entity.timerSetId);
        statement.bindLong(8, entity.slot);
        if (entity.name == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.name);
        }
        final int _tmp_4;
        _tmp_4 = entity.enabled ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final String _tmp_5;
        // Start and end times are stored as text from DateTimeConverter.formatDateTime and are
        // read back with parseDateTime.
        _tmp_5 = DateTimeConverter.formatDateTime(entity.startTime);
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = DateTimeConverter.formatDateTime(entity.endTime);
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_6);
        }
        statement.bindLong(13, entity.weekDay);
      }
    };
    new AtomicBoolean(false);
    this.__deletionAdapterOfThermostatTimer = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Only the id is compared, so any other field of the passed object can differ from the
        // stored row and the row is still deleted.
        return "DELETE FROM `Timer` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        final ThermostatTimer2 entity = (ThermostatTimer2) item;
        statement.bindLong(1, entity.serverId);
      }
    };
    this.__updateAdapterOfThermostatTimer = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values clash with a uniqueness constraint held by another
        // row, SQLite deletes that other row and completes this update instead of failing.
        return "UPDATE OR REPLACE `Timer` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`slot` = ?,`name` = ?,`enabled` = ?,`startTime` = ?,`endTime` = ?,`weekDay` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        final ThermostatTimer2 entity = (ThermostatTimer2) item;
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
        statement.bindLong(4, entity.serverId);
        final int _tmp_3;
        _tmp_3 = entity.markDeleted ? 1 : 0;
        statement.bindLong(5, _tmp_3);
        statement.bindLong(6, DbValueConverters.fromSyncState(entity.syncState));
        statement.bindLong(7, entity.timerSetId);
        statement.bindLong(8, entity.slot);
        if (entity.name == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.name);
        }
        final int _tmp_4;
        _tmp_4 = entity.enabled ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final String _tmp_5;
        _tmp_5 = DateTimeConverter.formatDateTime(entity.startTime);
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = DateTimeConverter.formatDateTime(entity.endTime);
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_6);
        }
        statement.bindLong(13, entity.weekDay);
        // serverId is bound both as the new id at position 4 and as the WHERE key at position 14,
        // so the matched row keeps its id. This method cannot move a row to a different id.
        statement.bindLong(14, entity.serverId);
      }
    };
    new AtomicBoolean(false);
    // One compiled statement is shared by every call to updateSyncState(), which is why that
    // method acquires and releases it each time.
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new state and the second is the state to match. This is the
        // reverse of the parameter order of updateSyncState(from, to).
        final String _query = "Update Timer set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TimestampedEntity item) {
    // setTransactionSuccessful() runs only if the adapter call returns without throwing. endTransaction() runs in every case,
    // including after an exception.
    this.__db.beginTransaction();
    try {
      // The cast sits inside the try, so a different TimestampedEntity subtype throws
      // ClassCastException after beginTransaction(). The transaction then ends unmarked and
      // nothing is written. insertAndReturnId gives the new row id, or -1 when OR IGNORE skipped
      // the row.
      long _result = this.__insertionAdapterOfThermostatTimer.insertAndReturnId(((ThermostatTimer2)item));
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(TimestampedEntity item) {
    // Same beginTransaction()/setTransactionSuccessful()/endTransaction() order as insert. setTransactionSuccessful() is skipped if binding or execution throws.
    this.__db.beginTransaction();
    try {
      // A serverId that matches no row changes nothing and throws nothing; the affected-row count
      // from handle() is not returned to the caller.
      this.__updateAdapterOfThermostatTimer.handle(((ThermostatTimer2)item));
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(TimestampedEntity item) {
    // Same beginTransaction()/setTransactionSuccessful()/endTransaction() order as insert. The row is matched by serverId alone.
    this.__db.beginTransaction();
    try {
      // As with update, deleting an entity whose serverId has no row is a silent no-op.
      this.__deletionAdapterOfThermostatTimer.handle(((ThermostatTimer2)item));
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void updateSyncState(SyncState from, SyncState to) {
    // The statement is taken before beginTransaction() and is always handed back in the finally block, even on
    // failure.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSyncState.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      // to fills the SET placeholder and from fills the WHERE placeholder. For example,
      // updateSyncState(A, B) turns every row in state A into state B, leaves rows in any other
      // state alone, and changes nothing if no row is in A.
      _stmt.bindLong(_argIndex, DbValueConverters.fromSyncState(to));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, DbValueConverters.fromSyncState(from));
      // One statement moves all matching rows at once, so inside the transaction either every
      // matching row changes or none does.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      // The statement is returned only after endTransaction(), so it is released even when executeUpdateDelete() throws.
      this.__preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  /**
   * Returns SectorLinkEntity rows, which carry the timer columns plus the uuid of the linked
   * sector.
   */
  @Override
  public List<SectorLinkEntity> findBySyncState(SyncState syncState) {
    // The inner join drops timers whose sectorId matches no Sector row, so the list can be shorter
    // than the number of timers in that state. Only uuid is taken from Sector, under the alias
    // sectorUuid, so the names from Timer.* stay unambiguous.
    final String _sql = "SELECT Timer.*, Sector.uuid as sectorUuid FROM Timer inner join Sector on Sector.id = Timer.sectorId where Timer.syncState = ?";
    // The 1 is the placeholder count. The query object comes from Room's pool and goes back
    // through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, DbValueConverters.fromSyncState(syncState));
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // Indexes are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a named column is absent from the result, for example after a
      // column is renamed.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfWeekDay = _cursor.getColumnIndexOrThrow("weekDay");
      final int _cursorindexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      // The list is sized from the row count. With no matching rows the loop never runs, and an
      // empty list is returned, not null.
      final List<SectorLinkEntity> _result = new ArrayList<SectorLinkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectorLinkEntity _item;
        _item = new SectorLinkEntity();
        final Long _tmp;
        // The column is checked with isNull first, so a NULL timestamp reaches fromTimestamp as a
        // null Long instead of as a number.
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
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_3 != 0;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        // The index named _cursorIndexOfTimerId points at the sectorId column, and its value goes
        // into timerSetId, mirroring the binders.
        _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerId);
        _item.slot = _cursor.getInt(_cursorIndexOfSlot);
        // name comes back null when the column is NULL, matching the bindNull case on write.
        _item.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_4 != 0;
        _item.startTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.endTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfEndTime));
        _item.weekDay = _cursor.getInt(_cursorIndexOfWeekDay);
        // sectorUuid exists only in this query's result; the single-row readers below use plain
        // Timer columns.
        _item.sectorUuid = _cursor.getString(_cursorindexOfSectorUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. Both steps run even if a column lookup
      // or converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the timer with the newest serverUpdatedAt, or null on an empty table.
   */
  public ThermostatTimer2 getLatestTimer() {
    // In SQLite a DESC sort puts NULL values last. A row with no serverUpdatedAt is returned only
    // when no row has one.
    final String _sql = "SELECT * From Timer order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfWeekDay = _cursor.getColumnIndexOrThrow("weekDay");
      final ThermostatTimer2 _result;
      // moveToFirst() is false only when the result is empty, and that is the only path to a null
      // return.
      if (_cursor.moveToFirst()) {
        _result = new ThermostatTimer2();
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
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        // The sectorId column goes back into timerSetId, as in findBySyncState.
        _result.timerSetId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.slot = _cursor.getInt(_cursorIndexOfSlot);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp_4 != 0;
        // startTime and endTime pass through parseDateTime, the inverse of the formatDateTime used
        // on write.
        _result.startTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.endTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.weekDay = _cursor.getInt(_cursorIndexOfWeekDay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public ThermostatTimer2 getTimerById(long serverId) {
    // The id column holds the entity's serverId; because the query has no LIMIT, at most the first
    // row is read.
    final String _sql = "Select * from Timer where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverId);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfWeekDay = _cursor.getColumnIndexOrThrow("weekDay");
      final ThermostatTimer2 _result;
      // An empty result gives null, so callers must check for null before using the timer.
      if (_cursor.moveToFirst()) {
        _result = new ThermostatTimer2();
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
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.timerSetId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.slot = _cursor.getInt(_cursorIndexOfSlot);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp_4 != 0;
        _result.startTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.endTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.weekDay = _cursor.getInt(_cursorIndexOfWeekDay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public ThermostatTimer2 getTimerBySectorAndSlot(long sectorId, int slot) {
    // There is no ORDER BY. If several rows share the sector and slot, which one moveToFirst()
    // lands on is not fixed; with no match the method returns null.
    final String _sql = "SELECT * From Timer where sectorId = ? and slot = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectorId);
    _argIndex = 2;
    // slot is an int and is widened to long for bindLong.
    _statement.bindLong(_argIndex, slot);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfWeekDay = _cursor.getColumnIndexOrThrow("weekDay");
      final ThermostatTimer2 _result;
      if (_cursor.moveToFirst()) {
        _result = new ThermostatTimer2();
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
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.timerSetId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.slot = _cursor.getInt(_cursorIndexOfSlot);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
        _result.enabled = _tmp_4 != 0;
        _result.startTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
        _result.endTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfEndTime));
        _result.weekDay = _cursor.getInt(_cursorIndexOfWeekDay);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
