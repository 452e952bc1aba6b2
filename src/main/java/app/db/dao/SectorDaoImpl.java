/*
 * Stores and loads rows of the Sector table as Household objects through a RoomDatabase. The
 * constructor builds the statement holders once: insert, delete and update adapters whose bind
 * methods copy Household fields onto positional parameters, plus shared statements that clear the
 * table or move rows from one sync state to another. Write methods run each adapter call inside a
 * transaction that commits only when the call returns normally. Read methods acquire a
 * RoomSQLiteQuery, bind arguments, walk a Cursor and rebuild each Household field by field,
 * converting timestamps, sync state, role and the last-sync date through DbValueConverters and
 * DateConverter, then close the cursor and release the query. observeByUuid keeps its bound query
 * alive inside a ComputableLiveData so the same lookup can run again whenever the table changes.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.convert.DateConverter;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every write method casts its TimestampedEntity argument to Household before opening a
 * transaction, so passing another entity type throws ClassCastException with nothing begun. Every
 * read method returns Household objects built from all thirteen Sector columns.
 */
@SuppressWarnings("unchecked")
public final class SectorDaoImpl implements SectorDao2 {
   /**
    * Shared by every adapter, shared statement and query in this class, so all transactions,
    * cursors and invalidation observers go through this one database.
    */
   public final RoomDatabase __db;

   /**
    * Writes one Household as a new Sector row; used by insert().
    */
   public final EntityInsertionAdapter __insertionAdapterOfSector;

   /**
    * Removes a row matched only on its id column, taken from the Household's serverId; used by
    * delete().
    */
   public final EntityDeletionOrUpdateAdapter __deletionAdapterOfSector;

   /**
    * Rewrites every column of the row whose id equals the Household's serverId; used by update().
    */
   public final EntityDeletionOrUpdateAdapter __updateAdapterOfSector;

