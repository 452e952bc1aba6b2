/*
 * Loads the list of Account rows matched by a prepared Room query as LiveData, with compute
 * running on the executor passed in. On the first compute it builds an observer from this instance
 * and the SectorMember table name and registers it with the database's invalidation tracker. Each
 * compute runs the query, maps every cursor row to an Account through DbValueConverters and the
 * AccountStatus lookup, and always closes the cursor. The held query is released when the object
 * is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SectorMemberLiveData extends ComputableLiveData<List<Account>> {

    public final SectorMemberDaoImpl database;
    public final RoomSQLiteQuery query;
    public InvalidationTracker.Observer observer;

    public SectorMemberLiveData(final SectorMemberDaoImpl database, final Executor executor, final RoomSQLiteQuery query) {
        super(executor);
        this.database = database;
        this.query = query;
    }

    @Override
    public List<Account> compute() {
        // The field is assigned before addObserver, so later computes do not register a second
        // observer.
        if (observer == null) {
            observer = new StateTableObserver(this, "SectorMember");
            database.db.getInvalidationTracker().addObserver(observer);
        }

        // Stays null only if the query or a column lookup throws; a query with no rows returns an
        // empty list, not null.
        List<Account> entities = null;

        final Cursor cursor = database.db.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a
            // column; the exception propagates after the finally block closes the cursor.
            final int indexCreated = cursor.getColumnIndexOrThrow("createdAt");
            final int indexUpdated = cursor.getColumnIndexOrThrow("updatedAt");
            final int indexServerUpdated = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int indexServerId = cursor.getColumnIndexOrThrow("id");
            final int indexDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            final int indexState = cursor.getColumnIndexOrThrow("syncState");

            final int indexUserId = cursor.getColumnIndexOrThrow("sectorId");
            final int indexLocationStatus = cursor.getColumnIndexOrThrow("locationStatus");
            final int indexEmail = cursor.getColumnIndexOrThrow("email");
            final int indexUsername = cursor.getColumnIndexOrThrow("username");
            final int indexAccessControlEnabled = cursor.getColumnIndexOrThrow("accessControlEnabled");
            final int indexGoogleHomeEnabled = cursor.getColumnIndexOrThrow("googleHomeEnabled");
            final int indexRole = cursor.getColumnIndexOrThrow("role");
            final int indexStatus = cursor.getColumnIndexOrThrow("status");

            // getCount() presizes the list, e.g. 4 rows give capacity 4 and no regrowth while
            // adding.
            entities = new ArrayList<>(cursor.getCount());
            Account entity;
            Long longVal;

            while (cursor.moveToNext()) {
                entity = new Account();

                // A null timestamp column is passed to the converter as null instead of being read
                // as 0.
                longVal = cursor.isNull(indexCreated) ? null : cursor.getLong(indexCreated);
                entity.createdAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexUpdated) ? null : cursor.getLong(indexUpdated);
                entity.updatedAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexServerUpdated) ? null : cursor.getLong(indexServerUpdated);
                entity.serverUpdatedAt = DbValueConverters.fromTimestamp(longVal);

                entity.serverId = cursor.getLong(indexServerId);
                // Flags are stored as integers: 0 becomes false and any other value, e.g. 1,
                // becomes true.
                entity.markDeleted = cursor.getInt(indexDeleted) != 0;
                entity.syncState = DbValueConverters.toSyncState(cursor.getInt(indexState));

                entity.userId = cursor.getLong(indexUserId);
                // The isNull check keeps a missing location status as null, distinct from a stored
                // 0.
                entity.locationStatus = cursor.isNull(indexLocationStatus) ? null : cursor.getInt(indexLocationStatus);
                entity.email = cursor.getString(indexEmail);
                entity.username = cursor.getString(indexUsername);
                entity.accessControlEnabled = cursor.getInt(indexAccessControlEnabled) != 0;
                entity.googleHomeEnabled = cursor.getInt(indexGoogleHomeEnabled) != 0;
                entity.role = DbValueConverters.toRole(cursor.getInt(indexRole));
                entity.status = Account.AccountStatus.get(cursor.getInt(indexStatus));

                entities.add(entity);
            }

        } finally {
            cursor.close();
        }

        return entities;
    }

    @Override
    public void finalize() {
        // release() hands the RoomSQLiteQuery back to Room's shared query pool; here it happens
        // when this object is finalized.
        query.release();
    }

}
