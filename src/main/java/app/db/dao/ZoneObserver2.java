package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Passes each invalidation of its watched tables on to the owning ZoneLoader.
 */
public class ZoneObserver2 extends InvalidationTracker.Observer {
   public final ZoneLoader owner;

   public ZoneObserver2(ZoneLoader scheduleLoader, String firstTable, String... more) {
      super(firstTable, more);
      this.owner = scheduleLoader;
   }

   @Override
   public void onInvalidated(Set<String> tables) {
      this.owner.b();
   }
}
