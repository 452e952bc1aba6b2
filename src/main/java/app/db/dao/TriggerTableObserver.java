package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

/**
 * Any notice calls invalidate(), whichever of the observed tables changed.
 */
public class TriggerTableObserver extends InvalidationTracker.Observer {
  public final AutomationLoader database;

  public TriggerTableObserver(AutomationLoader database, String table, String... tables) {
    super(table, tables);
    this.database = database;
  }

  @Override
  public void onInvalidated(Set<String> set) {
    database.invalidate();
  }
}
