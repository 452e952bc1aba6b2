package app.db.dao;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Passes each invalidation of its watched tables on to the owning ComputableLiveData.
 */
public class DeviceObserver extends InvalidationTracker.Observer {
   public final ComputableLiveData owner;

   public DeviceObserver(ComputableLiveData scheduleLoader, String firstTable, String... more) {
      super(firstTable, more);
      this.owner = scheduleLoader;
   }

   @Override
   public void onInvalidated(Set<String> tables) {
      this.owner.invalidate();
   }
}
