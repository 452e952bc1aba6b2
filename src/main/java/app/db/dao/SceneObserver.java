package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Passes each invalidation of its watched tables on to the owning SceneLoader.
 */
public class SceneObserver extends InvalidationTracker.Observer {
   public final SceneLoader owner;

   public SceneObserver(SceneLoader scheduleLoader, String firstTable, String... more) {
      super(firstTable, more);
      this.owner = scheduleLoader;
   }

   @Override
   public void onInvalidated(Set<String> tables) {
      this.owner.b();
   }
}
