/*
 * Forwards any change in the tables it was built with to its CircadianSettingLoader by calling
 * invalidate, which makes the loader recompute its list.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class CircadianSettingObserver extends InvalidationTracker.Observer {
   public final CircadianSettingLoader owner;

   public CircadianSettingObserver(CircadianSettingLoader scheduleLoader, String firstTable, String... more) {
      super(firstTable, more);
      this.owner = scheduleLoader;
   }

   @Override
   public void onInvalidated(Set<String> tables) {
      this.owner.invalidate();
   }
}
