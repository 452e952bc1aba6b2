package app.db.dao;

import java.util.Set;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * The changed table set is ignored. Any change to an observed table calls the owning query's invalidate().
 */
public class TableInvalidationObserver5 extends InvalidationTracker.Observer {
  public final ComputableLiveData owner;

  public TableInvalidationObserver5(ComputableLiveData owner, final String name, final
      String... tables) {
    super(name, tables);
    this.owner = owner;
  }

  // Invalidates the owning query whenever one of the observed tables changes.
  @Override
  public void onInvalidated(final Set<String> tables) {
    owner.invalidate();
  }
}