   /**
    * Holds a statement that removes every row of Sector, including rows whose markDeleted flag is
    * 0, unlike the soft delete that the markDeleted column allows.
    */
   public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   /**
    * Held here so the same compiled statement is reused across calls; updateSyncState() acquires
    * it, binds both states, and hands it back in its finally block.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

   /**
    * Only builds statement holders; the SQL text of each is produced by its createQuery() and
    * nothing touches the database here.
    */
   public SectorDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfSector = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            // The fourth value goes through nullif, so a serverId of 0 is written as NULL instead
            // of 0, while any other value is kept: serverId 42 stores 42, serverId 0 stores NULL.
            // What id the row ends up with for NULL depends on how the table defines that column.
            return "INSERT OR IGNORE INTO `Sector`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`uuid`,`name`,`networkPassphrase`,`iconId`,`role`,`householdId`,`lastSyncTimeDateTime`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object item) {
            // Parameter positions 1 to 13 follow the column list in createQuery() exactly;
            // reordering a column there without moving its bind call here would put values into
            // the wrong columns.
            Household entity = (Household) item;
            // Each timestamp is turned into a Long first; a null result is bound as SQL NULL
            // rather than as a number, so the read methods can tell an absent time from one equal
            // to zero.
            Long _tmp = DbValueConverters.toTimestamp(entity.createdAt);
            if (_tmp == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, _tmp);
            }
            Long _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
            if (_tmp_1 == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, _tmp_1);
            }
            Long _tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
            if (_tmp_2 == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, _tmp_2);
            }

            // serverId fills the id slot that nullif wraps, so 0 here means the row is written
            // with a NULL id.
            statement.bindLong(4, entity.serverId);
            // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
            statement.bindLong(5, entity.markDeleted ? 1L : 0L);
            // The sync state is stored as the number fromSyncState returns; findBySyncState and
            // updateSyncState compare against numbers made by the same converter, so the mapping
            // must stay stable for existing rows to match.
            long _tmp_3 = DbValueConverters.fromSyncState(entity.syncState);
            statement.bindLong(6, _tmp_3);
            // Text columns are bound as NULL when the field is null, since bindString is only
            // given non-null values here.
            if (entity.uuid == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.uuid);
            }

            if (entity.name == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.name);
            }
            if (entity.networkPassphrase == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.networkPassphrase);
            }
            // iconId and householdId are bound directly as numbers with no conversion.
            statement.bindLong(10, entity.iconId);
            // Role is stored as the number fromRole returns and read back through toRole.
            long _tmp_4 = DbValueConverters.fromRole(entity.role);
            statement.bindLong(11, _tmp_4);
            statement.bindLong(12, entity.householdId);
            // Unlike the other times, this date is stored as text made by
            // DateConverter.formatDate, and a null result leaves the column NULL.
            String _tmp_5 = DateConverter.formatDate(entity.lastSyncTimeDateTime);
            if (_tmp_5 == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, _tmp_5);
            }
         }
      };
      new AtomicBoolean(false);
      // Only the id parameter is bound, so no other field of the passed Household affects which
      // row goes.
      this.__deletionAdapterOfSector = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `Sector` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object item) {
            // Example: a Household with serverId 7 removes the row whose id is 7; if no such row
            // exists nothing is removed and no error is raised.
            statement.bindLong(1, ((Household) item).serverId);
         }
      };
      this.__updateAdapterOfSector = new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE means that if the new values would break a UNIQUE or PRIMARY KEY
            // constraint, SQLite deletes the conflicting existing rows and still applies the
            // update, instead of failing.
            return "UPDATE OR REPLACE `Sector` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`uuid` = ?,`name` = ?,`networkPassphrase` = ?,`iconId` = ?,`role` = ?,`householdId` = ?,`lastSyncTimeDateTime` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object item) {
            // Positions 1 to 13 match the SET list and are bound the same way as the insert
            // adapter; position 14 is the WHERE key.
            Household entity = (Household) item;
            Long _tmp = DbValueConverters.toTimestamp(entity.createdAt);
            if (_tmp == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, _tmp);
            }
            Long _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
            if (_tmp_1 == null) {
               statement.bindNull(2);
            } else {
               statement.bindLong(2, _tmp_1);
            }
            Long _tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
            if (_tmp_2 == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, _tmp_2);
            }

            // The id column is set to the same serverId that selects the row, so an update never
            // moves a row to a different id.
            statement.bindLong(4, entity.serverId);
            statement.bindLong(5, entity.markDeleted ? 1L : 0L);
            long _tmp_3 = DbValueConverters.fromSyncState(entity.syncState);
            statement.bindLong(6, _tmp_3);
            if (entity.uuid == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.uuid);
            }

            if (entity.name == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.name);
            }
            if (entity.networkPassphrase == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.networkPassphrase);
            }
            statement.bindLong(10, entity.iconId);

            long _tmp_4 = DbValueConverters.fromRole(entity.role);
            statement.bindLong(11, _tmp_4);
            statement.bindLong(12, entity.householdId);
            String _tmp_5 = DateConverter.formatDate(entity.lastSyncTimeDateTime);
            if (_tmp_5 == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, _tmp_5);
            }
            // The row is located by serverId; if no row has that id, nothing is changed.
            statement.bindLong(14, entity.serverId);
         }
      };
      // Runs with no parameters and removes every row at once.
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM Sector";
         }
      };
      this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // The first parameter is the new state written into matching rows, the second the
            // state rows must currently have.
            return "Update Sector set syncState = ? where syncState = ?";
         }
      };
   }

   @Override
   public void delete(TimestampedEntity entity1) {
      // The cast happens before beginTransaction, so a wrong entity type leaves no open
      // transaction behind.
      Household entity = (Household) entity1;
      this.__db.beginTransaction();
      try {
         // setTransactionSuccessful() is reached only when handle() returns without throwing, and endTransaction() runs on every path. Keep
         // that order when adding steps here.
         this.__deletionAdapterOfSector.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public long insert(TimestampedEntity item) {
      // The cast happens before beginTransaction, as in delete().
      Household item2 = (Household) item;
      this.__db.beginTransaction();
      try {
         // The value returned is whatever insertAndReturnId() reports for this insert. Because of OR IGNORE, a
         // conflicting row is not written.
         long result = this.__insertionAdapterOfSector.insertAndReturnId(item2);
         this.__db.setTransactionSuccessful();
         return result;
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * This follows the same pattern as delete: handle() and then setTransactionSuccessful() inside try, and endTransaction() always in
    * finally.
    */
   @Override
   public void update(TimestampedEntity item) {
      Household item2 = (Household) item;
      __db.beginTransaction();
      try {
         // A Household whose serverId matches no row changes nothing, yet the transaction still
         // commits normally.
         this.__updateAdapterOfSector.handle(item2);
         this.__db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   public Household findByUuid(String uuid) {
      // Both sides are upper-cased so uuids match regardless of letter case, for example "ab-CD"
      // and "AB-cd". Rows with markDeleted set are left out.
      final String _sql = "SELECT * FROM Sector where upper(uuid) = upper(?) and markDeleted = 0";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // A null uuid is bound as NULL; upper(NULL) is NULL and comparing with NULL is never true,
      // so no row matches and the method returns null.
      if (uuid == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, uuid);
      }
      // The query runs outside any transaction; the cursor is closed and the query released in the
      // finally block whether mapping succeeds or throws.
      Cursor _cursor = this.__db.query(_statement);
      try {
         // Column positions are looked up by name once before reading; a missing column throws
         // IllegalArgumentException here instead of reading the wrong data.
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");

         final Household _result;
         // Only the first row is used; if several rows share the uuid the rest are ignored, and an
         // empty result returns null.
         if (_cursor.moveToFirst()) {
            _result = new Household();
            final Long _tmp;
            // The NULL check comes before getLong so a NULL column reaches fromTimestamp as null,
            // mirroring how the adapters bind null times.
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
            // The id column is read back into serverId, the same field the adapters bind into id.
            _result.serverId = _cursor.getLong(_cursorIndexOfId);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
            // Any non-zero stored value reads as true.
            _result.markDeleted = _tmp_3 != 0;
            // The stored numbers go back through toSyncState and toRole, the partners of the
            // converters used when binding.
            _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            // Text columns are read with getString, which gives null for a NULL column.
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            // parseDate reads back the text that formatDate wrote in the insert and update
            // adapters.
            _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         // The cursor is closed before the query is released, so the query is never released while
         // a cursor still reads from it.
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * This uses the same query and uuid rules as findByUuid. The value is recomputed each time compute()
    * runs.
    */
   public LiveData<Household> observeByUuid(String uuid) {
      // Same SQL as findByUuid, so deleted rows are excluded and letter case is ignored.
      final String _sql = "SELECT * FROM Sector where upper(uuid) = upper(?) and markDeleted = 0";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      if (uuid == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, uuid);
      }
      // The bound statement outlives this call because compute() reuses it on every run. For that reason
      // it is released in finalize and not in a finally block. Each run opens and closes its own
      // cursor.
      return new ComputableLiveData(this.__db.getQueryExecutor()) {
         // Stays null until the first compute() run; keeping it in a field is how later runs know
         // registration already happened.
         public InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            // Register once so table changes re-run this query
            if (this.observer == null) {
               // The observer is built with this ComputableLiveData and the table name "Sector".
               this.observer = new InvalidationObserverOne(this, "Sector");
               __db.getInvalidationTracker().addObserver(observer);
            }
            // Every run queries with the statement bound at call time, so the uuid being watched
            // cannot change for the life of this LiveData.
            final Cursor _cursor = __db.query(_statement);
            try {
               final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
               final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
               final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
               final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
               final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
               final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
               final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
               final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
               final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
               final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
               final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
               final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
               final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");
               final Household _result;
               // When no row matches, compute() returns null and that null becomes the LiveData's
               // value.
               if (_cursor.moveToFirst()) {
                  _result = new Household();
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
                  _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                  _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                  _result.name = _cursor.getString(_cursorIndexOfName);
                  _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
                  _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
                  _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
                  _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
                  final String _tmp_4;
                  _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
                  _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
               } else {
                  _result = null;
               }
               return _result;
            } finally {
               // Only the cursor is closed here; the statement must survive for the next run.
               _cursor.close();
            }
         }

         // This is the only place the observed query's statement is released. Releasing it earlier
         // would leave later runs of compute() without their bound uuid.
         @Override
         public void finalize() {
            _statement.release();
         }
      }.getLiveData();
   }

   public List<Household> getAllActive() {
      // Rows with markDeleted set are excluded and the rest come back sorted by name.
      final String _sql = "SELECT * FROM Sector where markDeleted = 0 ORDER BY name";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");
         // The list is sized to the row count up front; with no rows it is returned empty, never
         // null.
         final List<Household> _result = new ArrayList<Household>(_cursor.getCount());
         // The cursor starts before the first row, so moveToNext both advances and stops the loop
         // after the last row.
         while (_cursor.moveToNext()) {
            final Household _item;
            _item = new Household();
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
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _item.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _item.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _item.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _item.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
            // Items are added in cursor order, so the list keeps the name order from the query.
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   public Household getFirstActive() {
      // Returns the same row as the first element of getAllActive(), or null when every row is
      // marked deleted or the table is empty.
      final String _sql = "SELECT * FROM Sector where markDeleted = 0 ORDER BY name LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");

         final Household _result;
         if (_cursor.moveToFirst()) {
            _result = new Household();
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
            _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
      // The statement is acquired from its shared holder before the transaction begins and is
      // returned only in the finally block.
      final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSyncState.acquire();
      this.__db.beginTransaction();
      try {
         // toState fills the SET parameter.
         final long _tmp = DbValueConverters.fromSyncState(toState);
         _stmt.bindLong(1, _tmp);
         // fromState fills the WHERE parameter. Example: moving from state A to state B rewrites
         // every row whose syncState equals A's number to B's number; rows in any other state,
         // including marked-deleted ones, are untouched.
         final long _tmp_1 = DbValueConverters.fromSyncState(fromState);
         _stmt.bindLong(2, _tmp_1);
         // The count of changed rows is not passed back to the caller; zero matching rows is not
         // an error.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         // This ends the block whether or not executeUpdateDelete() threw. setTransactionSuccessful() is reached only when executeUpdateDelete() returned
         // normally. The statement is handed back to its holder only after that, so it is never
         // returned while still in use.
         this.__db.endTransaction();
         this.__preparedStmtOfUpdateSyncState.release(_stmt);
      }
   }

   public Household getLatestServerUpdated() {
      // Picks the row with the greatest serverUpdatedAt, including rows marked deleted. SQLite
      // sorts NULL below every value, so a row with a NULL serverUpdatedAt is returned only when
      // no row has a time set.
      final String _sql = "SELECT * From Sector order by serverUpdatedAt desc limit 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");

         final Household _result;
         // An empty table returns null.
         if (_cursor.moveToFirst()) {
            _result = new Household();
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
            _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<Household> findBySyncState(SyncableEntity.SyncState state) {
      // Matches the stored number exactly and does not filter on markDeleted, so deleted rows in
      // that state are returned too.
      final String _sql = "SELECT * FROM Sector where syncState = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // The state is converted with the same fromSyncState used when rows are written, which is
      // what lets the equality match.
      final long _tmp = DbValueConverters.fromSyncState(state);
      _statement.bindLong(1, _tmp);
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");
         // Presized to the row count; no matching rows gives an empty list.
         final List<Household> _result = new ArrayList<Household>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final Household _item;
            _item = new Household();
            final Long _tmp_1;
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
            _item.markDeleted = _tmp_4 != 0;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _item.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _item.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _item.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _item.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_5);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   public Household getById(final long id) {
      // Looks up by the id column, which holds the entity's serverId, and includes rows marked
      // deleted.
      final String _sql = "SELECT * FROM Sector where id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");

         final Household _result;
         // The id is used as the row key by the adapters, so at most one row is expected; none
         // gives null.
         if (_cursor.moveToFirst()) {
            _result = new Household();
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
            _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   public Household getByUuid(String uuid) {
      // Unlike findByUuid, rows marked deleted are also returned here, so this can find a row that
      // findByUuid reports as absent.
      final String _sql = "SELECT * FROM Sector where upper(uuid) = upper(?)";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      // As in findByUuid, a null uuid matches no row and the method returns null.
      if (uuid == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, uuid);
      }
      Cursor _cursor = this.__db.query(_statement);
      try {
         final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
         final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
         final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
         final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
         final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
         final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
         final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
         final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
         final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
         final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
         final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
         final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
         final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");

         final Household _result;
         // Only the first matching row is read; an empty result returns null.
         if (_cursor.moveToFirst()) {
            _result = new Household();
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
            _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _result.uuid = _cursor.getString(_cursorIndexOfUuid);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.networkPassphrase = _cursor.getString(_cursorIndexOfNetworkPassphrase);
            _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
            _result.role = DbValueConverters.toRole(_cursor.getInt(_cursorIndexOfRole));
            _result.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfLastSyncTimeDateTime);
            _result.lastSyncTimeDateTime = DateConverter.parseDate(_tmp_4);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         // The cursor is closed before its query is released, as in the other readers.
         _cursor.close();
         _statement.release();
      }
   }
}
