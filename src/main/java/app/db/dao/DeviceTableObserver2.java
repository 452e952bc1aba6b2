package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Forwards every change notice to invalidate(); the table set is ignored.
 */
public class DeviceTableObserver2 extends InvalidationTracker.Observer {
  public final ComputableLiveData database;

  public DeviceTableObserver2(ComputableLiveData database, String table, String... tables) {
    super(table, tables);
    this.database = database;
  }

  @Override
  public void onInvalidated(Set<String> set) {
    database.invalidate();
  }
}
