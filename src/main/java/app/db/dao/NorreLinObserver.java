package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Passes each invalidation of its watched tables on to the owning NorreLinLoader.
 */
public class NorreLinObserver extends InvalidationTracker.Observer {
   public final NorreLinLoader owner;

   public NorreLinObserver(NorreLinLoader scheduleLoader, String firstTable, String... more) {
      super(firstTable, more);
      this.owner = scheduleLoader;
   }

   @Override
   public void onInvalidated(Set<String> tables) {
      this.owner.invalidate();
   }
}
