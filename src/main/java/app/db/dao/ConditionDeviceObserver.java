package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class ConditionDeviceObserver extends InvalidationTracker.Observer {

  public final DeviceLiveData3 database;

  public ConditionDeviceObserver(DeviceLiveData3 database,
      String table, String... tables) {
    super(table, tables);
    this.database = database;
  }

  /**
   * Which tables changed is ignored; every notification makes the same database.invalidate() call.
   */
  @Override
  public void onInvalidated(Set<String> tables) {
    database.invalidate();
  }
}
