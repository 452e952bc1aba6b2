package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class TableInvalidationObserver3 extends InvalidationTracker.Observer {
  public final DeviceQueryLiveData owner;

  public TableInvalidationObserver3(DeviceQueryLiveData owner, final String firstTable, final String... rest) {
    super(firstTable, rest);
    this.owner = owner;
  }

  /**
   * Any change to a watched table calls owner.invalidate(). The tables set is not inspected.
   */
  @Override
  public void onInvalidated(Set<String> tables) {
    owner.invalidate();
  }
}
