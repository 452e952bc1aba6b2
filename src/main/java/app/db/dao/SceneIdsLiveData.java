/*
 * Publishes the integers in the first column of a scene query's result, recomputed on the given
 * executor. The first compute() registers a DeviceTableObserver on the Scene table through
 * addObserver, a strong registration. Later runs reuse the same query, which finalize() releases.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SceneIdsLiveData extends ComputableLiveData<List<Integer>> {

  public final SceneDaoImpl database;
  public final RoomSQLiteQuery query;
  public InvalidationTracker.Observer observer;

  public SceneIdsLiveData(SceneDaoImpl database, final Executor executor, RoomSQLiteQuery query) {
    super(executor);
    this.database = database;
    this.query = query;
  }

  @Override
  public List<Integer> compute() {
    if (observer == null) {
      this.observer = new DeviceTableObserver(this, "Scene");
      this.database.__db.getInvalidationTracker().addObserver(this.observer);
    }
    final Cursor cursor = database.__db.query(this.query);
    try {
      // An empty result gives an empty list, not null; a NULL in column 0 is kept as a null
      // element.
      final List<Integer> _result = new ArrayList<Integer>(cursor.getCount());
      while(cursor.moveToNext()) {
        final Integer   _item;
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void finalize() {
    query.release();
  }

}
